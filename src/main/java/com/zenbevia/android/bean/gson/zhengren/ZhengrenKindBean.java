/*
 * Pairs a name and typeid with a nested ZhengrenKlistDataBean. setData is the only mutator and
 * swaps in a different list holder.
 */
package com.zenbevia.android.bean.gson.zhengren;

/**
 * 证人分类数据
 *
 */
public class ZhengrenKindBean {
	private ZhengrenKlistDataBean data; // 下面证人列表数据集合嵌套
	private String name;
	private String typeid;// 证人分类id

	public ZhengrenKlistDataBean getData() {
		return data;
	}

	public String getName() {
		return name;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setData(ZhengrenKlistDataBean data) {
		this.data = data;
	}
}
