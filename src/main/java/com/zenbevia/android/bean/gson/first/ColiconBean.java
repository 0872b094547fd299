/*
 * One header entry of img, moban, title, catid and url Strings, each read through a getter.
 * FirstIndexBean keeps a list of these in its colicons field.
 */
package com.zenbevia.android.bean.gson.first;

public class ColiconBean {
    private String img;//得到标题栏中名字所对应的头像
    private String moban;///得到进去列表里的数据
    private String title;
    private String catid;
    private String url;

    public String getCatid() {
        return catid;
    }

    public String getImg() {
        return img;
    }

    public String getMoban() {
        return moban;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
