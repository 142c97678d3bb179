/* Stand-in for JDeveloper's ColorConstants: the colours of the compare views. */
package oracle.javatools.compare.view;

import java.awt.Color;

public final class ColorConstants {
    public static final Color COLOR_ADDED = new Color(153, 221, 153);
    public static final Color COLOR_REMOVED = new Color(238, 153, 153);
    public static final Color COLOR_CHANGED = new Color(153, 187, 238);
}
