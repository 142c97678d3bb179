/*
 * Checks the margin's context menu: the actions that put each kind of block back as on disk, their
 * refusal on a read-only file, the Reference submenu built from the registry with the stored
 * choice, and the threshold past which quickdiff turns itself off. The registry and system
 * properties are shared, so the chosen provider and the threshold are reset in finally blocks;
 * registered providers stay registered.
 */
package oracle.ide.quickdiff;

import static oracle.ide.quickdiff.QuickDiffTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.quickdiff.res.QuickDiffArb;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.algorithm.text.TextCompareContributor;
import oracle.javatools.compare.view.ColorConstants;
import oracle.javatools.editor.BasicEditorPane;

class QuickDiffMenuTest {
    private static final String TEXT = "one\ntwo\nthree\nfour\nfive\nsix\n";

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    @Test
    void editActionsPutEachKindOfBlockBackAsOnDisk() throws Exception {
        CodeEditor editor = open(write("Edit.java", TEXT));
        BasicEditorPane pane = editor.getFocusedEditorPane();
        onEdt(() -> {
            pane.setText("one\nTWO\nthree\nfour\nadded\nfive\n");
            return null;
        });
        waitFor(() -> ColorConstants.COLOR_ADDED.equals(colorAt(editor, 4)));
        onEdt(() -> {
            QuickDiffMargin margin = margin(editor);
            // from the bottom up, so that the blocks above keep their lines
            int removedY = pane.modelToView(pane.getLineStartOffset(6)).y + 1;
            // Strings 4, 3 and 5 name the actions that restore removed lines, delete added ones
            // and revert changed ones.
            item(rightClick(margin, removedY), QuickDiffArb.getString(4)).doClick();
            item(rightClick(margin, middleOf(editor, 4)), QuickDiffArb.getString(3)).doClick();
            item(rightClick(margin, middleOf(editor, 1)), QuickDiffArb.getString(5)).doClick();
            assertEquals(TEXT, pane.getText());
            return null;
        });
    }

