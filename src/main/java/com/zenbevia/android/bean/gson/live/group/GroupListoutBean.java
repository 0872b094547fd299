/*
 * Wraps a plain list of PersonBean entries with error and msg, unlike GroupListDataBean, whose
 * members wrap each user together with a flag.
 */
package com.zenbevia.android.bean.gson.live.group;

import com.zenbevia.android.bean.gson.person.PersonBean;

import java.util.ArrayList;

public class GroupListoutBean {

    private String error;
    private String msg;
    private ArrayList<PersonBean> data;

    public ArrayList<PersonBean> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
