/*
 * Same shape as BoughtListBean: a String total and a ContentBean list, both read-only and possibly
 * null.
 */
package com.zenbevia.android.bean.gson.tv.list;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class TypeRecommendBean {

    private String total;
    private ArrayList<ContentBean> lists;

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }

}
