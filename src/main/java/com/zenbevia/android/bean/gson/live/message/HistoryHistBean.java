/*
 * Wraps a list of CustomMessageInfo entries with msg and error; an entry without a time reads the
 * current second on its first getTime call.
 */
package com.zenbevia.android.bean.gson.live.message;

import java.util.ArrayList;

public class HistoryHistBean {

    private String msg;
    private String error;
    private ArrayList<CustomMessageInfo> data;

    public ArrayList<CustomMessageInfo> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
