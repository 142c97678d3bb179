/*
 * Stand-in for JDeveloper's LineMap: the lines of a text buffer, as Swing's
 * elements give them. A line's end is after its terminator; the last line's
 * end, and the start of a line after the last, is one past the length.
 */
package oracle.javatools.buffer;

import javax.swing.text.Document;
import javax.swing.text.Element;

public class LineMap {
    private final Document _document;

    LineMap(Document document) {
        _document = document;
    }

    public int getLineCount() {
        return _document.getDefaultRootElement().getElementCount();
    }

    public int getLineStartOffset(int line) {
        Element lines = _document.getDefaultRootElement();
        return line < lines.getElementCount()
            ? lines.getElement(line).getStartOffset() : _document.getLength() + 1;
    }

    public int getLineEndOffset(int line) {
        Element lines = _document.getDefaultRootElement();
        return line < lines.getElementCount()
            ? lines.getElement(line).getEndOffset() : _document.getLength() + 1;
    }
}
