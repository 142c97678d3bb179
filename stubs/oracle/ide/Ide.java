/* Stand-in for JDeveloper's Ide: command ids, the menu bar and the settings cache. */
package oracle.ide;

import java.util.HashMap;
import java.util.Map;

public final class Ide {
    private static final Map<String, Integer> _cmdIds = new HashMap<>();
    private static final Menubar _menubar = new Menubar();
    private static final DTCache _dtCache = new DTCache();

    public static synchronized int findOrCreateCmdID(String name) {
        return _cmdIds.computeIfAbsent(name, n -> _cmdIds.size() + 1);
    }

    public static Menubar getMenubar() {
        return _menubar;
    }

    public static DTCache getDTCache() {
        return _dtCache;
    }
}
