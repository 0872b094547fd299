package com.zenbevia.android.bean.gson;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * One sign item with status, icon, num and title strings and a list of ContentBean entries; all
 * fields are read-only through getters, and num and status stay strings rather than numbers.
 */
public class SignBean {

    private String status;
    private String icon;
    private String num;
    private String title;
    private ArrayList<ContentBean> lists;

    public String getIcon() {
        return icon;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

}
