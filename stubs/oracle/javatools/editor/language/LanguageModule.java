/* Stand-in for JDeveloper's LanguageModule. */
package oracle.javatools.editor.language;

public final class LanguageModule {
    public static LanguageSupport createSupportForFileType(Class<? extends LanguageSupport> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
