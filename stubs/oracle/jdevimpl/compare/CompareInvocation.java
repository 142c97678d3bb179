/* Stand-in for JDeveloper's CompareInvocation: what a compare is for; the stand-in compare needs none of it. */
package oracle.jdevimpl.compare;

import java.util.Collection;

import oracle.ide.model.Node;

public class CompareInvocation {
    public CompareInvocation(Node node, Collection<?> compareMethods) {
    }
}
