/*
 * Builds a borderless window beside the quickdiff margin and routes its four buttons to the
 * margin's difference actions. The window is created on the first show and then reused, but its
 * content is rebuilt on every show from the texts and colour passed in, so nothing from an earlier
 * difference stays. The previous and next buttons are enabled by asking the margin at show time.
 * Hide only makes the window invisible, and before any show it does nothing.
 */
package oracle.ide.quickdiff;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.ide.quickdiff.res.QuickDiffArb;
import oracle.javatools.editor.BasicEditorPane;

/**
 * The window shown beside the quickdiff margin for a difference: its label,
 * the reference text (and the current text of a change) on the difference's
 * colour, and buttons to go to the previous or next difference, to revert it
 * and to copy it as a patch.
 */
final class QuickDiffPopup {
    private final QuickDiffMargin _margin;
    private final BasicEditorPane _editor;
    private final JButton _previous = new JButton(QuickDiffArb.getString(7));
    private final JButton _next = new JButton(QuickDiffArb.getString(8));
    private final JButton _revert = new JButton(QuickDiffArb.getString(9));
    private final JButton _copy = new JButton(QuickDiffArb.getString(10));
    /**
     * Null until the first show, which creates it with the margin's window as its parent.
     */
    private JWindow _window;

    QuickDiffPopup(final QuickDiffMargin margin, BasicEditorPane editor) {
        _margin = margin;
        _editor = editor;
        ActionListener buttonListener = new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                if (ae.getSource() == _previous || ae.getSource() == _next) {
                    // One listener serves all four buttons by comparing the event source: previous
                    // and next both arrive here, with true meaning forward.
                    margin.moveToNextDifference(ae.getSource() == _next);
                } else if (ae.getSource() == _revert) {
                    margin.revertCurrentDifference();
                } else {
                    // Only the copy button reaches this branch.
                    margin.copyCurrentDifference();
                }
            }
        };
        for (JButton button : new JButton[] { _previous, _next, _revert, _copy }) {
            button.addActionListener(buttonListener);
        }
    }

    /**
     * Shows the window to the right of the location, which is in the
     * margin's coordinates.
     */
    void show(final Rectangle location, final String topText,
              final String bottomText, final String label, final Color color) {
        if (_window == null) {
            _window = new JWindow(SwingUtilities.getWindowAncestor(_margin));
        }
        // Recomputed on every show, so the button states match the difference being shown.
        _previous.setEnabled(_margin.hasNextDifference(false));
        _next.setEnabled(_margin.hasNextDifference(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        buttons.add(new JLabel(label));
        buttons.add(_previous);
        buttons.add(_next);
        buttons.add(_revert);
        buttons.add(_copy);
        // Zero rows lets the grid add one row per text area, giving one or two stacked rows.
        JPanel texts = new JPanel(new GridLayout(0, 1, 0, 2));
        texts.add(createTextArea(topText, color));
        // A null bottom text leaves only the reference text shown.
        if (bottomText != null) {
            texts.add(createTextArea(bottomText, color));
        }
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(UIManager.getBorder("ToolTip.border"));
        content.add(buttons, BorderLayout.NORTH);
        content.add(texts, BorderLayout.CENTER);
        _window.setContentPane(content);
        _window.pack();
        // Takes the right edge of the location at its top. For x 0, width 12 and y 40, the window
        // goes at margin point (12, 40). That point is then converted to screen coordinates,
        // because a JWindow is placed on the screen.
        Point point = new Point(location.x + location.width, location.y);
        SwingUtilities.convertPointToScreen(point, _margin);
        _window.setLocation(point);
        _window.setVisible(true);
    }

    void hide() {
        if (_window != null) {
            _window.setVisible(false);
        }
    }

    private JTextArea createTextArea(final String text, final Color color) {
        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setFont(_editor.getFont());
        textArea.setBackground(color);
        return textArea;
    }
}
