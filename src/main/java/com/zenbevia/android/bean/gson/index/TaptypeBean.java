/*
 * Holds a label and its tap items; items has package access while label is private.
 */
package com.zenbevia.android.bean.gson.index;

import java.util.ArrayList;

/**
 * 用途：显示在Tap内的每一组对象
 */
public class TaptypeBean {

    private String label;
    ArrayList<TapBean> items;

    public ArrayList<TapBean> getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }
}
