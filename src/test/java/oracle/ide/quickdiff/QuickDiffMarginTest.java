package oracle.ide.quickdiff;

import static oracle.ide.quickdiff.QuickDiffTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.compare.view.ColorConstants;
import oracle.javatools.editor.BasicEditorPane;

class QuickDiffMarginTest {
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
}
