/* Stand-in for JDeveloper's ContextMenuListener. */
package oracle.ide.controller;

import java.util.EventListener;

public interface ContextMenuListener extends EventListener {
    void menuWillShow(ContextMenu menu);
}
