/* Stand-in for JDeveloper's ViewListener. */
package oracle.ide.view;

import java.util.EventListener;

public interface ViewListener extends EventListener {
    void viewActivated(ViewEvent event);
}
