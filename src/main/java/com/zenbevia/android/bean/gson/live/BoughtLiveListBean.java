/*
 * Holds one list of ProductBean items; the getter returns that list itself, not a copy.
 */
package com.zenbevia.android.bean.gson.live;

import com.zenbevia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;

public class BoughtLiveListBean {

    private ArrayList<ProductBean> lists;

    public ArrayList<ProductBean> getLists() {
        return lists;
    }
}
