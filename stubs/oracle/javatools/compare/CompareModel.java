/* Stand-in for JDeveloper's CompareModel: the result of a compare. */
package oracle.javatools.compare;

public interface CompareModel {
}
