package com.zenbevia.android.bean.gson;

import java.util.ArrayList;

/**
 * Wraps an overall status string with a list of SignBean items.
 */
public class SignStatusBean {

    private String status;
    private ArrayList<SignBean> lists;

    public ArrayList<SignBean> getLists() {
        return lists;
    }

    public String getStatus() {
        return status;
    }


}
