/*
 * Checked subtype of AppException with no extra state. Its constructors only pass the message and
 * cause up, so it differs from AppException by type alone.
 */
package app.exception;

public class SpecificException extends AppException {

    private static final long serialVersionUID = 1L;

    public SpecificException() {
    }

    public SpecificException(String detailMessage) {
        super(detailMessage);
    }

    public SpecificException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SpecificException(Throwable throwable) {
        super(throwable);
    }

}
