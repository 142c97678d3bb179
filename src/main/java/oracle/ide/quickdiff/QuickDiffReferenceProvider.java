package oracle.ide.quickdiff;

import java.net.URL;

/**
 *  Provides the references that the quickdiff margin compares an editor's
 *  text with.  Extensions register their providers with
 *  {@link QuickDiffReferenceRegistry}.
 */
public interface QuickDiffReferenceProvider {
  /**
   *  The id under which the provider is registered and its choice stored.
   */
  String getID();

  /**
   *  The name shown in the Reference menu; it may mark a mnemonic with "&".
   */
  String getName();

  /**
   *  The section of the Reference menu, one of the
   *  {@link QuickDiffMenuConstants} sections.
   */
  float getMenuSection();

  /**
   *  Whether the provider has a reference for the file.
   */
  boolean isAvailable(URL url);

  QuickDiffReference createReference(URL url);
}
