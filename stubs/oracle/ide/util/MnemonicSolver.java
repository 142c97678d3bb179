/* Stand-in for JDeveloper's MnemonicSolver: gives a menu's items distinct mnemonics. */
package oracle.ide.util;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

public class MnemonicSolver {
    private final JMenu _menu;

    public MnemonicSolver(JMenu menu) {
        _menu = menu;
    }

    /** Keeps each item's mnemonic unless an earlier item has it, else takes its first free letter. */
    public void solve() {
        Set<Integer> used = new HashSet<>();
        for (Component component : _menu.getMenuComponents()) {
            AbstractButton item = (AbstractButton)component;
            if (item.getMnemonic() != 0 && used.add(item.getMnemonic())) {
                continue;
            }
            item.setMnemonic(0);
            for (char c : item.getText().toCharArray()) {
                if (Character.isLetterOrDigit(c) && used.add(KeyEvent.getExtendedKeyCodeForChar(c))) {
                    item.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(c));
                    break;
                }
            }
        }
    }
}
