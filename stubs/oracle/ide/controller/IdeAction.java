/* Stand-in for JDeveloper's IdeAction: a command with an id, carried out by its controller. */
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class IdeAction extends AbstractAction {
    private static final Map<Integer, IdeAction> _actions = new HashMap<>();

    private final int _commandId;
    private final Controller _controller;

    protected IdeAction(int commandId, String name, Controller controller) {
        super(name);
        _commandId = commandId;
        _controller = controller;
    }

    public static IdeAction create(int commandId, String name, Controller controller) {
        IdeAction action = new IdeAction(commandId, name, controller);
        _actions.put(commandId, action);
        return action;
    }

    public static IdeAction find(int commandId) {
        return _actions.get(commandId);
    }

    public int getCommandId() {
        return _commandId;
    }

    Controller getController() {
        return _controller;
    }

    /** Chosen from a context menu: the controller works on that menu's context. */
    public void actionPerformed(ActionEvent e) {
        ContextMenu menu = (ContextMenu)SwingUtilities.getAncestorOfClass(
            ContextMenu.class, (Component)e.getSource());
        _controller.handleEvent(this, menu.getContext());
    }
}
