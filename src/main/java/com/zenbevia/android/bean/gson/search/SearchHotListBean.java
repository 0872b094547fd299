/*
 * Wraps a list of SearchHotBean entries. getList hands back the stored ArrayList itself, not a
 * copy.
 */
package com.zenbevia.android.bean.gson.search;

import java.util.ArrayList;

public class SearchHotListBean {

    private ArrayList<SearchHotBean> list;

    public ArrayList<SearchHotBean> getList() {
        return list;
    }
}
