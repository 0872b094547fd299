/*
 * Single hot-search entry holding a mid string and a title string, read through getters only.
 */
package com.zenbevia.android.bean.gson.search;

public class SearchHotBean {

    private String mid;
    private String title;

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }
}
