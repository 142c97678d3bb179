package oracle.ide.quickdiff;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import oracle.ide.quickdiff.res.QuickDiffArb;
import oracle.javatools.compare.algorithm.text.TextCompareContributor;
import oracle.jdeveloper.compare.InputStreamTextContributor;

/**
 *  The default reference: the file as it is on disk, read each time it is
 *  asked for.
 */
final class FileOnDiskReferenceProvider implements QuickDiffReferenceProvider {
  public String getID() {
    return "FileOnDisk";
  }

  public String getName() {
    return QuickDiffArb.getString(14);
  }

  public float getMenuSection() {
    return QuickDiffMenuConstants.SECTION_IDE_REFERENCES;
  }

  public boolean isAvailable(URL url) {
    try {
      return "file".equals(url.getProtocol()) && new File(url.toURI()).exists();
    } catch (URISyntaxException e) {
      return false;
    }
  }

  public QuickDiffReference createReference(final URL url) {
    return new QuickDiffReference() {
      public TextCompareContributor getCompareContributor() {
        try (InputStream in = url.openStream()) {
          return new InputStreamTextContributor(in, "UTF-8");
        } catch (IOException e) {
          //  The file is gone: there is nothing to compare with.
          return null;
        }
      }
    };
  }
}
