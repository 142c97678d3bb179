/* Stand-in for JDeveloper's ToggleAction: an IdeAction shown as a check box. */
package oracle.ide.controls;

import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class ToggleAction extends IdeAction {
    protected ToggleAction(int commandId, String name, Controller controller) {
        super(commandId, name, controller);
    }
}
