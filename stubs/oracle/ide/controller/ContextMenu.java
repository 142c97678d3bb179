/*
 * Stand-in for JDeveloper's ContextMenu: a popup menu that its listeners fill
 * each time it is shown, its items kept in the order of their sections.
 */
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.ide.Context;

public class ContextMenu extends JPopupMenu {
    private static final String SECTION = "section";

    private final List<ContextMenuListener> _listeners = new ArrayList<>();
    private Context _context;

    /** Inserts the item after the items of its own and the earlier sections. */
    public static void addInSection(JPopupMenu menu, JComponent item, float section) {
        item.putClientProperty(SECTION, section);
        int index = 0;
        while (index < menu.getComponentCount()
               && (Float)((JComponent)menu.getComponent(index)).getClientProperty(SECTION) <= section) {
            index++;
        }
        menu.insert(item, index);
    }

    public void addContextMenuListener(ContextMenuListener listener) {
        _listeners.add(listener);
    }

    public Context getContext() {
        return _context;
    }

    public void add(JMenuItem item, float section, boolean separate) {
        addInSection(this, item, section);
    }

    /** Fills the menu for the context and shows it where its mouse event happened. */
    public void show(Context context) {
        _context = context;
        removeAll();
        for (ContextMenuListener listener : _listeners) {
            listener.menuWillShow(this);
        }
        for (Component component : getComponents()) {
            if (component instanceof JMenuItem
                && ((JMenuItem)component).getAction() instanceof IdeAction) {
                IdeAction action = (IdeAction)((JMenuItem)component).getAction();
                action.getController().update(action, context);
            }
        }
        MouseEvent event = (MouseEvent)context.getEvent();
        show(event.getComponent(), event.getX(), event.getY());
    }
}
