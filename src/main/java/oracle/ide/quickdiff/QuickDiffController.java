package oracle.ide.quickdiff;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;

/**
 *  Provides commands for enabling and disabling quickdiff margin.
 */
class QuickDiffController implements Controller {
  QuickDiffController() {
  }

  public boolean handleEvent(IdeAction action, Context context) {
    // Turn-off is consumed but does nothing here, and update() keeps it disabled.
    if (action.getCommandId() == QuickDiffManager.TURNOFF_QUICKDIFF_CMD_ID) {
      //  Turning it off is the same as disabling it, except you can't re-enable it in
      //  the ui without a restart.
      return true;
    }

    if (action.getCommandId() != QuickDiffManager.ENABLE_QUICKDIFF_CMD_ID &&
        action.getCommandId() != QuickDiffManager.DISABLE_QUICKDIFF_CMD_ID) {
      return false;
    }

    BasicEditorPane editorPane = getEditorPane(context);
    // With no code editor in the context, the command is reported as handled but no setting
    // changes.
    if (editorPane == null) {
      return true;
    }

    boolean enableQuickDiff = (action.getCommandId() == QuickDiffManager.ENABLE_QUICKDIFF_CMD_ID);
    // The DT cache keeps the choice across restarts, where the init closure reads it back. The
    // editor property updates the margins that are already open.
    Ide.getDTCache().putBoolean(QuickDiffManager.QUICKDIFF_ENABLED_DTCACHE_KEY, enableQuickDiff);
    EditorProperties.getProperties().putBooleanProperty(
      QuickDiffMargin.EDITOR_PROPERTY_SHOW_QUICKDIFF_MARGIN, enableQuickDiff);

    return true;
  }

  public boolean update(IdeAction action, Context context) {
    if (action.getCommandId() == QuickDiffManager.ENABLE_QUICKDIFF_CMD_ID ||
        action.getCommandId() == QuickDiffManager.DISABLE_QUICKDIFF_CMD_ID) {
      action.setEnabled(true);
      return true;
    } else if (action.getCommandId() == QuickDiffManager.TURNOFF_QUICKDIFF_CMD_ID) {
      action.setEnabled(false);
      return true;
    }

    return false;
  }

  /**
   *  Gets the editorpane that is the source of the context.
   *
   *  @param context Context to use to find the editor pane.
   */
  static final BasicEditorPane getEditorPane(Context context) {
    CodeEditor codeEditor = null;

    if (context.getView() instanceof CodeEditor) {
      codeEditor = (CodeEditor)context.getView();
    }

    // The owner is checked second, so when both the view and its owner are CodeEditors, the owner
    // wins.
    if (context.getView().owner() instanceof CodeEditor) {
      codeEditor = (CodeEditor)context.getView().owner();
    }

    return (codeEditor != null) ? codeEditor.getFocusedEditorPane() : null;
  }
}
