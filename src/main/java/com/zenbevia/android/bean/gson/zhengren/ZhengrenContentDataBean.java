/*
 * Response holder with error and msg strings and seven ContentBean lists named lists_ plus a
 * number. Unlike ZhengrenDataBean, it keeps the lists at top level rather than inside a
 * ZhengrenBean.
 */
package com.zenbevia.android.bean.gson.zhengren;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class ZhengrenContentDataBean {
	private String error;
	private String msg;
	/**
	 * Package-private and without setters; each getter returns the stored list itself, or null
	 * when unset.
	 */
	ArrayList<ContentBean> lists_21;
    ArrayList<ContentBean> lists_20;
    ArrayList<ContentBean> lists_31;
   
    ArrayList<ContentBean> lists_30;
    ArrayList<ContentBean> lists_28;
    ArrayList<ContentBean> lists_29;
    ArrayList<ContentBean> lists_43;
	public String getError() {
		return error;
	}
	public ArrayList<ContentBean> getLists_21() {
		return lists_21;
	}
	public ArrayList<ContentBean> getLists_20() {
		return lists_20;
	}
	public ArrayList<ContentBean> getLists_31() {
		return lists_31;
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
	public ArrayList<ContentBean> getLists_43() {
		return lists_43;
	}
	public String getMsg() {
		return msg;
	}
}
