package com.zenbevia.android.bean.gson;

/**
 * The API's JSON envelope: error is 0 on success, msg explains a failure, data is the payload.
 */
public class Response<T> {

    private int error;
    private String msg;
    private T data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
