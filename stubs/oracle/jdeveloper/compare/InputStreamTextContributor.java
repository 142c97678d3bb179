/* Stand-in for JDeveloper's InputStreamTextContributor: the text read from a stream, as one side of a compare. */
package oracle.jdeveloper.compare;

import java.io.IOException;
import java.io.InputStream;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.algorithm.text.TextCompareContributor;

public class InputStreamTextContributor extends TextCompareContributor {
    private final TextBuffer _textBuffer;
    private final String _encoding;

    public InputStreamTextContributor(InputStream in, String encoding) throws IOException {
        _textBuffer = new TextBuffer(new String(in.readAllBytes(), encoding));
        _encoding = encoding;
    }

    public String getType() {
        return "text/plain";
    }

    public TextBuffer getTextBuffer() {
        return _textBuffer;
    }

    public String getStreamEncoding() {
        return _encoding;
    }
}
