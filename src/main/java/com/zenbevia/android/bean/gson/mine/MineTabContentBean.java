/*
 * Has the same shape as MineTabArticleBean, except that mine is an ArrayList of ContentBean, so
 * mine and lists share one element type. category holds CategoryBean entries, and total stays a
 * String.
 */
package com.zenbevia.android.bean.gson.mine;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class MineTabContentBean
{
    private ArrayList<ContentBean> mine;
    private ArrayList<ContentBean> lists;
    private ArrayList<CategoryBean> category;
    private String                         total;

    public ArrayList<CategoryBean> getCategory()
    {
        return category;
    }

    public ArrayList<ContentBean> getLists()
    {
        return lists;
    }

    public ArrayList<ContentBean> getMine()
    {
        return mine;
    }

    public String getTotal()
    {
        return total;
    }
}
