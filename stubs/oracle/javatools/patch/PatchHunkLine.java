/* Stand-in for JDeveloper's PatchHunkLine: a removed or added line, its text without marker or terminator. */
package oracle.javatools.patch;

public class PatchHunkLine {
    final char _marker;
    private String _lineData;

    PatchHunkLine(char marker, String lineData) {
        _marker = marker;
        _lineData = lineData;
    }

    public String getLineData() {
        return _lineData;
    }

    public void setLineData(String lineData) {
        _lineData = lineData;
    }
}
