/* Stand-in for JDeveloper's ContentType: what kind of content a file holds. */
package oracle.ide.model;

public enum ContentType {
    TEXT, BINARY
}
