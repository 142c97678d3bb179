/*
 * Stand-in for JDeveloper's SequenceCompareDifference: a block of lines that
 * differs, as start and length in each contributor.
 */
package oracle.javatools.compare.algorithm.sequence;

import oracle.javatools.compare.ContributorKind;

public class SequenceCompareDifference {
    private final int _firstStart;
    private final int _firstLength;
    private final int _secondStart;
    private final int _secondLength;

    public SequenceCompareDifference(int firstStart, int firstLength,
                                     int secondStart, int secondLength) {
        _firstStart = firstStart;
        _firstLength = firstLength;
        _secondStart = secondStart;
        _secondLength = secondLength;
    }

    public int getFirstStart() {
        return _firstStart;
    }

    public int getFirstLength() {
        return _firstLength;
    }

    public int getSecondStart() {
        return _secondStart;
    }

    public int getSecondLength() {
        return _secondLength;
    }

    public int getStart(ContributorKind kind) {
        return kind == ContributorKind.FIRST ? _firstStart : _secondStart;
    }

    public int getLength(ContributorKind kind) {
        return kind == ContributorKind.FIRST ? _firstLength : _secondLength;
    }

    /** Only the "to" contributor has lines here. */
    public boolean isAddition(ContributorKind from, ContributorKind to) {
        return getLength(from) == 0 && getLength(to) > 0;
    }

    public boolean isRemoval(ContributorKind from, ContributorKind to) {
        return getLength(from) > 0 && getLength(to) == 0;
    }

    public boolean isChange(ContributorKind from, ContributorKind to) {
        return getLength(from) > 0 && getLength(to) > 0;
    }
}
