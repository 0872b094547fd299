/*
 * Data holder for a comment, with its author as a PersonBean and its replies as ReplyBean items.
 * No constructor or setter assigns most fields, so only reflection can fill them; setSupport is
 * the one setter, letting support change after loading.
 */
package com.zenbevia.android.bean.gson;

import com.zenbevia.android.bean.gson.person.PersonBean;

import java.util.ArrayList;

public class CommentBean {

    private String id;
    private String content;
    private String frendly_time;
    private String support;

    private PersonBean user;
    private ArrayList<ReplyBean> replylist;


    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFrendly_time() {
        return frendly_time;
    }

    public String getSupport() {
        return support;
    }

    public PersonBean getUser() {
        return user;
    }

    public ArrayList<ReplyBean> getReplylist() {
        return replylist;
    }

    public void setSupport(String support) {
        this.support = support;
    }
}