    @Test
    void readOnlyFileDisablesEditActionsAndRefusesTheEdit() throws Exception {
        Path file = write("ReadOnly.java", TEXT);
        // Setting POSIX permissions needs a file system that supports them. The file becomes
        // read-only, yet the pane still accepts the edit below.
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("r--r--r--"));
        CodeEditor editor = open(file);
        BasicEditorPane pane = editor.getFocusedEditorPane();
        onEdt(() -> {
            pane.replaceRange("TWO", 4, 7);
            return null;
        });
        waitFor(() -> ColorConstants.COLOR_CHANGED.equals(colorAt(editor, 1)));
        onEdt(() -> {
            JMenuItem revert = item(rightClick(margin(editor), middleOf(editor, 1)),
                                    QuickDiffArb.getString(5));
            assertFalse(revert.isEnabled());
            // Invoking the action directly, with a null event, still leaves the text as edited.
            revert.getAction().actionPerformed(null);
            assertTrue(pane.getText().startsWith("one\nTWO\n"));
            return null;
        });
    }

    @Test
    void referenceMenuListsProvidersAndTheChosenOneIsDiffedAgainst() throws Exception {
        // The registry is static, so both providers stay registered for the rest of this JVM.
        // "Absent" reports itself unavailable for every file.
        QuickDiffReferenceRegistry.register(provider("Test", "&Another Reference", true, "one\nTWO\n"));
        QuickDiffReferenceRegistry.register(provider("Absent", "&Absent", false, ""));
        CodeEditor editor = open(write("Reference.java", "one\ntwo\n"));
        String reference = QuickDiffArb.getString(6).replace("&", "");
        try {
            onEdt(() -> {
                JMenu menu = (JMenu)item(rightClick(margin(editor), 1), reference);
                // The registered name loses its "&" in the menu. The unavailable provider is left
                // out, so there are exactly two entries, both in the same section.
                assertEquals(Arrays.asList("Another Reference", "File on Disk"),
                             Arrays.asList(menu.getItem(0).getText(), menu.getItem(1).getText()));
                assertEquals(2, menu.getItemCount());
                assertTrue(menu.getItem(1).isSelected());
                menu.getItem(0).doClick();
                return null;
            });
            // Choosing an entry stores its id in the cache under "QuickDiff.Reference".
            assertEquals("Test", Ide.getDTCache().getString("QuickDiff.Reference"));
            waitFor(() -> ColorConstants.COLOR_CHANGED.equals(colorAt(editor, 1)));
            onEdt(() -> {
                QuickDiffManager.getInstance().getProviderObservable()
                    .setProvider(QuickDiffReferenceRegistry.lookup("Absent"));
                // Once it is the current provider, the unavailable one is listed first, checked
                // but disabled.
                JMenuItem absent = ((JMenu)item(rightClick(margin(editor), 1), reference)).getItem(0);
                assertEquals("Absent", absent.getText());
                assertTrue(absent.isSelected());
                assertFalse(absent.isEnabled());
                return null;
            });
        } finally {
            // Later tests diff against the disk text, so the default provider is chosen again even
            // when an assertion fails.
            onEdt(() -> {
                QuickDiffManager.getInstance().getProviderObservable()
                    .setProvider(QuickDiffReferenceRegistry.lookup("FileOnDisk"));
                return null;
            });
        }
    }

    @Test
    void differenceOverThresholdTurnsQuickDiffOffAndANonNumberMeans64() throws Exception {
        // new char[1100] holds only '\0', which replace turns into 1100 'x' characters before the
        // newline.
        String large = new String(new char[1100]).replace('\0', 'x') + "\n";
        try {
            // With the threshold at "1", this one-line addition of 1101 characters is over it.
            // With 64, the value a non-number stands for, it is not.
            System.setProperty(QuickDiffMargin.ENV_QUICKDIFF_THRESHOLD, "1");
            CodeEditor editor = open(write("Large.java", "one\n"));
            onEdt(() -> {
                editor.getFocusedEditorPane().append(large);
                return null;
            });
            waitFor(() -> margin(editor).isTurnedOff());
            onEdt(() -> {
                // Once turned off, the margin paints nothing on the added line, and its menu holds
                // only the disabled entry labelled with string 2.
                assertEquals(margin(editor).getBackground(), colorAt(editor, 1));
                ContextMenu menu = rightClick(margin(editor), middleOf(editor, 1));
                assertEquals(1, menu.getComponentCount());
                JMenuItem turnedOff = (JMenuItem)menu.getComponent(0);
                assertEquals(QuickDiffArb.getString(2), turnedOff.getText());
                assertFalse(turnedOff.isEnabled());
                return null;
            });
            System.setProperty(QuickDiffMargin.ENV_QUICKDIFF_THRESHOLD, "one");
            // write makes a new temporary directory on each call, so reusing the file name causes
            // no clash.
            CodeEditor other = open(write("Large.java", "one\n"));
            onEdt(() -> {
                other.getFocusedEditorPane().append(large);
                return null;
            });
            waitFor(() -> ColorConstants.COLOR_ADDED.equals(colorAt(other, 1)));
        } finally {
            System.clearProperty(QuickDiffMargin.ENV_QUICKDIFF_THRESHOLD);
        }
    }

    /** A provider as another extension registers one, its reference holding the text. */
    private static QuickDiffReferenceProvider provider(final String id, final String name,
                                                       final boolean available, final String text) {
        return new QuickDiffReferenceProvider() {
            public String getID() {
                return id;
            }
            public String getName() {
                return name;
            }
            public float getMenuSection() {
                return QuickDiffMenuConstants.SECTION_IDE_REFERENCES;
            }
            // Availability is fixed per provider and ignores the URL.
            public boolean isAvailable(URL url) {
                return available;
            }
            public QuickDiffReference createReference(URL url) {
                // This reference never notifies its observers, and each call builds a new buffer
                // holding the same text.
                return new QuickDiffReference() {
                    public TextCompareContributor getCompareContributor() {
                        return new TextCompareContributor() {
                            public String getType() {
                                return "text/plain";
                            }
                            public TextBuffer getTextBuffer() {
                                return new TextBuffer(text);
                            }
                        };
                    }
                };
            }
        };
    }
}
