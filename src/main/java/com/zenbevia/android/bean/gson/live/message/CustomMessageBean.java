/*
 * Carries one message text with a sender avatar and nick name, fixed at construction.
 */
package com.zenbevia.android.bean.gson.live.message;

import java.io.Serializable;

public class CustomMessageBean implements Serializable {
    private String msg;

    private String nickName;

    private String avatar;

    /**
     * Order is msg, avatar, nickName; swapping the last two strings still compiles.
     */
    public CustomMessageBean(String msg, String avatar, String nickName) {
        this.msg = msg;
        this.avatar = avatar;
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickName() {
        return nickName;
    }


}
