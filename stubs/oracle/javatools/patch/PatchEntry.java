/* Stand-in for JDeveloper's PatchEntry: the hunks of one file. */
package oracle.javatools.patch;

import java.util.ArrayList;
import java.util.List;

public class PatchEntry {
    private final List<PatchHunk> _hunks = new ArrayList<>();

    public List<PatchHunk> getHunks() {
        return _hunks;
    }
}
