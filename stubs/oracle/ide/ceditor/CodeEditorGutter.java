/* Stand-in for JDeveloper's CodeEditorGutter: the strip left of the text whose context menu is shared by all editors. */
package oracle.ide.ceditor;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;

public class CodeEditorGutter extends JComponent {
    private static final ContextMenu _contextMenu = new ContextMenu();

    public static ContextMenu getGutterContextMenu() {
        return _contextMenu;
    }

    /** Whether a click is dropping a mark: the stand-in has no marks. */
    public static boolean isMarkDroppingDown(Context context) {
        return false;
    }

    CodeEditorGutter(final CodeEditor editor) {
        setPreferredSize(new Dimension(12, 0));
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseReleased(e);
            }
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    Context context = editor.getContext();
                    context.setEvent(e);
                    _contextMenu.show(context);
                }
            }
        });
    }
}
