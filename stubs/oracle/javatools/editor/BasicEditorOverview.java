/*
 * Stand-in for JDeveloper's BasicEditorOverview: a strip beside the editor
 * with a mark for each range at its relative place in the text. Clicking a
 * mark or the strip, or the popup trigger, is passed to the listeners;
 * resting on a mark shows the tip provider's content beside the strip.
 */
package oracle.javatools.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import oracle.javatools.ui.MouseHoverSupport;
import oracle.javatools.ui.overview.OverviewListener;
import oracle.javatools.ui.overview.OverviewTipProvider;

public class BasicEditorOverview {
    private static final int MINIMUM_MARK_HEIGHT = 3;

    private final BasicEditorPane _editor;
    private final Map<BasicEditorOverviewMark, Object> _marks = new LinkedHashMap<>();
    private final List<OverviewListener<BasicEditorOverviewMark>> _listeners = new ArrayList<>();
    private OverviewTipProvider<BasicEditorOverviewMark> _tipProvider;
    private Popup _tip;

    private final JComponent _strip = new JComponent() {
        protected void paintComponent(Graphics g) {
            for (BasicEditorOverviewMark mark : _marks.keySet()) {
                int y = getMarkY(mark.getStartOffset());
                g.setColor(mark.getColor());
                g.fillRect(1, y, getWidth() - 2,
                           Math.max(MINIMUM_MARK_HEIGHT, getMarkY(mark.getEndOffset()) - y));
            }
        }
    };

    public BasicEditorOverview(BasicEditorPane editor, boolean unused) {
        _editor = editor;
        MouseInputAdapter mouse = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                hideTip();
                if (e.isPopupTrigger()) {
                    mouseReleased(e);
                    return;
                }
                List<BasicEditorOverviewMark> marks = getMarksAt(e.getY());
                for (OverviewListener<BasicEditorOverviewMark> listener : new ArrayList<>(_listeners)) {
                    if (marks.isEmpty()) {
                        listener.overviewClicked(e.getY() / (float)_strip.getHeight());
                    } else {
                        listener.markClicked(marks.get(0));
                    }
                }
            }
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    for (OverviewListener<BasicEditorOverviewMark> listener : new ArrayList<>(_listeners)) {
                        listener.overviewPopup(e.getY() / (float)_strip.getHeight(), e);
                    }
                }
            }
            public void mouseMoved(MouseEvent e) {
                hideTip();
            }
            public void mouseExited(MouseEvent e) {
                hideTip();
            }
        };
        _strip.addMouseListener(mouse);
        _strip.addMouseMotionListener(mouse);
        new MouseHoverSupport(_strip, 500, false).addMouseHoverListener(this::showTip);
    }

    private int getMarkY(int offset) {
        int line = _editor.getDocument().getDefaultRootElement().getElementIndex(offset);
        return line * _strip.getHeight() / _editor.getLineCount();
    }

    private List<BasicEditorOverviewMark> getMarksAt(int y) {
        List<BasicEditorOverviewMark> marks = new ArrayList<>();
        for (BasicEditorOverviewMark mark : _marks.keySet()) {
            int top = getMarkY(mark.getStartOffset());
            if (y >= top && y <= top + Math.max(MINIMUM_MARK_HEIGHT, getMarkY(mark.getEndOffset()) - top)) {
                marks.add(mark);
            }
        }
        return marks;
    }

    private void showTip(MouseEvent e) {
        List<BasicEditorOverviewMark> marks = getMarksAt(e.getY());
        JComponent content = _tipProvider != null && !marks.isEmpty()
            ? _tipProvider.getTipContent(marks, null) : null;
        if (content != null) {
            hideTip();
            Point p = new Point(-content.getPreferredSize().width, e.getY());
            SwingUtilities.convertPointToScreen(p, _strip);
            _tip = PopupFactory.getSharedInstance().getPopup(_strip, content, p.x, p.y);
            _tip.show();
        }
    }

    private void hideTip() {
        if (_tip != null) {
            _tip.hide();
            _tip = null;
        }
    }

    @SuppressWarnings("unchecked")
    public void setInfoTipProvider(OverviewTipProvider<? extends BasicEditorOverviewMark> provider) {
        _tipProvider = (OverviewTipProvider<BasicEditorOverviewMark>)provider;
    }

    public void setThin(boolean thin) {
        _strip.setPreferredSize(new Dimension(thin ? 8 : 14, 0));
    }

    public JComponent getGUI() {
        return _strip;
    }

    public void addOverviewListener(OverviewListener<BasicEditorOverviewMark> listener) {
        _listeners.add(listener);
    }

    public void removeOverviewListener(OverviewListener<BasicEditorOverviewMark> listener) {
        _listeners.remove(listener);
    }

    public void addMark(BasicEditorOverviewMark mark, Object key) {
        _marks.put(mark, key);
        for (OverviewListener<BasicEditorOverviewMark> listener : _listeners) {
            listener.markAdded(mark);
        }
        _strip.repaint();
    }

    public void removeMarks(Object key) {
        for (BasicEditorOverviewMark mark : new ArrayList<>(_marks.keySet())) {
            if (key.equals(_marks.get(mark))) {
                _marks.remove(mark);
                for (OverviewListener<BasicEditorOverviewMark> listener : _listeners) {
                    listener.markRemoved(mark);
                }
            }
        }
        _strip.repaint();
    }

    /** Places the marks anew for the text as it is now. */
    public void rebuild() {
        _strip.repaint();
    }

    public void dispose() {
        hideTip();
        _marks.clear();
    }
}
