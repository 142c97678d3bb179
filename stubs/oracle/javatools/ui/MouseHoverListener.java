/* Stand-in for JDeveloper's MouseHoverListener. */
package oracle.javatools.ui;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface MouseHoverListener extends EventListener {
    void mouseHovered(MouseEvent event);
}
