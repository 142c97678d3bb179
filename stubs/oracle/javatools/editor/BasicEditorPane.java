/*
 * Stand-in for JDeveloper's BasicEditorPane: a text area over a BasicDocument.
 * There is no folding, so each line is one row; there is no undo stack.
 */
package oracle.javatools.editor;

import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.undo.UndoableEdit;

public class BasicEditorPane extends JTextArea {
    public BasicEditorPane() {
        super(new BasicDocument());
    }

    /** The start of the line; the document's length for the line after the last. */
    public int getLineStartOffset(int line) {
        Element lines = getDocument().getDefaultRootElement();
        return line < lines.getElementCount()
            ? lines.getElement(line).getStartOffset() : getDocument().getLength();
    }

    public int getRowForLine(int line) {
        return line;
    }

    public int getLineFromRow(int row) {
        return row;
    }

    /** Moves the caret to the offset and scrolls its line to the middle of the view. */
    public void setCaretPositionCenter(int offset) {
        setCaretPosition(offset);
        try {
            Rectangle line = modelToView(offset);
            Rectangle visible = getVisibleRect();
            line.y -= (visible.height - line.height) / 2;
            line.height = visible.height;
            scrollRectToVisible(line);
        } catch (BadLocationException e) {
            // the offset came from this document
        }
    }

    public void ensurePositionVisible(int offset) {
        try {
            scrollRectToVisible(modelToView(offset));
        } catch (BadLocationException e) {
            // nothing to show
        }
    }

    /** No plug-ins register properties on the stand-in pane. */
    public Object getProperty(String key) {
        return null;
    }

    /**
     * This stub keeps no undo stack, so edits between beginEdit and endEdit are not grouped into
     * one undoable step as in JDeveloper.
     */
    public void beginEdit(EditDescriptor descriptor) {
    }

    public void endEdit(boolean select, UndoableEdit edit) {
    }

    public void dispose() {
    }
}
