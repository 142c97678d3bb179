/* Stand-in for JDeveloper's EditorProperties: the editors' shared settings. */
package oracle.javatools.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import oracle.javatools.editor.highlight.HighlightRegistry;

public class EditorProperties {
    private static final EditorProperties _properties = new EditorProperties();

    private final Map<String, Boolean> _booleans = new HashMap<>();
    private final PropertyChangeSupport _support = new PropertyChangeSupport(this);
    private final HighlightRegistry _highlightRegistry = new HighlightRegistry();

    public static EditorProperties getProperties() {
        return _properties;
    }

    public boolean getBooleanProperty(String key) {
        return Boolean.TRUE.equals(_booleans.get(key));
    }

    /** Sets the property; listeners hear of it when the value changes. */
    public void putBooleanProperty(String key, boolean value) {
        Boolean oldValue = _booleans.put(key, value);
        _support.firePropertyChange(key, oldValue, Boolean.valueOf(value));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _support.removePropertyChangeListener(listener);
    }

    public HighlightRegistry getHighlightRegistry() {
        return _highlightRegistry;
    }
}
