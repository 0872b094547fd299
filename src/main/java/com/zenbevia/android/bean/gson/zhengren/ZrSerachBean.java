/*
 * Same shape as ZhengrenKlistDataBean, a ZhengrenBean list plus a String total, but with no
 * setter.
 */
package com.zenbevia.android.bean.gson.zhengren;

import java.util.ArrayList;

public class ZrSerachBean {
	private ArrayList<ZhengrenBean> lists; 
	private String total;
	public ArrayList<ZhengrenBean> getLists() {
		return lists;
	}
	public String getTotal() {
		return total;
	}
	
	
}
