/* Stand-in for JDeveloper's NodeListener. */
package oracle.ide.model;

import java.net.URL;
import java.util.EventListener;

public interface NodeListener extends EventListener {
    void nodeRenamed(NodeEvent event, URL oldURL, URL newURL);
}
