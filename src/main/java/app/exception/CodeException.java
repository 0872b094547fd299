/*
 * Checked app exception that carries an integer code alongside the usual message and cause. Only
 * the constructors that take an int set the code.
 */
package app.exception;

public class CodeException extends AppException {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when a constructor without a code is used, so getCode then returns 0. That result
     * looks the same as an explicit code of 0.
     */
    private int code;

    public CodeException() {
    }

    public CodeException(String msg) {
        super(msg);
    }

    public CodeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public CodeException(Throwable throwable) {
        super(throwable);
    }

    public CodeException(int code) {
        this.code = code;
    }

    public CodeException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public CodeException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public CodeException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
