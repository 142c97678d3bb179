/* Stand-in for JDeveloper's PatchModel: the entries of a patch. */
package oracle.javatools.patch;

import java.util.ArrayList;
import java.util.List;

public class PatchModel {
    final List<PatchEntry> _entries = new ArrayList<>();

    public void addEntry(PatchEntry entry) {
        _entries.add(entry);
    }
}
