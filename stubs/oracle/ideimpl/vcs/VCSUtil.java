/* Stand-in for JDeveloper's VCSUtil: there is no version control here to check a file out of. */
package oracle.ideimpl.vcs;

import oracle.ide.model.Node;

public final class VCSUtil {
    public static boolean checkOutOnUndoStack(Node node) {
        return false;
    }
}
