package oracle.ide.quickdiff;

/**
 *  Menu priorities used for menu sections used by quickdiff.
 *  <p>
 *  The only supported usage of these menu sections is to use their values as
 *  priorities to populate quickdiff context menu sections.
 */
public final class QuickDiffMenuConstants {

  /**
   * Holds constants only and cannot be instantiated.
   */
  private QuickDiffMenuConstants() {
  }

  /**
   * Each section sits one priority above the last: VCS 1.0, IDE 2.0, additional 3.0.
   */
  private static float next(float f) {
    return f + 1.0f;
  }

  /**
   *  The first section in the context menu for quickdiff references.
   *  <p>
   *  VCS references are separated from other references because vcs systems
   *  may have several vcs references.
   */
  public static final float SECTION_VCS_REFERENCES = 1.0f;


  /**
   *  The section in the context menu for IDE quickdiff references.
   *  <p>
   *  Reference providers should only add to this menu from
   *  {@code QuickDiffReferenceProvider.getMenuSection()} and
   *  {@code QuickDiffReferenceProvider.isAvailable(URL url)}.
   */
  public static final float SECTION_IDE_REFERENCES =
    next(SECTION_VCS_REFERENCES);

  /**
   *  The section in the context menu for additional quickdiff references.
   */
  public static final float SECTION_ADDITIONAL_REFERENCES =
    next(SECTION_IDE_REFERENCES);

}
