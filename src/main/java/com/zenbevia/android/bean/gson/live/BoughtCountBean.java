/*
 * Wraps a BoughtCountData payload with error and msg strings; every field stays null unless filled
 * by reflection.
 */
package com.zenbevia.android.bean.gson.live;

public class BoughtCountBean {
    private BoughtCountData data;
    private String error;
    private String msg;

    public BoughtCountData getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
