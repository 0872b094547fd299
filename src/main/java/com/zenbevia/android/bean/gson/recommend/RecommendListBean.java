/*
 * Wraps one list of recommended ContentBean items and a total kept as text, both read-only.
 */
package com.zenbevia.android.bean.gson.recommend;

import java.util.ArrayList;

public class RecommendListBean {
    private String total;
    private ArrayList<ContentBean> lists;

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }
}
