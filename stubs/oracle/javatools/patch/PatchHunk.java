/* Stand-in for JDeveloper's PatchHunk: the lines of one difference. */
package oracle.javatools.patch;

import java.util.ArrayList;
import java.util.List;

public class PatchHunk {
    final int _firstStart;
    final int _firstLength;
    final int _secondStart;
    final int _secondLength;
    private final List<PatchHunkLine> _lines = new ArrayList<>();

    PatchHunk(int firstStart, int firstLength, int secondStart, int secondLength) {
        _firstStart = firstStart;
        _firstLength = firstLength;
        _secondStart = secondStart;
        _secondLength = secondLength;
    }

    public List<PatchHunkLine> getLines() {
        return _lines;
    }
}
