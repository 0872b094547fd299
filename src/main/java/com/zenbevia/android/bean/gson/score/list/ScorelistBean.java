/*
 * Carries one score list: its id, author uid, title, thumbnail, content, url and is_original value
 * as strings, its tags, three lists of ContentBean entries (lists, pudan_lists, qudan_lists), its
 * author as a PersonBean, and the product both as goodsid and as a ProductBean. Getters hand back
 * the stored references themselves, so a list a caller changes is changed in the bean too, and any
 * field never set reads as null. Only id, uid, title and thumb can be set after construction.
 */
package com.zenbevia.android.bean.gson.score.list;

import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A score list (column) with its scores in lists, its tags, its author and the product that sells it.
 */
public class ScorelistBean implements Serializable {

    private String id;
    private String uid;
    private String title;
    private String thumb;
    private String content;
    private String url;
    /**
     * Kept as a string, not a boolean, so callers compare its text.
     */
    private String is_original;
    private ArrayList<TagBean> tags;
    private ArrayList<ContentBean> lists;
    private PersonBean user;
    private String goodsid;
    /**
     * goodsid and goods are separate fields, and nothing here keeps them in step; one can be set
     * while the other is null.
     */
    private ProductBean goods;
    private ArrayList<ContentBean> pudan_lists;
    private ArrayList<ContentBean> qudan_lists;

    /**
     * Leaves every field null, including the four lists.
     */
    public ScorelistBean() {
    }

    /**
     * Fills only id, title and thumb, for an entry built in code; tags, lists, user and goods stay
     * null, so callers must check before iterating.
     */
    public ScorelistBean(String id, String title, String thumb) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
    }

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

    public ArrayList<ContentBean> getLists() {
        return lists;
    }

    public PersonBean getUser() {
        return user;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public ProductBean getGoods() {
        return goods;
    }

    public ArrayList<ContentBean> getPudan_lists() {
        return pudan_lists;
    }

    public ArrayList<ContentBean> getQudan_lists() {
        return qudan_lists;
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
