/*
 * One Serializable list item whose fields are all Strings: id, title, shijian, thumb, catid,
 * inputtime and url. The url field has no getter, unlike the other six.
 */
package com.zenbevia.android.bean.gson.first;

import java.io.Serializable;

public class HotBean implements Serializable{
    /*"id": 内容id,*/
    private String id;
    /*"title": 歌单标题,*/
    private String title;
    /*"shijian": 用户名,*/
    private String shijian;
    /*"thumb": 缩略图,*/
    private String thumb;
    /*"catid": 栏目id,*/
    private String catid;
    /*"inputtime":时间,*/
    private String inputtime;
    /*跳转地址*/
    private String url;

    public String getCatid() {
        return catid;
    }

    public String getId() {
        return id;
    }

    /**
     * Returned as the raw String, so any date parsing or formatting falls to the caller.
     */
    public String getInputtime() {
        return inputtime;
    }

    public String getShijian() {
        return shijian;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }
}
