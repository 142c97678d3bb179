/* Stand-in for JDeveloper's OffsetNavigationPoint: a range of text in an editor to go to. */
package oracle.ide.ceditor;

import oracle.ide.Context;
import oracle.javatools.editor.BasicEditorPane;

public class OffsetNavigationPoint {
    private final Context _context;
    private final int _offset;
    private final int _length;

    public OffsetNavigationPoint(Context context, int offset, int length) {
        _context = context;
        _offset = offset;
        _length = length;
    }

    /** Selects the range in its editor and scrolls to it. */
    public void navigate() {
        BasicEditorPane pane = ((CodeEditor)_context.getView()).getFocusedEditorPane();
        pane.requestFocusInWindow();
        pane.select(_offset, _offset + _length);
        pane.ensurePositionVisible(_offset);
    }
}
