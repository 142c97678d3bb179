/* Stand-in for JDeveloper's Addin: what the IDE calls to start an extension. */
package oracle.ide;

public interface Addin {
    void initialize();
}
