/* Stand-in for JDeveloper's Menubar: makes menu items and submenus for actions. */
package oracle.ide;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;

public class Menubar {
    public JMenuItem createMenuItem(IdeAction action) {
        return action instanceof ToggleAction
            ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
    }

    public JMenu createSubMenu(String label, int mnemonic) {
        JMenu menu = new JMenu(label);
        menu.setMnemonic(mnemonic);
        return menu;
    }

    public void add(JMenuItem item, JMenu menu, float section) {
        ContextMenu.addInSection(menu.getPopupMenu(), item, section);
    }
}
