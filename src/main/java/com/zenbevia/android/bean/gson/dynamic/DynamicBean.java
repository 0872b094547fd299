/*
 * Holder of one feed entry. Its fields are read through getters, and only the like and comment
 * counts can be changed after decoding. A PersonBean and an ObjectBean hang off each entry, and
 * either is null when the server omits it.
 */
package com.zenbevia.android.bean.gson.dynamic;

import com.zenbevia.android.bean.gson.person.PersonBean;
import java.io.Serializable;

/**
 * One feed entry; type selects the row layout, data is the shared object.
 */
public class DynamicBean implements Serializable {

    private String id;
    private String type;
    private String type_title;
    private String content;
    private String time;
    /**
     * likes and comments are the only mutable fields, so a screen can change the counts on the
     * loaded entry in place. They are strings, so incrementing means parsing, adding and writing
     * the text back.
     */
    private String likes;
    private String comments;
    private PersonBean user;
    private ObjectBean data;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getType_title() {
        return type_title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getLikes() {
        return likes;
    }

    public String getComments() {
        return comments;
    }

    public PersonBean getUser() {
        return user;
    }

    public ObjectBean getData() {
        return data;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
