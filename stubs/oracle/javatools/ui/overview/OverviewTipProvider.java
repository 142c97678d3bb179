/* Stand-in for JDeveloper's OverviewTipProvider: the content of the tip for marks the mouse rests on. */
package oracle.javatools.ui.overview;

import java.util.Collection;

import javax.swing.JComponent;

import oracle.ide.hover.Hover;

public interface OverviewTipProvider<T> {
    enum Orientation { LEFT_RIGHT }

    JComponent getTipContent(Collection<T> marks, Hover hover);
}
