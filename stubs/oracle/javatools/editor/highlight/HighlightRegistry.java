/* Stand-in for JDeveloper's HighlightRegistry: no highlight styles are registered here. */
package oracle.javatools.editor.highlight;

public class HighlightRegistry {
    public HighlightStyle lookupStyle(String name) {
        return null;
    }
}
