/*
 * Envelope with a ProductBean payload and String error and msg, matching the SongDataBean and
 * TvDataBean layout.
 */
package com.zenbevia.android.bean.gson.tv.product;

public class ProductDataBean {
    private ProductBean data;
    private String error;
    private String msg;

    public ProductBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

}
