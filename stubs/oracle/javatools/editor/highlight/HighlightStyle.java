/* Stand-in for JDeveloper's HighlightStyle. */
package oracle.javatools.editor.highlight;

import java.awt.Color;

public interface HighlightStyle {
    Color getBackgroundColor();
}
