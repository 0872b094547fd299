/*
 * Holds an address-list reply: an error string plus an ArrayList of AddressBean entries, read back
 * through two getters.
 */
package com.zenbevia.android.bean.gson.address;

import java.util.ArrayList;

/**
 * 内容摘要: 地址列表
 */

public class AddressListbean {
    private String error;
    private ArrayList<AddressBean> data;

    public String getError() {
        return error;
    }

    public ArrayList<AddressBean> getData() {
        return data;
    }
}
