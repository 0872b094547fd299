package com.zenbevia.android.bean.gson.dynamic;

import com.zenbevia.android.bean.gson.person.PersonBean;

import java.util.ArrayList;

/**
 * Same lists and total as DynamicListBean, with an extra list of PersonBean entries alongside
 * them.
 */
public class RecommendDynamicBean {
    private ArrayList<DynamicBean> lists;
    private String total;
    /**
     * Returned as the stored list itself, like lists, so changes made by a caller show up in this
     * bean.
     */
    private ArrayList<PersonBean> yinyueren;

    public ArrayList<DynamicBean> getLists() {
        return lists;
    }

    public String getTotal() {
        return total;
    }

    public ArrayList<PersonBean> getYinyueren() {
        return yinyueren;
    }
}
