/* Stand-in for OkGo's Response (com.lzy.okgo.model): the HTTP result handed to callbacks. */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final int code;
    private Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    /** The converted body. */
    public T a() {
        return body;
    }

    public T body() {
        return body;
    }

    /** HTTP status, or -1 when no response arrived. */
    public int code() {
        return code;
    }

    /** The failure, or null on success. */
    public Throwable d() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
