/* Stand-in for JDeveloper's Hover: the stand-in overview shows its tips without one. */
package oracle.ide.hover;

public class Hover {
}
