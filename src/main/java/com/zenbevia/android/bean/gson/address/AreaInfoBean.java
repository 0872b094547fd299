/*
 * Pairs an error string with a single AreaBean, read back through two getters.
 */
package com.zenbevia.android.bean.gson.address;

public class AreaInfoBean {
    private String error;
    private AreaBean data;

    public AreaBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
