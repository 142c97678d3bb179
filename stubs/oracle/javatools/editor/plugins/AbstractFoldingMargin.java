/*
 * Stand-in for JDeveloper's AbstractFoldingMargin: a margin beside an editor
 * pane that hears of editor property changes while it is installed. There is
 * no folding here, so a virtual line is the real line.
 */
package oracle.javatools.editor.plugins;

import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;

public abstract class AbstractFoldingMargin extends JComponent {
    protected BasicEditorPane _editor;
    private FontMetrics _fontMetrics;
    private final PropertyChangeListener _propertyListener = this::propertyChangeImpl;

    public void install(BasicEditorPane editor) {
        _editor = editor;
        updateFontMetrics();
        installImpl(editor);
        EditorProperties.getProperties().addPropertyChangeListener(_propertyListener);
    }

    public void deinstall(BasicEditorPane editor) {
        EditorProperties.getProperties().removePropertyChangeListener(_propertyListener);
        deinstallImpl(editor);
        _editor = null;
    }

    protected abstract void installImpl(BasicEditorPane editor);

    protected abstract void deinstallImpl(BasicEditorPane editor);

    protected abstract void propertyChangeImpl(PropertyChangeEvent event);

    protected void updateFontMetrics() {
        _fontMetrics = _editor.getFontMetrics(_editor.getFont());
    }

    public FontMetrics getFontMetrics() {
        return _fontMetrics;
    }

    public BasicEditorPane getEditorPane() {
        return _editor;
    }

    public BasicDocument getDocument() {
        return _editor != null ? (BasicDocument)_editor.getDocument() : null;
    }

    protected int getVirtualLineForReal(int line) {
        return line;
    }
}
