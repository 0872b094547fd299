/*
 * Holds a column's header (a PersonBean user plus thumb, title, url and total strings) and its
 * list of ContentBean entries. Every field is read through a getter only, and nothing in the class
 * assigns any field.
 */
package com.zenbevia.android.bean.gson.livecolumn;

import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class LiveColumnBean
{
    private PersonBean                user;
    private String                    thumb;
    private String                    title;
    private String                    url;
    /**
     * total is a String that is kept apart from lists and is never computed from lists.size(), so
     * the two can differ.
     */
    private String                    total;
    private ArrayList<ContentBean> lists;

    public ArrayList<ContentBean> getLists()
    {
        return lists;
    }

    public String getThumb()
    {
        return thumb;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTotal()
    {
        return total;
    }

    public String getUrl()
    {
        return url;
    }

    public PersonBean getUser()
    {
        return user;
    }
}
