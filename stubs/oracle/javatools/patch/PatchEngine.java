/* Stand-in for JDeveloper's PatchEngine: a hunk for each difference, its removed lines from FIRST, its added lines from SECOND. */
package oracle.javatools.patch;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.ContributorKind;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareDifference;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareModel;

public final class PatchEngine {
    public static PatchEntry createPatchEntry(SequenceCompareModel model) {
        PatchEntry entry = new PatchEntry();
        for (SequenceCompareDifference difference : model.getDifferenceBlocks()) {
            PatchHunk hunk = new PatchHunk(difference.getFirstStart(), difference.getFirstLength(),
                                           difference.getSecondStart(), difference.getSecondLength());
            for (ContributorKind kind : ContributorKind.values()) {
                TextBuffer buffer = model.getContributor(kind).getTextBuffer();
                LineMap lines = buffer.getLineMap();
                for (int line = difference.getStart(kind);
                     line < difference.getStart(kind) + difference.getLength(kind); line++) {
                    int start = lines.getLineStartOffset(line);
                    hunk.getLines().add(new PatchHunkLine(kind == ContributorKind.FIRST ? '-' : '+',
                        buffer.getString(start, lines.getLineEndOffset(line) - start).replaceAll("\r?\n$", "")));
                }
            }
            entry.getHunks().add(hunk);
        }
        return entry;
    }
}
