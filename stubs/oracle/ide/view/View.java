/* Stand-in for JDeveloper's View: a part of the IDE window that shows something. */
package oracle.ide.view;

import java.util.ArrayList;
import java.util.List;

public abstract class View {
    private final List<ViewListener> _listeners = new ArrayList<>();

    /** The view that holds this one; a top-level view has none. */
    public View owner() {
        return null;
    }

    public void addViewListener(ViewListener listener) {
        _listeners.add(listener);
    }

    public void removeViewListener(ViewListener listener) {
        _listeners.remove(listener);
    }

    protected void fireViewActivated() {
        for (ViewListener listener : new ArrayList<>(_listeners)) {
            listener.viewActivated(new ViewEvent(this));
        }
    }
}
