/*
 * Holds the strings in a fixed array and returns them by index. Valid indices run from 0 to 14,
 * and any other index throws ArrayIndexOutOfBoundsException. An "&" marks a mnemonic.
 */
package oracle.ide.quickdiff.res;

/**
 *  The translatable strings of quickdiff, by index.
 */
public final class QuickDiffArb {
  private static final String[] _strings = {
    /* 0 */ "Enable Quick Diff",
    /* 1 */ "Disable Quick Diff",
    /* 2 */ "Quick Diff Turned Off (Difference Too Large)",
    /* 3 */ "Delete Added Lines",
    /* 4 */ "Insert Removed Lines",
    /* 5 */ "Revert Changed Lines",
    /* 6 */ "&Reference",
    /* 7 */ "Previous",
    /* 8 */ "Next",
    /* 9 */ "Revert",
    /* 10 */ "Copy",
    /* 11 */ "Added Lines",
    /* 12 */ "Removed Lines",
    /* 13 */ "Changed Lines",
    /* 14 */ "File on &Disk",
  };

  private QuickDiffArb() {
  }

  public static String getString(int index) {
    return _strings[index];
  }
}
