/*
 * Holds one list of TJdataBean items, returned as stored by its only getter.
 */
package com.zenbevia.android.bean.gson.first;

import java.util.ArrayList;

/**
 * 更多数据
 */
public class MoreDataBean {
    private ArrayList<TJdataBean> hypdata;

    public ArrayList<TJdataBean> getHypdata() {
        return hypdata;
    }
}
