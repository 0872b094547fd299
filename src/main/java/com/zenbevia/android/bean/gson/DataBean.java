package com.zenbevia.android.bean.gson;

/**
 * Holds a single id, as used for the data object inside ResultBean.
 */
public class DataBean {

    private String id;

    public DataBean() {
    }

    public String getId() {
        return id;
    }
}
