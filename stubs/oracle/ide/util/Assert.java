/* Stand-in for JDeveloper's Assert: reports what should not happen. */
package oracle.ide.util;

public final class Assert {
    public static void fail() {
        new AssertionError("assertion failed").printStackTrace();
    }

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
