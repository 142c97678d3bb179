/* Stand-in for JDeveloper's SequenceCompareModel: the differing blocks between two contributors. */
package oracle.javatools.compare.algorithm.sequence;

import oracle.javatools.compare.CompareModel;
import oracle.javatools.compare.ContributorKind;
import oracle.javatools.compare.algorithm.text.TextCompareContributor;

public class SequenceCompareModel implements CompareModel {
    private final TextCompareContributor _first;
    private final TextCompareContributor _second;
    private final SequenceCompareDifference[] _differences;

    public SequenceCompareModel(TextCompareContributor first, TextCompareContributor second,
                                SequenceCompareDifference[] differences) {
        _first = first;
        _second = second;
        _differences = differences;
    }

    public SequenceCompareDifference[] getDifferenceBlocks() {
        return _differences;
    }

    public int getDifferenceCount() {
        return _differences.length;
    }

    public TextCompareContributor getContributor(ContributorKind kind) {
        return kind == ContributorKind.FIRST ? _first : _second;
    }

    /** A model of the same contributors that holds only the given differences. */
    public SequenceCompareModel createInstance(SequenceCompareDifference[] differences) {
        return new SequenceCompareModel(_first, _second, differences);
    }
}
