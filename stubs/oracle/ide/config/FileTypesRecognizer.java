/* Stand-in for JDeveloper's FileTypesRecognizer: the content type of a file suffix. */
package oracle.ide.config;

import java.util.Arrays;
import java.util.List;

import oracle.ide.model.ContentType;

public final class FileTypesRecognizer {
    private static final List<String> TEXT_SUFFIXES = Arrays.asList(
        ".java", ".txt", ".xml", ".properties", ".html", ".css", ".js", ".sql", ".md");

    /**
     * Only this fixed list counts as text; every other suffix is binary.
     */
    public static ContentType getNonNullContentTypeForExtension(String suffix) {
        return TEXT_SUFFIXES.contains(suffix.toLowerCase())
            ? ContentType.TEXT : ContentType.BINARY;
    }
}
