package oracle.ide.quickdiff;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.OffsetNavigationPoint;
import oracle.ide.controller.ContextMenu;
import oracle.ide.hover.Hover;
import oracle.ide.navigation.NavigationManager;
import oracle.ide.util.Assert;
import oracle.ide.view.ViewEvent;
import oracle.ide.view.ViewListener;
import oracle.javatools.compare.ContributorKind;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareDifference;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareModel;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorOverview;
import oracle.javatools.editor.BasicEditorOverviewMark;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.ui.overview.OverviewListener;
import oracle.javatools.ui.overview.OverviewMarkRenderingHints;
import oracle.javatools.ui.overview.OverviewTipProvider;

/**
 *  Adds and manages the sequence model overview associated with the quickdiff
 *  margin.
 */
final class QuickDiffOverview {
  private BasicEditorOverview overview;
  private QuickDiffOverviewTipProvider provider;
  private BasicEditorPane editor;
  private CodeEditor codeEditor;
  private Listener listener = new Listener();

  //  Key to allow us to manage the overviewmarks in the margin.markmanager.
  private final String markKey = "QuickDiffMarkKey";

  /**
   * Takes the editor pane that has focus at construction and docks the overview on the east side
   * of the right margin.
   */
  QuickDiffOverview(CodeEditor codeEditor) {
    this.editor = codeEditor.getFocusedEditorPane();
    this.overview = new BasicEditorOverview(editor,false);
    this.provider = new QuickDiffOverviewTipProvider();
    overview.setInfoTipProvider(provider);

    this.codeEditor = codeEditor;
    overview.setThin(true);
    JComponent rightMargin = (JComponent)codeEditor.getFixedRightMargin();
    JPanel overviewPanel = new JPanel(new BorderLayout());
    overviewPanel.add(overview.getGUI(), BorderLayout.CENTER);
    overviewPanel.setOpaque(false);

    // A 12 pixel strut above the overview moves it down from the top of the margin.
    overviewPanel.add(Box.createVerticalStrut(12), BorderLayout.NORTH);

    rightMargin.add(overviewPanel, "grow, dock east");

    overview.addOverviewListener(listener);
    codeEditor.addViewListener(listener);
  }

  /**
   * Marks and listeners are removed before the fields are nulled. After dispose(), any further
   * call to update() or setVisible() will fail.
   */
  void dispose() {
    provider.editor.dispose();
    overview.removeMarks(markKey);
    overview.removeOverviewListener(listener);
    overview.dispose();
    codeEditor.removeViewListener(listener);
    overview = null;
    editor = null;
    codeEditor = null;
  }

  void update(SequenceCompareModel model) {
    // All marks under markKey are cleared first, so repeated updates replace the marks instead of
    // piling them up.
    overview.removeMarks(markKey);
    for (SequenceCompareDifference diff: model.getDifferenceBlocks()) {
      //  Convert the difference line start and end into offsets.
      int start = editor.getLineStartOffset(diff.getSecondStart());
      //  Using fact that getLineStartOffset handles EOF.
      int end =
        editor.getLineStartOffset(diff.getSecondStart()+diff.getSecondLength());

      Color color = QuickDiffMargin.getDifferenceColor(diff);
      BasicEditorOverviewMark mark = new QuickDiffOverviewMark(model,
                                                               diff,
                                                               editor,
                                                               start,
                                                               end,
                                                               color);
      overview.addMark(mark, markKey);
    }
  }

  void setVisible(boolean visible) {
    overview.getGUI().setVisible(visible);
  }

  //  An overviewmark with the BasicEditorOverviewMark configured to be render
  //  thin no border.
  private static class QuickDiffOverviewMark
    extends BasicEditorOverviewMark
    implements OverviewMarkRenderingHints {
    private final SequenceCompareModel model;
    private final SequenceCompareDifference diff;

    public QuickDiffOverviewMark(SequenceCompareModel model,
                                 SequenceCompareDifference diff,
                                 BasicEditorPane editor, Integer startOffset,
                                 Integer endOffset, Color color) {
      super(editor, startOffset, endOffset, 100F, color);
      this.model = model;
      this.diff = diff;
    }

    /**
     * Asks for thin, borderless rendering. Every other hint returns null.
     */
    public Object getValue(Hint hint) {
      if (hint == Hint.BORDERLESS) {
        return Boolean.TRUE;
      } else if (hint == Hint.THIN){
        return Boolean.TRUE;
      }
      return null;
    }

  }

