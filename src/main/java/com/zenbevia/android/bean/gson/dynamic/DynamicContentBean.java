/*
 * Pairs an error string with a single DynamicBean, read back through two getters.
 */
package com.zenbevia.android.bean.gson.dynamic;

public class DynamicContentBean {
    private String error;
    private DynamicBean data;

    public DynamicBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
