/*
 * Describes one section of the recommend page: its id, title, label, thumbnail, link, model and
 * type ids, action text, and the ContentBean items it lists. ScoreIndexBean holds these sections
 * in its recommend and trump_tv lists.
 */
package com.zenbevia.android.bean.gson.score.index;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * 推荐页面列表
 */
public class RecommendBean {

    /**
     * total is text, not a number, so it needs parsing before any arithmetic with lists.size().
     */
    private String total;
    private String id;
    private String title;
    private String label;
    private String thumb;
    private String url;
    private String modelid;
    private String typeid;
    private String action;
    private ArrayList<ContentBean> lists;

    public String getAction() {
        return action;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public String getModelid() {
        return modelid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getUrl() {
        return url;
    }
}
