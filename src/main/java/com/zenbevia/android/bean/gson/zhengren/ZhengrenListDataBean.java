/*
 * Wraps one ZhengrenKlistDataBean as data with error and msg strings, the same nesting
 * ZhengrenKindBean uses.
 */
package com.zenbevia.android.bean.gson.zhengren;

public class ZhengrenListDataBean {
	private ZhengrenKlistDataBean data;
	private String error;
	private String msg;

	public ZhengrenKlistDataBean getData() {
		return data;
	}
	public String getError() {
		return error;
	}
	public String getMsg() {
		return msg;
	}

}
