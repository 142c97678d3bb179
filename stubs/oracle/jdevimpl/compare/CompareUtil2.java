/* Stand-in for JDeveloper's CompareUtil2: compares two texts line by line with java-diff-utils. */
package oracle.jdevimpl.compare;

import java.util.ArrayList;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.CompareModel;
import oracle.javatools.compare.CompareType;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareDifference;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareModel;
import oracle.javatools.compare.algorithm.text.TextCompareContributor;

public final class CompareUtil2 {
    /** The line compare is the one method here, for text. */
    public static CompareType getCompareMethodForType(CompareType type) {
        return type;
    }

    /** The differing blocks of lines, lines being equal as the contributors say. */
    public static CompareModel createCompareModel(TextCompareContributor first,
                                                  TextCompareContributor second,
                                                  CompareInvocation invocation) {
        TextBuffer firstBuffer = first.getTextBuffer();
        TextBuffer secondBuffer = second.getTextBuffer();
        firstBuffer.readLock();
        secondBuffer.readLock();
        try {
            List<SequenceCompareDifference> differences = new ArrayList<>();
            for (AbstractDelta<Integer> delta : DiffUtils.diff(lineNumbers(firstBuffer), lineNumbers(secondBuffer),
                    (Integer line, Integer otherLine) -> first.equal(line, second, otherLine)).getDeltas()) {
                differences.add(new SequenceCompareDifference(
                    delta.getSource().getPosition(), delta.getSource().size(),
                    delta.getTarget().getPosition(), delta.getTarget().size()));
            }
            return new SequenceCompareModel(first, second,
                                            differences.toArray(new SequenceCompareDifference[0]));
        } finally {
            secondBuffer.readUnlock();
            firstBuffer.readUnlock();
        }
    }

    private static List<Integer> lineNumbers(TextBuffer buffer) {
        List<Integer> lines = new ArrayList<>();
        for (int line = 0; line < buffer.getLineMap().getLineCount(); line++) {
            lines.add(line);
        }
        return lines;
    }
}
