/* Stand-in for JDeveloper's FeedbackManager: prints the exceptions it is given. */
package oracle.ide.feedback;

public final class FeedbackManager {
    public static void reportException(Throwable t) {
        t.printStackTrace();
    }
}
