/* Stand-in for JDeveloper's NavigationManager. */
package oracle.ide.navigation;

import oracle.ide.ceditor.OffsetNavigationPoint;

public class NavigationManager {
    private static final NavigationManager _instance = new NavigationManager();

    public static NavigationManager getNavigationManager() {
        return _instance;
    }

    public void navigateTo(OffsetNavigationPoint point) {
        point.navigate();
    }
}
