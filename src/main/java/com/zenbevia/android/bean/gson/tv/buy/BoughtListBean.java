/*
 * Pairs a total count, kept as a String, with a list of ContentBean items; either may be null when
 * never filled.
 */
package com.zenbevia.android.bean.gson.tv.buy;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class BoughtListBean {
    private String total;
    private ArrayList<ContentBean> lists;

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}
