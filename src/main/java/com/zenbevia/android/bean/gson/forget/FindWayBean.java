/*
 * Carries two int flags, ismobile and isemail, with mobile, email and token Strings, all read
 * through getters.
 */
package com.zenbevia.android.bean.gson.forget;

import java.io.Serializable;

public class FindWayBean implements Serializable{
    /**"ismobile": 是否验证手机 1:是 0:否,
     "isemail": 是否验证邮箱 1:是 0:否*/
    private int ismobile;
    /**
     * Kept as an int like ismobile, so callers can compare it with 1 or 0 directly, with no string
     * parsing.
     */
    private int isemail;
    private String mobile;//手机号,
    private String email;//邮箱,
    private String token;//秘钥

    public String getEmail() {
        return email;
    }

    public int getIsemail() {
        return isemail;
    }

    public int getIsmobile() {
        return ismobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }
}
