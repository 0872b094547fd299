package com.zenbevia.android.bean.gson;

/**
 * Response holder with a DataBean payload plus error, fans and msg strings, each exposed only
 * through a getter.
 */
public class ResultBean {

    private DataBean data;
    private String error;
    private String fans;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getFans() {
        return fans;
    }

    public String getMsg() {
        return msg;
    }
}
