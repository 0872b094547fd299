/*
 * Serializable pair of a title and its ContentBean jiemu_lists; the list's elements must also be
 * Serializable for writing to succeed.
 */
package com.zenbevia.android.bean.gson.tv.product;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBean implements Serializable{
    private String title;

    private ArrayList<ContentBean> jiemu_lists;

    public ArrayList<ContentBean> getJiemu_lists() {
        return jiemu_lists;
    }

    public String getTitle() {
        return title;
    }
}
