/* Stand-in for JDeveloper's Context: the view, node and event a command works on. */
package oracle.ide;

import java.util.EventObject;

import oracle.ide.model.Node;
import oracle.ide.view.View;

public class Context {
    private final View _view;
    private final Node _node;
    private EventObject _event;

    public Context(View view, Node node) {
        _view = view;
        _node = node;
    }

    public Context(Context context) {
        this(context._view, context._node);
        _event = context._event;
    }

    public View getView() {
        return _view;
    }

    public Node getNode() {
        return _node;
    }

    public EventObject getEvent() {
        return _event;
    }

    public void setEvent(EventObject event) {
        _event = event;
    }
}
