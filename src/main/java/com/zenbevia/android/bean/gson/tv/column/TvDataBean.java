/*
 * Response envelope holding a TvlistBean payload with error and msg strings, all exposed through
 * getters only.
 */
package com.zenbevia.android.bean.gson.tv.column;

public class TvDataBean {
    private TvlistBean data;
    private String error;
    private String msg;

    public TvlistBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
