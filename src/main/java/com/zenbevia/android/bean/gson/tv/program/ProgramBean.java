/*
 * Holds one program record: identifying strings, an ad list with a timeout, nested song, score and
 * content lists, a video, a PersonBean user and purchase fields. Only the ten-argument constructor
 * and the two ads setters assign anything in this class, so every other field stays null unless
 * something outside this class fills it. Getters hand back the stored objects themselves, so a
 * caller that edits a returned list edits this bean's list.
 */
package com.zenbevia.android.bean.gson.tv.program;

import com.zenbevia.android.bean.gson.ad.AdDataBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;

import java.util.ArrayList;
import java.util.List;

public class ProgramBean {
	private String id;
	private String title;
	private String thumb;
	private String username;
	private String uid;
	private String zhengquid;
	private String qupuid;
	private String recordtime;
	/**
	 * Filled from the constructor's goods_type_id parameter; the spelling differs between
	 * parameter and field, and the getter follows the field.
	 */
	private String goods_typeid;
	private String vip_flag;
	
	//广告
		private List<AdDataBean> ads;
		/**
		 * Evaluates to 1800 on every instance because the constructor leaves it alone; only
		 * setAds_timeout changes it. Nothing in this class fixes the unit.
		 */
		private long ads_timeout = 60*30;
		//节目
		private String jiemuid;
		private String jiemus;
		
		private String url;
		
		private String hits;
		
		private ArrayList<SongBean> zhengqu_lists;
		private ArrayList<ContentBean> lists;
		
		private ArrayList<SongBean> banzou_lists;
		//曲谱list
		private ArrayList<ScoreBean> qupu_lists;
		
		private ContentBean video;
		private String content; 

		private String audio;
		
		private String zhengren;
		private String zhengrenid;
		
		private ArrayList<ContentBean> jiemu_lists;
		
		/**
		 * Kept as a String, as are vip_flag, hits and bought, so callers compare or parse the text
		 * themselves.
		 */
		private String is_buy;
		
		private ArrayList<FileBean> file;
		
		private String  goodsid;
		private String  catid; 
		private String  inputtime; //发布时间
		private String  bought;   //已购买用户数量
		
		public ArrayList<FileBean> getFile() {
			return file;
		}
		
		private PersonBean user;

		public ArrayList<ContentBean> getJiemu_lists() {
			 return jiemu_lists;
		 }
		
		public List<AdDataBean> getAds() {
			return ads;
		}
		
		public String getVip_flag() {
			return vip_flag;
		}
		
		public void setAds(List<AdDataBean> ads) {
			this.ads = ads;
		}
		public long getAds_timeout() {
			return ads_timeout;
		}
		public void setAds_timeout(long ads_timeout) {
			this.ads_timeout = ads_timeout;
		}
		
		 public String getId() {
			return id;
		}
		 public String getTitle() {
			return title;
		}
		 public String getThumb() {
			return thumb;
		}
		 public String getUsername() {
			return username;
		}
		public String getUid() {
			return uid;
		}
		public String getZhengquid() {
			return zhengquid;
		}
		 public String getQupuid() {
			return qupuid;
		}
		 public String getRecordtime() {
			return recordtime;
		}
		 public String getJiemuid() {
			return jiemuid;
		}
		 public String getJiemus() {
			return jiemus;
		}
		 public ArrayList<SongBean> getZhengqu_lists() {
			return zhengqu_lists;
		}
		 public ArrayList<ContentBean> getLists() {
			return lists;
		}
		 public ArrayList<SongBean> getBanzou_lists() {
			return banzou_lists;
		}
		 public ArrayList<ScoreBean> getQupu_lists() {
			return qupu_lists;
		}
		 public ContentBean getVideo() {
			return video;
		}
		 public String getContent() {
			return content;
		}
		 public String getAudio() {
			return audio;
		}
		public String getZhengren() {
			return zhengren;
		}
		public String getZhengrenid() {
			return zhengrenid;
		}
		/**
		 * Assigns id through vip_flag in declaration order. All ten parameters are Strings, so two
		 * swapped arguments still compile and land in the wrong fields. ads stays null and
		 * ads_timeout keeps 1800.
		 */
		public ProgramBean(String id, String title, String thumb, String username, String uid, String zhengquid,
				String qupuid, String recordtime,String goods_type_id,String vip_flag ) {
			this.id = id;
			this.title = title;
			this.thumb = thumb;
			this.username = username;
			this.uid = uid;
			this.zhengquid = zhengquid;
			this.qupuid = qupuid;
			this.recordtime = recordtime;
			this.goods_typeid  = goods_type_id; 
			this.vip_flag = vip_flag;
		}
		 public PersonBean getUser() {
			return user;
		}
		 public String getGoodsid() {
			return goodsid;
		}
		 public String getCatid() {
			return catid;
		}
		 public String getInputtime() {
			return inputtime;
		}
		 public String getBought() {
			return bought;
		}
		 public String getHits() {
			return hits;
		}

		 public String getGoods_typeid() {
			return goods_typeid;
		}

		 public String getUrl() {
			return url;
		}
		 public String getIs_buy() {
			return is_buy;
		}
}
