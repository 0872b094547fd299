/*
 * Sends requests that add an item to a collection, save a new item order or remove an item,
 * choosing the endpoint from a type code. The add and reorder calls wrap the caller's work in
 * their own callback. That callback parses a ResultBean, treats an error field of "0" as success,
 * shows a toast and broadcasts one of the action strings declared here.
 */
package com.zenbevia.android.data;

import android.content.Intent;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.lzy.okgo.cache.CacheMode;

import anim.LoveAnimUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 曲集/谱集相关接口
 */
public class PlaylistApi {

	public static final String ORDER_SCORE_ACTION = "ORDER_SCORE";
	public static final String ADDTO_SCORE_ACTION = "ADDTO_SCORE";
	public static final String ADDTO_SONG_ACTION = "ADDTO_SONG";

	public static void addToPlaylist(final BaseActivity activity, String playType, String qudanpuid, final String id, final String qudanpuName,
			final DownloadCallback callback) {
		// Type "27" selects the pudan endpoint and the first label, and "24" selects the qudan
		// endpoint and the second label. Any other type keeps the second label with an empty base
		// URL.
		final String name = playType.equals("27") ? "谱集" : "曲集";
		String url = playType.equals("27") ? ApiEndpoints.addPudanContentUrl()
				: playType.equals("24") ?
				ApiEndpoints.addQudanContentUrl() : "";
		url += qudanpuid + "&q=json&device=android";
		url = ApiEndpoints.appendUserParams(activity, url);
		LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
		postParams.put("id", id);

		activity.retryRequest(url,
				new DownloadCallback() {
					@Override
					public void onFinished(String string) throws Exception {
					ResultBean resultBean = new Gson().fromJson(string,
							ResultBean.class);
					if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError())
							&& resultBean.getError().equals("0")) {
						boolean isScorePudan = playType.equals("27");
						// An id of "0" shows the love animation instead of the named toast. Its
						// text depends on whether the type is "27".
						if ("0".equals(id)) {
							LoveAnimUtils.show(activity, R.drawable.icon_loved_my, activity.getResources().getString( isScorePudan ? R.string.add_myscore_love : R.string.add_mysong_love));
						} else
							CommonUtils.showToast(activity,"加入到" + name + "："
								+ qudanpuName + " 成功~");
						// The caller is notified before the ADDTO_SCORE_ACTION or
						// ADDTO_SONG_ACTION broadcast is sent.
						callback.onFinished(string);
						Intent intent = new Intent(
								playType.equals("27") ?
										ADDTO_SCORE_ACTION : ADDTO_SONG_ACTION);
						activity.sendBroadcast(intent);
					} else {
						if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg()))
							CommonUtils.showToast(activity, resultBean.getMsg());
						// A response whose error field is not "0" becomes a generic exception for
						// the caller. The server's message is shown first when present.
						callback.onError(new Exception());
					}
				}

				@Override
				public void onError(Exception e) {
					CommonUtils.showToast(activity, "加入到" + name + "："
							+ qudanpuName + " 失败！");
					callback.onError(e);
				}
			},postParams,CacheMode.NO_CACHE);
	}

	public static void reorderSongs( 	final BaseActivity activity,final String qupudanid,
											ArrayList<ContentBean> list ,
			final BackTitleSaveTopbar topbar) {
		String url = qupudanid
				+ "&q=json&device=android";
		url = ApiEndpoints.appendUserParams(activity,
                ApiEndpoints.qupuColumnUrl() + url);
		LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
		// Each item becomes two indexed form fields, its id and its position. Three items give
		// qupuids[0] to qupuids[2] with listorders "0", "1" and "2".
		for (int i = 0; i < list.size(); i++) {
			ContentBean personBean = list.get(i);
			postParams.put("qupuids[" + i + "]", personBean.getId());
			postParams.put("listorders[" + i + "]", String.valueOf(i));
		}

		// Save stays disabled until either callback runs. A response whose error field is not "0"
		// only re-enables it, with no toast.
		topbar.setSaveEnabled(false);
		activity.retryRequest(url,
				new DownloadCallback() {
					@Override
					public void onFinished(String string) throws Exception {
						topbar.setSaveEnabled(true);
						ResultBean resultBean = new Gson().fromJson(string,
								ResultBean.class);
						if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError())
								&& resultBean.getError().equals("0")) {
							CommonUtils.showToast(activity, "调整顺序成功");
							Intent intent = new Intent(ORDER_SCORE_ACTION);
							activity.sendBroadcast(intent);
							// The ORDER_SCORE_ACTION broadcast goes out before the activity
							// finishes.
							activity.finish();
						}
					}

					@Override
					public void onError(Exception e) {
						topbar.setSaveEnabled(true);
						CommonUtils.showToast(activity, "调整顺序失败!");
					}
			},postParams,CacheMode.NO_CACHE);
	}

	/**
	 *	按类型拼接地址后请求，类型为20时提示开发中
	 */
	public static void requestByType(BaseActivity activity, String type, String id, String playid,
									 DownloadCallback callback) {
		String url = "";
		// Each type names the id and playid parameters differently. For "27", playid is sent as id
		// and id as qupuid.
		switch (type) {
			case "27":
				url = ApiEndpoints.deletePudanContentUrl() + "&id=" + playid
						+ "&qupuid=" + id;
				break;
			case "24":
				url = ApiEndpoints.deleteQudanContentUrl() + "&id=" + playid
						+ "&zhengquid=" + id;
				break;
			case "28":
				url = ApiEndpoints.deleteQupuUrl() + "&zhuanlanid=" + playid
						+ "&id=" + id;
				break;
			case "20":
				CommonUtils.showToast(activity,activity.getString(R.string.developing));
				break;
		}
		// Type "20" and unknown types leave the URL empty, so nothing is sent and the callback is
		// never called.
		if (url.isEmpty()) return;
		url = ApiEndpoints.appendUserParams(activity, url);
		activity.requestCached(url,callback);
	}

}
