package oracle.ide.quickdiff;

import oracle.ide.Addin;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.quickdiff.res.QuickDiffArb;

/**
 *  Starts quickdiff: creates its commands and registers its margin, so that
 *  every code editor opened afterwards shows one.
 */
public final class QuickDiffAddin implements Addin {
  public void initialize() {
    Controller controller = new QuickDiffController();
    IdeAction.create(QuickDiffManager.ENABLE_QUICKDIFF_CMD_ID,
                     QuickDiffArb.getString(0), controller);
    IdeAction.create(QuickDiffManager.DISABLE_QUICKDIFF_CMD_ID,
                     QuickDiffArb.getString(1), controller);
    IdeAction.create(QuickDiffManager.TURNOFF_QUICKDIFF_CMD_ID,
                     QuickDiffArb.getString(2), controller);
    CodeEditor.registerMargin(QuickDiffMargin::new);
  }
}
