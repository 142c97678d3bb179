/* Stand-in for JDeveloper's ContributorKind: FIRST is the reference, SECOND the editor's text. */
package oracle.javatools.compare;

public enum ContributorKind {
    FIRST, SECOND
}
