/* Stand-in for JDeveloper's OverviewMarkRenderingHints: the stand-in strip draws every mark alike. */
package oracle.javatools.ui.overview;

public interface OverviewMarkRenderingHints {
    enum Hint { BORDERLESS, THIN }
}
