/* Stand-in for JDeveloper's TextCompareContributor: one side of a text compare, by lines. */
package oracle.javatools.compare.algorithm.text;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;

public abstract class TextCompareContributor {
    private boolean _ignoreWhitespace;

    public abstract String getType();

    public abstract TextBuffer getTextBuffer();

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        _ignoreWhitespace = ignoreWhitespace;
    }

    /** Whether this contributor's line equals the other's line. */
    public boolean equal(int line, TextCompareContributor other, int otherLine) {
        return getLine(line).equals(other.getLine(otherLine));
    }

    private String getLine(int line) {
        TextBuffer buffer = getTextBuffer();
        LineMap lines = buffer.getLineMap();
        int start = lines.getLineStartOffset(line);
        String text = buffer.getString(start, lines.getLineEndOffset(line) - start);
        return _ignoreWhitespace ? text.replaceAll("\\s", "") : text;
    }
}