  //  Listens to the code editor view and to the overview; shows the quickdiff
  //  context menu on overview popups.
  private class Listener
    implements ViewListener,OverviewListener<BasicEditorOverviewMark> {

    /**
     * The overview has its own menu with its own quickdiff listener, so its popups show the
     * quickdiff items.
     */
    private ContextMenu menu = new ContextMenu();

    private Listener() {
      menu.addContextMenuListener(new QuickDiffContextMenuListener());
    }

    public void viewActivated(ViewEvent e) {
      //  The overview marks are not adjusting the absolute offset correctly.
      //  Doing a rebuild corrects it.
      overview.rebuild();
    }

    public void viewDeactivated(ViewEvent e) {
    }

    public void viewClosed(ViewEvent e) {
    }

    @Override
    public void markAdded(BasicEditorOverviewMark overviewMark) {
      //  Add nothing.
    }

    @Override
    public void markRemoved(BasicEditorOverviewMark overviewMark) {
      //  Remove nothing.
    }

    @Override
    public void markClicked(BasicEditorOverviewMark overviewMark) {
      //  Navigate to the clicked difference.
      try {
        int selectionStart = overviewMark.getStartOffset();

        // A negative start offset has no place in the editor, so the click does nothing.
        if (selectionStart < 0) {
          return;
        }

        int selectionLength =
          overviewMark.getEndOffset() - selectionStart;

        OffsetNavigationPoint point =
          new OffsetNavigationPoint(codeEditor.getContext(),
                                    selectionStart,
                                    selectionLength);

        NavigationManager.getNavigationManager().navigateTo(point);

      } catch (Exception e) {
        Assert.printStackTrace(e);
      }
    }

    /**
     * Maps a fraction of the overview height to a row, then to a line. Example: with row 99 and a
     * relative location of 0.5, navRow = round(49.5) + 1 = 51.
     */
    public void overviewClicked(float relativeLocation) {
      //  Set the caret position at this position in the window.
      int line = editor.getLineCount();
      int row = editor.getRowForLine(line) - 1;
      int navRow = Math.round(row * relativeLocation) + 1;
      //  Row to offset.
      line = editor.getLineFromRow(navRow) - 1;
      int offset = editor.getLineStartOffset(line);
      editor.setCaretPositionCenter(offset);
    }

    public void overviewPopup(float relativeLocation, MouseEvent me) {
      Context context = codeEditor.getContext();
      // The mouse event goes on the context so menuWillShow sees a MouseEvent. Edit actions still
      // appear only if its source is the margin.
      context.setEvent(me);
      menu.show(context);
    }

  }

  /**
   * Renders tip text in a separate editor pane that is reused for every tip.
   */
  private class QuickDiffOverviewTipProvider
    implements OverviewTipProvider<QuickDiffOverviewMark> {
    //  A scrollpane so that we can create a component that can
    //  contain infotips of size > math.ceil(lines/2).
    private BasicEditorPane editor = new BasicEditorPane();
    private JScrollPane sp;

    private QuickDiffOverviewTipProvider() {
      LanguageSupport languageSupport =
      ((BasicDocument)QuickDiffOverview.this.editor.getDocument()).getLanguageSupport();
      // Gives the tip editor a fresh support instance of the same language class, so the tip is
      // highlighted like the edited file.
      languageSupport =
      LanguageModule.createSupportForFileType(languageSupport.getClass());
      ((BasicDocument)editor.getDocument()).setLanguageSupport(languageSupport);
      //  JediTip borders aren't filling up the color.
      editor.setBorder(BorderFactory.createEmptyBorder());
      editor.setOpaque(false);

      //  Get infotip borders from UIManager
      Border outerBorder = UIManager.getBorder("ToolTip.border");

      sp = new JScrollPane(editor);

      //  Put that in the ScrollPane.  (the default border is wrong).
      sp.setBorder(outerBorder);

      //  Get infotip background color
      sp.setBackground(UIManager.getColor("ToolTip.background"));

      //  Grab the entire height of container of editor.  If we don't, it undoes the
      //  createEmptyBorder and an annoying extraline will lurk on the right hand side.
      //  The last parameter controls the width that we fill.
      Insets editorInsets = editor.getInsets();
      Border innerBorder =
        BorderFactory.createEmptyBorder(0, editorInsets.left,
                                        0, editorInsets.right);
      sp.setViewportBorder(innerBorder);
      //  Remove that border and the blue lines will stop.
      sp.getViewport().setOpaque(false);
    }

    public JComponent getTipContent(Collection<QuickDiffOverviewMark> marks,
                                    Hover hover) {
      // No marks means no tip. When several marks overlap, only the first is shown.
      if (marks.isEmpty()) return null;

      QuickDiffOverviewMark mark = marks.iterator().next();

      String text = null;
      // Additions show the second contributor's text. Removals and changes show the first
      // contributor's text.
      if (mark.diff.isAddition(ContributorKind.FIRST,
                               ContributorKind.SECOND)) {
        //  For additions we want to show what the addition is.
        text = QuickDiffMargin.getPopupText(mark.model, mark.diff,
                                            ContributorKind.SECOND);
      } else if (mark.diff.isRemoval(ContributorKind.FIRST,
                                     ContributorKind.SECOND)) {
        //  For removals we want to show what is going to be deleted.
        text = QuickDiffMargin.getPopupText(mark.model, mark.diff,
                                            ContributorKind.FIRST);
      } else {

        text = QuickDiffMargin.getPopupText(mark.model, mark.diff,
                                            ContributorKind.FIRST);
      }

      if (text == null) {
        return null;
      }

      BasicDocument document = (BasicDocument)editor.getDocument();

      try {
        // Clears the reused document so text from the previous tip is not kept.
        if (document.getLength() > 0) {
          document.remove(0, document.getLength());
        }
        document.insertString(0, text, null);
      } catch (BadLocationException e) {
        return null;
      }

      // The tip background uses the same colour as the difference mark.
      sp.setBackground(QuickDiffMargin.getDifferenceColor(mark.diff));
      // Sizing to fit the content: reset the preferred size, then cap it.
      sp.setPreferredSize(null);

      // The size is recomputed from the new text and capped at 500x300, with scrolling beyond
      // that. For example, 800x120 content becomes 500x120.
      Dimension prefSize = sp.getPreferredSize();
      prefSize.width = Math.min(500, prefSize.width);
      prefSize.height = Math.min(300, prefSize.height);

      sp.setPreferredSize(prefSize);

      return sp;
    }

    /**
     * Places the tip to the side of the overview.
     */
    public OverviewTipProvider.Orientation getOrientation() {
      return OverviewTipProvider.Orientation.LEFT_RIGHT;
    }
  }
}
