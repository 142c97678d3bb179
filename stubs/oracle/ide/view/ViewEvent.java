/* Stand-in for JDeveloper's ViewEvent. */
package oracle.ide.view;

import java.util.EventObject;

public class ViewEvent extends EventObject {
    public ViewEvent(View view) {
        super(view);
    }
}
