package com.zenbevia.android.bean.gson;

import java.util.ArrayList;

/**
 * Holds CommentBean lists in data and in wonderful, plus total, pages and page as strings; pages
 * and page have no getter.
 */
public class CommentListBean {

    private String total;
    private String pages;
    private String page;

    private ArrayList<CommentBean> data;
    private ArrayList<CommentBean> wonderful;

    public ArrayList<CommentBean> getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }

    public ArrayList<CommentBean> getWonderful() {
        return wonderful;
    }

}
