/* Stand-in for the dex toolkit's ExceptionWithContext (leo.android.cglib.dx.util): the base of its runtime errors. */
package leo.android.cglib.dx.util;

public class j_2 extends RuntimeException {
    public j_2(String message) {
        super(message);
    }

    public j_2(Throwable cause) {
        super(cause);
    }

    public j_2(String message, Throwable cause) {
        super(message, cause);
    }
}
