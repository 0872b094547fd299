/*
 * Serializable record with id, title, description, thumb, url, content, a UserBean and nine
 * ContentBean lists named lists_ plus a number. Java serialization walks the nested objects too,
 * so writing an instance throws NotSerializableException if a non-null UserBean or ContentBean is
 * not serializable.
 */
package com.zenbevia.android.bean.gson.zhengren;

import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhengrenBean implements Serializable{

	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public String getId() {
		return id;
	}
	public String getThumb() {
		return thumb;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public UserBean getUser() {
		return user;
	}

	private String  id; 
    private String  title;
    private String  description;//描述
    private String  thumb;
    private String  url ;
    private String content; 
    private UserBean user;
    /**
     * These lists are package-private, so classes in this package can read or replace them without
     * the getters. ZhengrenContentDataBean carries seven of the same suffixes, lacking 24 and 27.
     */
    ArrayList<ContentBean> lists_21;
    ArrayList<ContentBean> lists_20;
    ArrayList<ContentBean> lists_31;
    ArrayList<ContentBean> lists_24;
    ArrayList<ContentBean> lists_30;
    ArrayList<ContentBean> lists_28;
    ArrayList<ContentBean> lists_29;
    ArrayList<ContentBean> lists_27;
    ArrayList<ContentBean> lists_43;
	public ArrayList<ContentBean> getLists_21() { 
		return lists_21;
	}
	public ArrayList<ContentBean> getLists_20() {
		return lists_20;
	}
	public ArrayList<ContentBean> getLists_31() {
		return lists_31;
	}
	public ArrayList<ContentBean> getLists_24() {
		return lists_24;
	}
	public ArrayList<ContentBean> getLists_30() {
		return lists_30;
	}
	public ArrayList<ContentBean> getLists_28() {
		return lists_28;
	}
	public ArrayList<ContentBean> getLists_29() {
		return lists_29;
	}
	public ArrayList<ContentBean> getLists_27() {
		return lists_27;
	}
	public ArrayList<ContentBean> getLists_43() {
		return lists_43;
	}
}
