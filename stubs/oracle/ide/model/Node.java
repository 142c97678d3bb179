/* Stand-in for JDeveloper's Node: a file of the project, open while its editor is. */
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Node {
    private final List<NodeListener> _listeners = new ArrayList<>();
    private URL _url;
    private volatile boolean _open;

    public Node(URL url) {
        _url = url;
    }

    public URL getURL() {
        return _url;
    }

    /** Renames the node: from now on it stands for the file at url. */
    public void setURL(URL url) {
        URL oldURL = _url;
        _url = url;
        for (NodeListener listener : new ArrayList<>(_listeners)) {
            listener.nodeRenamed(new NodeEvent(this), oldURL, url);
        }
    }

    public boolean isOpen() {
        return _open;
    }

    public void setOpen(boolean open) {
        _open = open;
    }

    public void addNodeListener(NodeListener listener) {
        _listeners.add(listener);
    }

    public void removeNodeListener(NodeListener listener) {
        _listeners.remove(listener);
    }
}
