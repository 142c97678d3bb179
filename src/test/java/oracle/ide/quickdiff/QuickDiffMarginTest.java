/*
 * Checks what the quickdiff margin shows for editors opened on temporary files: its colours for
 * changed and added lines, the overview strip's marks with their clicks and hover previews, the
 * hover popup and its buttons, and the effect of a rename, a close and a non-text file. Each test
 * polls with waitFor until one expected colour appears, then checks the rest in one event-thread
 * call.
 */
package oracle.ide.quickdiff;

import static oracle.ide.quickdiff.QuickDiffTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.quickdiff.res.QuickDiffArb;
import oracle.javatools.compare.view.ColorConstants;
import oracle.javatools.editor.BasicEditorPane;

class QuickDiffMarginTest {
    /**
     * showing() searches every window, so editors left open by one test could satisfy the lookups
     * of the next.
     */
    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    @Test
    void marginPaintsChangedAndAddedLinesAgainstTheFileOnDisk() throws Exception {
        CodeEditor editor = open(write("Lines.java", "one\ntwo\nthree\nfour\n"));
        onEdt(() -> {
            BasicEditorPane pane = editor.getFocusedEditorPane();
            pane.replaceRange("TWO", 4, 7);
            pane.insert("new\n", pane.getLineStartOffset(3));
            return null;
        });
        waitFor(() -> ColorConstants.COLOR_CHANGED.equals(colorAt(editor, 1)));
        onEdt(() -> {
            assertEquals(ColorConstants.COLOR_ADDED, colorAt(editor, 3));
            Color background = margin(editor).getBackground();
            assertEquals(background, colorAt(editor, 0));
            assertEquals(background, colorAt(editor, 2));
            return null;
        });
    }

    @Test
    void overviewMarksBlocksAndItsClicksAndTipsReachTheEditor() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            text.append("line").append(i).append('\n');
        }
        CodeEditor editor = open(write("Overview.java", text.toString()));
        BasicEditorPane pane = editor.getFocusedEditorPane();
        onEdt(() -> {
            // Each replacement keeps its line's length, so neither edit shifts the other's
            // offsets; together they leave two separate changed blocks.
            pane.replaceRange("LINE15", pane.getLineStartOffset(15), pane.getLineStartOffset(15) + 6);
            pane.replaceRange("LINE2", pane.getLineStartOffset(2), pane.getLineStartOffset(2) + 5);
            return null;
        });
        waitFor(() -> ColorConstants.COLOR_CHANGED.equals(colorAt(editor, 15)));
        JComponent strip = overviewStrip(editor);
        onEdt(() -> {
            BufferedImage image = new BufferedImage(strip.getWidth(), strip.getHeight(),
                                                    BufferedImage.TYPE_INT_RGB);
            strip.paint(image.getGraphics());
            List<Integer> markTops = new ArrayList<>();
            // Records each y where the changed colour starts in the middle column, so a run of
            // rows counts once. previous starts at 0, which no opaque pixel equals, so a mark at
            // the very top still counts.
            for (int y = 0, previous = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(strip.getWidth() / 2, y);
                if (rgb == ColorConstants.COLOR_CHANGED.getRGB() && previous != rgb) {
                    markTops.add(y);
                }
                previous = rgb;
            }
            assertEquals(2, markTops.size());
            mouse(strip, MouseEvent.MOUSE_PRESSED, markTops.get(0) + 1, false);
            assertEquals("LINE2\n", pane.getSelectedText());
            mouse(strip, MouseEvent.MOUSE_PRESSED, strip.getHeight() / 2, false);
            assertEquals(10, pane.getLineOfOffset(pane.getCaretPosition()));
            mouse(strip, MouseEvent.MOUSE_MOVED, markTops.get(0) + 1, false);
            return null;
        });
        // Hovering over the mark opens a preview pane holding the block's disk text, "line2",
        // without its newline.
        waitFor(() -> showing(BasicEditorPane.class, p -> "line2".equals(p.getText())) != null);
    }

    @Test
    void hoverPopupShowsReferenceTextAndItsButtonsWork() throws Exception {
        CodeEditor editor = open(write("Popup.java", "one\ntwo\nthree\nfour"));
        BasicEditorPane pane = editor.getFocusedEditorPane();
        onEdt(() -> {
            pane.insert("\t", pane.getLineStartOffset(3));
            pane.replaceRange("TWO", 4, 7);
            return null;
        });
        waitFor(() -> ColorConstants.COLOR_CHANGED.equals(colorAt(editor, 3)));
        String changed = QuickDiffArb.getString(13);
        onEdt(() -> {
            mouse(margin(editor), MouseEvent.MOUSE_MOVED, middleOf(editor, 1), false);
            return null;
        });
        waitFor(() -> showing(JLabel.class, l -> changed.equals(l.getText())) != null);
        onEdt(() -> {
            assertNotNull(showing(JTextArea.class, t -> "two".equals(t.getText())));
            assertNotNull(showing(JTextArea.class, t -> "TWO".equals(t.getText())));
            // Strings 7 to 10 label the popup's buttons. 7 steps back and is disabled on the first
            // block, 8 steps forward, 9 reverts the shown block and closes the popup, and 10
            // copies the block as a hunk.
            assertFalse(button(7).isEnabled());
            button(10).doClick();
            assertEquals("@@ -2,1 +2,1 @@\n- two\n+ TWO", clipboard());
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                            0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            assertNull(showing(JLabel.class, l -> changed.equals(l.getText())));
            mouse(margin(editor), MouseEvent.MOUSE_MOVED, middleOf(editor, 1), false);
            return null;
        });
        waitFor(() -> showing(JLabel.class, l -> changed.equals(l.getText())) != null);
        onEdt(() -> {
            button(8).doClick();
            assertNotNull(showing(JTextArea.class, t -> "\tfour".equals(t.getText())));
            assertFalse(button(8).isEnabled());
            button(10).doClick();
            assertEquals("@@ -4,1 +4,1 @@\n- four\u00b6\n+ \u00bbfour\u00b6", clipboard());
            button(7).doClick();
            button(9).doClick();
            assertEquals("one\ntwo\nthree\n\tfour", pane.getText());
            assertNull(showing(JLabel.class, l -> changed.equals(l.getText())));
            return null;
        });
    }

    @Test
    void renameRediffsClosingDeinstallsAndNonTextFilesGetNoMenu() throws Exception {
        Path file = write("Renamed.java", "one\ntwo\n");
        CodeEditor editor = open(file);
        Path renamed = write("Other.java", "one\nTWO\n");
        onEdt(() -> {
            editor.getContext().getNode().setURL(renamed.toUri().toURL());
            return null;
        });
        waitFor(() -> ColorConstants.COLOR_CHANGED.equals(colorAt(editor, 1)));
        QuickDiffMargin margin = margin(editor);
        onEdt(() -> {
            editor.close();
            assertNull(margin(editor));
            // Closing removes the margin from the pane's client property and from its parent
            // component.
            assertNull(margin.getParent());
            editor.getContext().getNode().setURL(file.toUri().toURL());
            return null;
        });
        CodeEditor binary = open(write("data.bin", "one\n"));
        onEdt(() -> {
            // A .bin file still gets a margin, but its context menu comes up empty.
            assertEquals(0, rightClick(margin(binary), 5).getComponentCount());
            return null;
        });
    }

    private static JButton button(int label) {
        return showing(JButton.class, b -> QuickDiffArb.getString(label).equals(b.getText()));
    }

    private static String clipboard() throws Exception {
        return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }
}
