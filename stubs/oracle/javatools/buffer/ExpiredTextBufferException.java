/* Stand-in for JDeveloper's ExpiredTextBufferException: a read that no longer fits the text. */
package oracle.javatools.buffer;

public class ExpiredTextBufferException extends RuntimeException {
}
