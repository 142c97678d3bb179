/* Stand-in for JDeveloper's BasicDocument: the editor's plain text document. */
package oracle.javatools.editor;

import javax.swing.text.PlainDocument;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.LanguageSupport;

public class BasicDocument extends PlainDocument {
    private final TextBuffer _textBuffer = new TextBuffer(this);
    private LanguageSupport _languageSupport = new LanguageSupport();

    public TextBuffer getTextBuffer() {
        return _textBuffer;
    }

    public LineMap getLineMap() {
        return _textBuffer.getLineMap();
    }

    public LanguageSupport getLanguageSupport() {
        return _languageSupport;
    }

    public void setLanguageSupport(LanguageSupport languageSupport) {
        _languageSupport = languageSupport;
    }
}
