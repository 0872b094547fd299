/*
 * Wraps one package-private ZhengrenBean as data beside error and msg strings.
 */
package com.zenbevia.android.bean.gson.zhengren;

 public  class ZhengrenDataBean {
	private String error;
	private String msg;
	ZhengrenBean data;
	
	public ZhengrenBean getData() {
		return data;
	}
	public String getError() {
		return error;
	}
	public String getMsg() {
		return msg;
	}
}
