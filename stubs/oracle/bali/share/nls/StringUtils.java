/* Stand-in for JDeveloper's StringUtils: labels whose mnemonic follows an "&". */
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public final class StringUtils {
    public static String stripMnemonic(String label) {
        int i = label.indexOf('&');
        return i < 0 ? label : label.substring(0, i) + label.substring(i + 1);
    }

    public static int getMnemonicKeyCode(String label) {
        int i = label.indexOf('&');
        return i < 0 || i + 1 == label.length()
            ? 0 : KeyEvent.getExtendedKeyCodeForChar(label.charAt(i + 1));
    }
}
