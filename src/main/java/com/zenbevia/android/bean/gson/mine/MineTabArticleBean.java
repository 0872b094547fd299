/*
 * Groups one tab's data: a single ContentlistListBean under mine, a ContentBean list, CategoryBean
 * entries and a total string. In MineTabContentBean, mine is a list instead of one object.
 */
package com.zenbevia.android.bean.gson.mine;

import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class MineTabArticleBean
{
    private ContentlistListBean         mine;
    private ArrayList<ContentBean>        lists;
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

    public ContentlistListBean getMine()
    {
        return mine;
    }

    public String getTotal()
    {
        return total;
    }
}
