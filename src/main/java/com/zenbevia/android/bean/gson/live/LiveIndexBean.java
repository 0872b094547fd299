/*
 * Wraps a LiveIndexDataBean with error and msg strings, the same three-field shape as
 * LiveClassBean and BoughtCountBean.
 */
package com.zenbevia.android.bean.gson.live;

public class LiveIndexBean {
    private LiveIndexDataBean data;
    private String error;
    private String msg;

    public LiveIndexDataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
