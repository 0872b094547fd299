/*
 * Holds a list of ZhengrenKindBean entries as data, with error and msg strings and no setters.
 */
package com.zenbevia.android.bean.gson.zhengren;

import java.util.ArrayList;

public class ZhengrenKindDataBean {
	private ArrayList<ZhengrenKindBean> data;
	private String error;
	private String msg;

	public ArrayList<ZhengrenKindBean> getData() {
		return data;
	}
	public String getError() {
		return error;
	}
	public String getMsg() {
		return msg;
	}
}
