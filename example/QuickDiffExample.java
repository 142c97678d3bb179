/*
 * The host's part of the start, as JDeveloper does it: loads the Quick Diff
 * addin, then opens each file named on the command line in a code editor.
 */
import java.awt.EventQueue;
import java.io.File;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.model.Node;
import oracle.ide.quickdiff.QuickDiffAddin;

public class QuickDiffExample {
    public static void main(String[] files) throws Exception {
        new QuickDiffAddin().initialize();
        for (String file : files) {
            final Node node = new Node(new File(file).toURI().toURL());
            EventQueue.invokeAndWait(() -> new CodeEditor(node).open());
        }
    }
}
