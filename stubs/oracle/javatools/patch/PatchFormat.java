/* Stand-in for JDeveloper's PatchFormat: writes a patch model as a unified diff. */
package oracle.javatools.patch;

public class PatchFormat {
    /** The stand-in formats to a String; an encoding matters only when a patch is written out. */
    public void setEncoding(String encoding) {
    }

    public String format(PatchModel model) {
        StringBuilder patch = new StringBuilder();
        for (PatchEntry entry : model._entries) {
            for (PatchHunk hunk : entry.getHunks()) {
                patch.append("@@ -").append(range(hunk._firstStart, hunk._firstLength))
                     .append(" +").append(range(hunk._secondStart, hunk._secondLength)).append(" @@\n");
                for (PatchHunkLine line : hunk.getLines()) {
                    patch.append(line._marker).append(line.getLineData()).append('\n');
                }
            }
        }
        return patch.toString();
    }

    /** Lines are counted from 1; an empty range names the line before it. */
    private static String range(int start, int length) {
        return (length == 0 ? start : start + 1) + "," + length;
    }
}
