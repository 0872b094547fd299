/*
 * Holds one welcome entry: id, title, description, picture, modelid, url, a nested
 * LiveClassDataBean and an int check_state.
 */
package com.zenbevia.android.bean.gson.welcom;

import com.zenbevia.android.bean.gson.live.LiveClassDataBean;

public class WelBean {
	private String id;
	private String title;
	private String description;
	private String picture;
	private String modelid;
	private String url;
	private LiveClassDataBean live;
	
	/**
	 * The only field with a setter, so it alone changes after construction; as an int it reads 0
	 * until set, where the String fields read null.
	 */
	private int check_state;
	
	public int getCheck_state() {
		return check_state;
	}

	public void setCheck_state(int check_state) {
		this.check_state = check_state;
	}

	public String getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
	
	public LiveClassDataBean getLive() {
		return live;
	}

	public String getPicture() {
		return picture;
	}
	
	public String getModelid() {
		return modelid;
	}
	
	public String getUrl() {
		return url;
	}
}
