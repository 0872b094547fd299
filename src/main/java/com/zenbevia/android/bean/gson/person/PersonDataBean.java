/*
 * Wraps a PersonBean under the field info rather than data, next to msg and error strings, with
 * getters only.
 */
package com.zenbevia.android.bean.gson.person;

public class PersonDataBean
{
    private PersonBean info;
    private String         msg;
    private String         error;

    public String getError()
    {
        return error;
    }

    public PersonBean getInfo()
    {
        return info;
    }

    public String getMsg()
    {
        return msg;
    }
}
