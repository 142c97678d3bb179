/* Stand-in for JDeveloper's NodeEvent. */
package oracle.ide.model;

import java.util.EventObject;

public class NodeEvent extends EventObject {
    public NodeEvent(Node node) {
        super(node);
    }
}
