/*
 * Search result page holding a list of SearchMiniBean items and a zongshu string, each exposed by
 * its own getter.
 */
package com.zenbevia.android.bean.gson.search;

import java.util.ArrayList;

public class SearchResultBean {

    private String return_sum;
    private ArrayList<SearchMiniBean> list;
    private String zongshu;

    public ArrayList<SearchMiniBean> getList() {
        return list;
    }

    public String getZongshu() {
        return zongshu;
    }
}
