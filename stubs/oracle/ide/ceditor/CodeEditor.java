/*
 * Stand-in for JDeveloper's CodeEditor: one file's editor in a window of its
 * own, with a left margin that scrolls with the text and a fixed right margin.
 * Opening it installs every registered margin; closing it deinstalls them.
 */
package oracle.ide.ceditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.AbstractFoldingMargin;

public class CodeEditor extends View {
    public enum MarginLocation { LEFT }

    private static final List<Supplier<? extends AbstractFoldingMargin>> _marginFactories =
        new ArrayList<>();

    private final Node _node;
    private final BasicEditorPane _pane = new BasicEditorPane();
    private final JPanel _leftMargin = new JPanel() {
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            size.height = _pane.getPreferredSize().height;
            return size;
        }
    };
    private final JPanel _rightMargin = new JPanel(new MigLayout("insets 0, fill"));
    private final List<AbstractFoldingMargin> _margins = new ArrayList<>();
    private final JFrame _frame = new JFrame();

    /** Every editor opened afterwards installs a margin made by the factory. */
    public static void registerMargin(Supplier<? extends AbstractFoldingMargin> factory) {
        _marginFactories.add(factory);
    }

    public static CodeEditor getCodeEditor(BasicEditorPane pane) {
        return (CodeEditor)pane.getClientProperty(CodeEditor.class);
    }

    public static Context getContext(BasicEditorPane pane) {
        return getCodeEditor(pane).getContext();
    }

    public CodeEditor(Node node) {
        _node = node;
        try (InputStream in = node.getURL().openStream()) {
            _pane.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        _pane.setCaretPosition(0);
        _pane.putClientProperty(CodeEditor.class, this);
        _pane.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                fireViewActivated();
            }
        });
        _pane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                _leftMargin.revalidate();
            }
        });
        _leftMargin.setLayout(new BoxLayout(_leftMargin, BoxLayout.X_AXIS));
        _leftMargin.add(new CodeEditorGutter(this));
        JScrollPane scrollPane = new JScrollPane(_pane);
        scrollPane.setRowHeaderView(_leftMargin);
        _frame.setTitle(node.getURL().getPath());
        _frame.add(scrollPane);
        _frame.add(_rightMargin, BorderLayout.EAST);
        _frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        _frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                close();
            }
        });
    }

    public void open() {
        _node.setOpen(true);
        for (Supplier<? extends AbstractFoldingMargin> factory : _marginFactories) {
            AbstractFoldingMargin margin = factory.get();
            margin.install(_pane);
            _margins.add(margin);
        }
        _frame.setSize(800, 600);
        _frame.setVisible(true);
    }

    public void close() {
        if (!_node.isOpen()) {
            return;
        }
        _node.setOpen(false);
        for (AbstractFoldingMargin margin : _margins) {
            margin.deinstall(_pane);
        }
        _margins.clear();
        _frame.dispose();
    }

    public Context getContext() {
        return new Context(this, _node);
    }

    public BasicEditorPane getFocusedEditorPane() {
        return _pane;
    }

    public void addComponentToMargin(Component component, MarginLocation location) {
        _leftMargin.add(component);
        _leftMargin.revalidate();
    }

    public Component getFixedRightMargin() {
        return _rightMargin;
    }
}
