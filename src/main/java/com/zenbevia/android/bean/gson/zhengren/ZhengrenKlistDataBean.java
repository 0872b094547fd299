/*
 * Holds a ZhengrenBean list and a String total. Nothing here ties total to lists.size().
 */
package com.zenbevia.android.bean.gson.zhengren;

import java.util.ArrayList;

public class ZhengrenKlistDataBean {
	//下面的证人数据集合
	private ArrayList<ZhengrenBean> lists;
	private String total;

	public ArrayList<ZhengrenBean> getLists() {
		return lists;
	}
	public String getTotal() {
		return total;
	}

	public void setLists(ArrayList<ZhengrenBean> lists) {
		this.lists = lists;
	}

}
