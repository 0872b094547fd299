/*
 * Read-only holder of one decoded reply: private fields with getters only, so values come from
 * reflection-based decoding or deserialization. It keeps a username string and a PersonBean side
 * by side, and either may be null when its key is missing.
 */
package com.zenbevia.android.bean.gson;

import com.zenbevia.android.bean.gson.person.PersonBean;
import java.io.Serializable;

/**
 * One reply under a comment (the "replylist" entries of CommentBean).
 */
public class ReplyBean implements Serializable {

    private String id;
    private String username;
    private String content;
    private PersonBean user;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public PersonBean getUser() {
        return user;
    }
}
