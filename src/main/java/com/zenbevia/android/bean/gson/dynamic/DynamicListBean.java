/*
 * Holds a list of DynamicBean entries and a total count kept as a String.
 */
package com.zenbevia.android.bean.gson.dynamic;

import java.util.ArrayList;

public class DynamicListBean {
    private ArrayList<DynamicBean> lists;
    private String total;

    public ArrayList<DynamicBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}
