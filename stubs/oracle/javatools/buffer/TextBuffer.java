/* Stand-in for JDeveloper's TextBuffer: the text of a document, or of text read from a stream. */
package oracle.javatools.buffer;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class TextBuffer {
    private final AbstractDocument _document;
    private final LineMap _lineMap;

    public TextBuffer(AbstractDocument document) {
        _document = document;
        _lineMap = new LineMap(document);
    }

    public TextBuffer(String text) {
        this(new PlainDocument());
        insert(0, text.toCharArray());
    }

    public int getLength() {
        return _document.getLength();
    }

    public LineMap getLineMap() {
        return _lineMap;
    }

    public String getString(int offset, int length) {
        try {
            return _document.getText(offset, length);
        } catch (BadLocationException e) {
            throw new ExpiredTextBufferException();
        }
    }

    public char[] getChars(int offset, int length) {
        return getString(offset, length).toCharArray();
    }

    public void readLock() {
        _document.readLock();
    }

    public void readUnlock() {
        _document.readUnlock();
    }

    public UndoableEdit insert(int offset, char[] text) {
        return edit(() -> _document.insertString(offset, new String(text), null));
    }

    public UndoableEdit remove(int offset, int length) {
        return edit(() -> _document.remove(offset, length));
    }

    private interface Change {
        void run() throws BadLocationException;
    }

    /** Makes the change; returns its edit, still open for the edits that go with it. */
    private UndoableEdit edit(Change change) {
        CompoundEdit edit = new CompoundEdit();
        UndoableEditListener listener = e -> edit.addEdit(e.getEdit());
        _document.addUndoableEditListener(listener);
        try {
            change.run();
        } catch (BadLocationException e) {
            throw new ExpiredTextBufferException();
        } finally {
            _document.removeUndoableEditListener(listener);
        }
        return edit;
    }
}
