package oracle.ide.quickdiff;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditorGutter;
import oracle.ide.config.FileTypesRecognizer;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.model.ContentType;
import oracle.ide.net.URLFileSystem;
import oracle.ide.quickdiff.res.QuickDiffArb;
import oracle.ide.util.MnemonicSolver;
import oracle.ide.vcs.VCSManager;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Adds the quickdiff items to a context menu. It is registered on the gutter menu and on the
 * overview's own popup menu, so the same items appear in both. Nothing needs undoing when the menu
 * hides.
 */
class QuickDiffContextMenuListener implements ContextMenuListener {
  public void menuWillHide(ContextMenu contextMenu) {
  }

  //--------------------------------------------------------------------------
  //   ----------- Context Menu Section Locations for Quick Diff ------------
  //--------------------------------------------------------------------------
  private static final float SECTION_QUICKDIFF = 4.5f;

  //  Files are tested using their URLs, allowing files without an associated
  //  VCSSystem or Document still to be diffed.
  public void menuWillShow(ContextMenu contextMenu) {
    //  Note: menuWillShow is called even if
    //  CodeEditorGutter.getGutterContextMenu() was called.

    Context context = contextMenu.getContext();

    //  Caret / selection modification not allowed on this go around.
    //  Leave that to Code Editor Gutter listener to handle.
    if (CodeEditorGutter.isMarkDroppingDown(context)) {
      return;
    }

    BasicEditorPane editorPane = QuickDiffController.getEditorPane(context);
    if (editorPane == null) return;

    //  Obtain a URL for the document.  Will be used for all file system
    //  operations.
    URL url = context.getNode().getURL();
    if (url == null) return;

    //  Return if the suffix is not part of TEXT so that we don't list
    //  inapplicable editors.
    String suffix = URLFileSystem.getSuffix(url);
    ContentType contentType =
      FileTypesRecognizer.getNonNullContentTypeForExtension(suffix);
    // Only TEXT files get quickdiff items. An unknown suffix still yields a non-null content type,
    // so this comparison returns early instead of failing.
    if (contentType != ContentType.TEXT) {
      return;
    }

    QuickDiffMargin margin = getQuickDiffMargin(editorPane);

    // A turned-off margin gets only the turn-off item, which the controller always keeps disabled,
    // and none of the other quickdiff items.
    if (margin != null && margin.isTurnedOff()) {
      IdeAction turnOffQuickDiffAction =
        IdeAction.find(QuickDiffManager.TURNOFF_QUICKDIFF_CMD_ID);
      contextMenu.add(Ide.getMenubar().createMenuItem(turnOffQuickDiffAction),
                      SECTION_QUICKDIFF, false);
      return;
    }

    // A missing margin counts as disabled, so the menu offers the enable command.
    boolean enabled = (margin != null && margin.isVisible());

    //  The commands should be visible / enabled regardless of the
    //  presence of a document.
    if (enabled) {
      IdeAction disableQuickDiffAction =
        IdeAction.find(QuickDiffManager.DISABLE_QUICKDIFF_CMD_ID);
      contextMenu.add(Ide.getMenubar().createMenuItem(disableQuickDiffAction),
                      SECTION_QUICKDIFF, false);

      //  Quickdiff reference submenu
      //  Get the created submenu.
      JMenu referenceSubMenu =
        Ide.getMenubar().createSubMenu(StringUtils.stripMnemonic(QuickDiffArb.getString(6)),
                                       StringUtils.getMnemonicKeyCode(QuickDiffArb.getString(6)));
      //  Get the currently active quickdiff reference provider.
      QuickDiffReferenceProvider currentProvider =
        QuickDiffManager.getInstance().getProviderObservable().getProvider();
      //  Sort the ids first by the provider name.
      ArrayList<QuickDiffReferenceProvider> providers =
        new ArrayList<QuickDiffReferenceProvider>();
      for (String id : QuickDiffReferenceRegistry.keySet()) {
        providers.add(QuickDiffReferenceRegistry.lookup(id));
      }
      // Sorts by name with mnemonic markers stripped, so the marker does not change the order.
      Collections.sort(providers, new Comparator<QuickDiffReferenceProvider>() {
        public int compare(QuickDiffReferenceProvider p1, QuickDiffReferenceProvider p2) {
          return StringUtils.stripMnemonic(p1.getName()).compareTo(StringUtils.stripMnemonic(p2.getName()));
        }
      });
      //  Add the sorted providers to the reference menu.
      for (QuickDiffReferenceProvider provider : providers) {
        // Unavailable providers are hidden, except the current one. It stays listed, checked but
        // disabled, so the active reference is always visible.
        if (!provider.isAvailable(url) && currentProvider != provider) {
          continue;
        }
        JCheckBoxMenuItem referenceMenuItem =
          new JCheckBoxMenuItem(new SelectReferenceAction(provider));
        referenceMenuItem.setSelected(currentProvider == provider);
        referenceMenuItem.setEnabled(provider.isAvailable(url));
        Ide.getMenubar().add(referenceMenuItem,
                             referenceSubMenu, provider.getMenuSection());
      }
      // Mnemonics are solved only after every item is added, so the solver sees the full submenu.
      new MnemonicSolver(referenceSubMenu).solve();
      contextMenu.add(referenceSubMenu, SECTION_QUICKDIFF, false);

      //  VCS Margin Options
      //  Only mouse events carry the margin edit actions.
      EventObject eo = context.getEvent();
      // Edit actions need the mouse position, and only a mouse event from this margin supplies it.
      // Events from any other source stop here.
      if (!(eo instanceof MouseEvent)) {
        return;
      }

      //  This is the margin that will return specialised actions for this.
      if (eo.getSource() != margin) {
        return;
      }

      Action [] editActions = margin.getEditActions((MouseEvent)eo);
      if (editActions == null) {
        return;
      }

      // Edit actions are enabled when the file is writable or the VCS can check it out. This runs
      // before the items are built from the actions.
      for (Action editAction : editActions) {
        editAction.setEnabled(!URLFileSystem.isReadOnly(url) ||
                               VCSManager.getVCSManager().canCheckOut(url));
      }

      // Section 0 puts these in the edit section, apart from SECTION_QUICKDIFF.
      for (Action editAction : editActions) {
        //  These are going into the edit section, so ToggleAction translates
        //  to a checkbox.  JMenuItem otherwise.
        contextMenu.add((editAction instanceof ToggleAction) ?
                        Ide.getMenubar().createMenuItem((ToggleAction) editAction) :
                        new JMenuItem(editAction),
                        0, false);
      }

    } else {
      IdeAction enableQuickDiffAction =
        IdeAction.find(QuickDiffManager.ENABLE_QUICKDIFF_CMD_ID);
      contextMenu.add(Ide.getMenubar().createMenuItem(enableQuickDiffAction),
                      SECTION_QUICKDIFF, false);
    }
  }

  private static class SelectReferenceAction extends AbstractAction {
    private final QuickDiffReferenceProvider _provider;
    SelectReferenceAction(QuickDiffReferenceProvider provider) {
      super(StringUtils.stripMnemonic(provider.getName()));
      putValue(AbstractAction.MNEMONIC_KEY,
               StringUtils.getMnemonicKeyCode(provider.getName()));
      _provider = provider;
    }
    public void actionPerformed(ActionEvent ae) {
      QuickDiffManager.getInstance().getProviderObservable().setProvider(_provider);
    }
  }

  /**
   * Returning false leaves default-action handling to other listeners.
   */
  public boolean handleDefaultAction(Context context) {
    return false;
  }

  /**
   * Returns null when the editor pane has no quickdiff margin installed.
   */
  private QuickDiffMargin getQuickDiffMargin(BasicEditorPane editorPane) {
    return (QuickDiffMargin)editorPane.getClientProperty(
      QuickDiffMargin.EDITOR_PROPERTY_QUICKDIFF_MARGIN);
  }

}
