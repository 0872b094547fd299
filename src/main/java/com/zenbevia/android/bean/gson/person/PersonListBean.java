/*
 * Pairs a list of PersonBean with a total String. total is not computed from lists.size().
 */
package com.zenbevia.android.bean.gson.person;

import java.util.ArrayList;

public class PersonListBean
{
    private ArrayList<PersonBean> lists;
    private String                  total;

    public ArrayList<PersonBean> getLists()
    {
        return lists;
    }

    public String getTotal()
    {
        return total;
    }
}
