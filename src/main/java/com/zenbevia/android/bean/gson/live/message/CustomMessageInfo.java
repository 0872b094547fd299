/*
 * Holds one chat message whose content, uid, avatar and user name come from the constructor, while
 * id stays null.
 */
package com.zenbevia.android.bean.gson.live.message;

public class CustomMessageInfo {


    private String content;

    private String avatar;

    private String username;

    private String uid;

    private String time;

    private String id;

    public CustomMessageInfo(String content, String uid, String avatar, String username) {
        this.content = content;
        this.avatar = avatar;
        this.username = username;
        this.uid = uid;
    }

    // Defaults to the current time in seconds when no time was set
    public String getTime() {
        if (time == null) {
            // Integer division drops the milliseconds, e.g. 5999 ms gives "5"; the result is
            // cached, so later calls return that first reading.
            time = String.valueOf(System.currentTimeMillis() / 1000);
        }
        return time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
