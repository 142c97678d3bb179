/* Stand-in for JDeveloper's OverviewListener: what happens on an overview strip. */
package oracle.javatools.ui.overview;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface OverviewListener<T> extends EventListener {
    void markAdded(T mark);

    void markRemoved(T mark);

    void markClicked(T mark);

    /** A click off the marks, at its place from 0 (top) to 1 (bottom). */
    void overviewClicked(float relativeLocation);

    void overviewPopup(float relativeLocation, MouseEvent event);
}
