package com.zenbevia.android.bean.gson;

import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;

import java.util.ArrayList;

/**
 * Groups several lists that arrive together: hot_lists and lists of ContentBean, tags as TagBean
 * and yinyueren as PersonBean, plus a total kept as a String.
 */
public class ContentlistListBean {

    /**
     * Each list stays null unless something sets it; no getter substitutes an empty list.
     */
    private String total;
    private ArrayList<ContentBean> hot_lists;
    private ArrayList<ContentBean> lists;
    private ArrayList<TagBean> tags;
    private ArrayList<PersonBean> yinyueren;

    public ArrayList<ContentBean> getHot_lists() {
        return hot_lists;
    }

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public ArrayList<TagBean> getTags() {
        return tags;
    }

    public String getTotal() {
        return total;
    }

    public ArrayList<PersonBean> getYinyueren() {
        return yinyueren;
    }

}
