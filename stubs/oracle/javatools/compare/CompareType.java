/* Stand-in for JDeveloper's CompareType. */
package oracle.javatools.compare;

public enum CompareType {
    TEXT
}
