/*
 * Carries a login result: a UserBean payload plus msg and error strings, read through getters
 * only. Nothing in the class ties error to whether data is present.
 */
package com.zenbevia.android.bean.gson.login;

import com.zenbevia.android.bean.gson.UserBean;

public class LoginResultBean
{
    private UserBean data;
    private String          msg;
    private String          error;

    public UserBean getData()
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
