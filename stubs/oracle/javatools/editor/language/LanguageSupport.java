/* Stand-in for JDeveloper's LanguageSupport: plain text, no language features. */
package oracle.javatools.editor.language;

public class LanguageSupport {
}
