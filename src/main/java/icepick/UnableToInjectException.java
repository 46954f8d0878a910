/*
 * An unchecked exception that names the target whose state could not be injected and wraps the
 * cause.
 */
package icepick;

public class UnableToInjectException extends RuntimeException {
    public UnableToInjectException(Object target, Exception cause) {
        super("Unable to inject state into " + target, cause);
    }
}
