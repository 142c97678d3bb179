/* Stand-in for JDeveloper's DTCache: settings kept across runs, in java.util.prefs. */
package oracle.ide;

import java.util.prefs.Preferences;

public class DTCache {
    private final Preferences _prefs = Preferences.userRoot().node("oracle/ide/dtcache");

    public boolean getBoolean(String key, boolean defaultValue) {
        return _prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        _prefs.putBoolean(key, value);
    }

    public String getString(String key) {
        return _prefs.get(key, null);
    }

    public void putString(String key, String value) {
        _prefs.put(key, value);
    }
}
