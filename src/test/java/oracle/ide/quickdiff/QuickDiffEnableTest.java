/*
 * Checks both ends of the enabled setting. With false stored before the first editor opens, the
 * margin and the overview strip start hidden. The gutter's context menu then shows both and stores
 * true, and the margin's own menu hides them and stores false.
 */
package oracle.ide.quickdiff;

import static oracle.ide.quickdiff.QuickDiffTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import oracle.ide.DTCache;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.CodeEditorGutter;
import oracle.ide.quickdiff.res.QuickDiffArb;

/** Runs in a JVM of its own: the stored choice is read when the first editor opens. */
class QuickDiffEnableTest {
    @Test
    void storedChoiceIsRestoredOnStartAndGutterMenuEnablesAndDisables() throws Exception {
        DTCache cache = Ide.getDTCache();
        String key = QuickDiffManager.QUICKDIFF_ENABLED_DTCACHE_KEY;
        // The cache keeps values beyond this test, so the value found here is put back in the
        // finally block.
        boolean stored = cache.getBoolean(key, true);
        cache.putBoolean(key, false);
        try {
            CodeEditor editor = open(write("Toggle.java", "one\n"));
            onEdt(() -> {
                QuickDiffMargin margin = margin(editor);
                assertFalse(margin.isVisible());
                assertFalse(overviewStrip(editor).isVisible());
                CodeEditorGutter gutter = showing(CodeEditorGutter.class, g -> true);
                item(rightClick(gutter, 5), QuickDiffArb.getString(0)).doClick();
                assertTrue(margin.isVisible());
                assertTrue(overviewStrip(editor).isVisible());
                // With false as the default here, a true result can only come from the click
                // writing it.
                assertTrue(cache.getBoolean(key, false));
                item(rightClick(margin, 5), QuickDiffArb.getString(1)).doClick();
                assertFalse(margin.isVisible());
                assertFalse(overviewStrip(editor).isVisible());
                // With true as the default, false proves that the disable click wrote it.
                assertFalse(cache.getBoolean(key, true));
                return null;
            });
            closeAll();
        } finally {
            cache.putBoolean(key, stored);
        }
    }
}
