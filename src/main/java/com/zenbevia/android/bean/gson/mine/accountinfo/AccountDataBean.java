/*
 * Wraps an AccountInfoBean payload with error and msg strings. Each getter returns whatever was
 * assigned elsewhere, possibly null.
 */
package com.zenbevia.android.bean.gson.mine.accountinfo;

public class AccountDataBean
{
    private AccountInfoBean data;
    private String              error;
    private String              msg;

    public AccountInfoBean getData()
    {
        return data;
    }

    public String getError()
    {
        return error;
    }

    public String getMsg()
    {
        return msg;
    }
}
