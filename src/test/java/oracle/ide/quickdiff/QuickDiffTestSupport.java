package oracle.ide.quickdiff;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Node;

/** Opens files as the example does: the addin first, then a code editor for each. */
final class QuickDiffTestSupport {
    /**
     * Editors opened by open(), closed and forgotten by closeAll().
     */
    private static final List<CodeEditor> _opened = new ArrayList<>();

    static {
        // MouseEvent's class initialiser takes the toolkit lock: run it before any
        // window exists, or the toolkit thread and a test's event can deadlock.
        MouseEvent.getMouseModifiersText(0);
        // Runs once per JVM and before any editor opens, since an editor installs only the margins
        // registered before it opens.
        new QuickDiffAddin().initialize();
    }

    static Path write(String name, String text) throws Exception {
        // A new directory on each call, so writing the same name twice gives two files.
        Path file = Files.createTempDirectory("quickdiff").resolve(name);
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static CodeEditor open(Path file) throws Exception {
        Node node = new Node(file.toUri().toURL());
        // Swing components are made and opened on the event thread.
        return onEdt(() -> {
            CodeEditor editor = new CodeEditor(node);
            editor.open();
            _opened.add(editor);
            return editor;
        });
    }

    static void closeAll() throws Exception {
        onEdt(() -> {
            for (CodeEditor editor : _opened) {
                editor.close();
            }
            _opened.clear();
            return null;
        });
    }

    static <T> T onEdt(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        EventQueue.invokeAndWait(task);
        // Rethrows a failure of the work, wrapped in an ExecutionException.
        return task.get();
    }

    /** Polls on the event thread until the condition holds; fails after ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition runs on the event thread each time; the sleep stays off that thread so it
        // can handle pending events.
        long deadline = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(20);
        }
    }

    static QuickDiffMargin margin(CodeEditor editor) {
        // Null once the margin has been deinstalled.
        return (QuickDiffMargin)editor.getFocusedEditorPane()
            .getClientProperty(QuickDiffMargin.EDITOR_PROPERTY_QUICKDIFF_MARGIN);
    }

    /** The y in the margin (and the pane) of the middle of the line. */
    static int middleOf(CodeEditor editor, int line) throws Exception {
        // The line's top plus half the margin's font height: a top at 32 with a height of 16 gives
        // 40.
        return editor.getFocusedEditorPane().modelToView(
            editor.getFocusedEditorPane().getLineStartOffset(line)).y
            + margin(editor).getFontMetrics().getHeight() / 2;
    }

    /** The colour that the margin paints in the middle of the line. */
    static Color colorAt(CodeEditor editor, int line) throws Exception {
        QuickDiffMargin margin = margin(editor);
        BufferedImage image = new BufferedImage(margin.getWidth(), margin.getHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        margin.paint(g);
        g.dispose();
        // Sampled at the margin's horizontal centre.
        return new Color(image.getRGB(margin.getWidth() / 2, middleOf(editor, line)));
    }

    static JComponent overviewStrip(CodeEditor editor) {
        // Relies on the right margin's first child having a BorderLayout with the strip in its
        // centre.
        Container box = (Container)((Container)editor.getFixedRightMargin()).getComponent(0);
        return (JComponent)((BorderLayout)box.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    static void mouse(Component c, int id, int y, boolean popupTrigger) {
        // A popup trigger uses button 3 and sets isPopupTrigger; the click's x is always the
        // component's centre.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
            popupTrigger ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
            c.getWidth() / 2, y, 1, popupTrigger,
            popupTrigger ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    /** Right-clicks the component at y and returns the context menu that shows. */
    static ContextMenu rightClick(Component c, int y) {
        mouse(c, MouseEvent.MOUSE_PRESSED, y, true);
        // Expects a context menu to be open; when none shows, this throws instead of returning
        // null.
        return (ContextMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    static JMenuItem item(Container menu, String text) {
        return find(menu, JMenuItem.class, i -> text.equals(i.getText()));
    }

    /** The first component of the type under the root that passes the test, or null. */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            // Checks each component before its children and those children before the next
            // sibling.
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container)c, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first showing component of the type in any window that passes the test, or null. */
    static <T extends Component> T showing(Class<T> type, Predicate<T> test) {
        for (Window window : Window.getWindows()) {
            // Only showing components count, so closed popups and disposed windows are passed
            // over.
            T found = find(window, type, c -> c.isShowing() && test.test(c));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
