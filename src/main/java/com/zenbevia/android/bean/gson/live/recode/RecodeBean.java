/*
 * Holds an error string and a list of RecodeTaskBean tasks; it has no msg field.
 */
package com.zenbevia.android.bean.gson.live.recode;

import java.util.ArrayList;

public class RecodeBean {

    private String error;
    private ArrayList<RecodeTaskBean> data;

    public ArrayList<RecodeTaskBean> getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
