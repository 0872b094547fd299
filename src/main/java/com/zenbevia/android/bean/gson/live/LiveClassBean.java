/*
 * Wraps one LiveClassDataBean payload with error and msg strings, all read through getters only.
 */
package com.zenbevia.android.bean.gson.live;

public class LiveClassBean {
    private LiveClassDataBean data;
    private String error;
    private String msg;

    public LiveClassDataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
