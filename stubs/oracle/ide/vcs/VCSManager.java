/* Stand-in for JDeveloper's VCSManager: there is no version control here. */
package oracle.ide.vcs;

import java.net.URL;

public class VCSManager {
    private static final VCSManager _instance = new VCSManager();

    public static VCSManager getVCSManager() {
        return _instance;
    }

    public boolean canCheckOut(URL url) {
        return false;
    }
}
