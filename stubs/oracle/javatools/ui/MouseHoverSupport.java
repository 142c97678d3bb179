/* Stand-in for JDeveloper's MouseHoverSupport: tells its listeners when the mouse has rested on a component for the delay. */
package oracle.javatools.ui;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

public class MouseHoverSupport {
    private final List<MouseHoverListener> _listeners = new ArrayList<>();
    private final Timer _timer;
    private MouseEvent _lastMove;

    public MouseHoverSupport(JComponent component, int delay, boolean unused) {
        _timer = new Timer(delay, e -> {
            for (MouseHoverListener listener : new ArrayList<>(_listeners)) {
                listener.mouseHovered(_lastMove);
            }
        });
        _timer.setRepeats(false);
        MouseInputAdapter mouse = new MouseInputAdapter() {
            public void mouseMoved(MouseEvent e) {
                _lastMove = e;
                _timer.restart();
            }
            public void mousePressed(MouseEvent e) {
                _timer.stop();
            }
            public void mouseExited(MouseEvent e) {
                _timer.stop();
            }
        };
        component.addMouseListener(mouse);
        component.addMouseMotionListener(mouse);
    }

    public void addMouseHoverListener(MouseHoverListener listener) {
        _listeners.add(listener);
    }

    public void removeMouseHoverListener(MouseHoverListener listener) {
        _listeners.remove(listener);
    }
}
