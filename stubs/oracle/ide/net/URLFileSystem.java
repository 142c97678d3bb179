/* Stand-in for JDeveloper's URLFileSystem. */
package oracle.ide.net;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;

public final class URLFileSystem {
    /** The suffix of the URL's file name, with its dot; empty when it has none. */
    public static String getSuffix(URL url) {
        String path = url.getPath();
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    /** Whether the file may not be written: its owner has no write permission. */
    public static boolean isReadOnly(URL url) {
        // Any failure, including a file system without POSIX permissions, counts as read-only.
        try {
            return !Files.getPosixFilePermissions(Paths.get(url.toURI()))
                .contains(PosixFilePermission.OWNER_WRITE);
        } catch (Exception e) {
            return true;
        }
    }
}
