/* Stand-in for JDeveloper's BasicEditorOverviewMark: a coloured range of text, its offsets following edits. */
package oracle.javatools.editor;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class BasicEditorOverviewMark {
    private final Position _start;
    private final Position _end;
    private final Color _color;

    public BasicEditorOverviewMark(BasicEditorPane editor, Integer startOffset,
                                   Integer endOffset, float priority, Color color) {
        try {
            _start = editor.getDocument().createPosition(startOffset);
            _end = editor.getDocument().createPosition(endOffset);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
        _color = color;
    }

    public int getStartOffset() {
        return _start.getOffset();
    }

    public int getEndOffset() {
        return _end.getOffset();
    }

    Color getColor() {
        return _color;
    }
}
