/*
 * Holds content items under the name data with a total kept as a string, like MoreListBean's lists
 * and total.
 */
package com.zenbevia.android.bean.gson.live;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class LiveItemMoreListBean {
    private ArrayList<ContentBean> data;
    private String total;

    public ArrayList<ContentBean> getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }
}
