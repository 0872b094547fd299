/*
 * Pairs a PersonBean user with a flag string; being Serializable, it can only be written if user
 * is null or itself serializable.
 */
package com.zenbevia.android.bean.gson.live.group;

import com.zenbevia.android.bean.gson.person.PersonBean;

import java.io.Serializable;

public class GroupMemberBean implements Serializable {

    private PersonBean user;
    private String flag;

    public String getFlag() {
        return flag;
    }

    public PersonBean getUser() {
        return user;
    }
}
