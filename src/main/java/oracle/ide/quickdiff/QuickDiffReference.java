package oracle.ide.quickdiff;

import java.util.Observable;

import oracle.javatools.compare.algorithm.text.TextCompareContributor;

/**
 *  The text that a file is compared with.  A reference notifies its observers
 *  when that text changes.
 */
public abstract class QuickDiffReference extends Observable {
  /**
   *  The reference text as it is now, or null when there is none.
   */
  public abstract TextCompareContributor getCompareContributor();

  /**
   *  Releases what the reference holds.
   */
  public void dispose() {
  }
}
