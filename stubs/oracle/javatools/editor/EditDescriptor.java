/* Stand-in for JDeveloper's EditDescriptor: names an edit; the stand-in has no undo stack to show it in. */
package oracle.javatools.editor;

public class EditDescriptor {
    public EditDescriptor(String name) {
    }
}
