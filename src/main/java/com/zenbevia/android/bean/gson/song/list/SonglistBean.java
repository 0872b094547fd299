/*
 * Carries one song list: its id, author uid, title, thumbnail, content, url and is_original value
 * as strings, its tags, its songs as ContentBean entries in lists, and its author as a PersonBean.
 * Getters return the stored references, not copies, and a field never set reads as null. Only id,
 * uid, title and thumb have setters.
 */
package com.zenbevia.android.bean.gson.song.list;

import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A song list (radio) with its songs in lists, its tags and its author.
 */
public class SonglistBean implements Serializable {

    private String id;
    private String uid;
    private String title;
    private String thumb;
    private String content;
    private String url;
    /**
     * A string, not a boolean, so callers compare its text.
     */
    private String is_original;
    private ArrayList<TagBean> tags;
    private ArrayList<ContentBean> lists;
    private PersonBean user;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_original() {
        return is_original;
    }

    public ArrayList<TagBean> getTags() {
        return tags;
    }

    /**
     * May be null when nothing filled it; callers should check before iterating.
     */
    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public PersonBean getUser() {
        return user;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
