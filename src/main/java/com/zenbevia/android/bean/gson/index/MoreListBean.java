/*
 * Pairs a list of content items with a total count that is kept as a string, not a number.
 */
package com.zenbevia.android.bean.gson.index;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class MoreListBean {
    private ArrayList<ContentBean> lists;
    private String total;

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}
