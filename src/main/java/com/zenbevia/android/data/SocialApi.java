/*
 * Sends follow, favorite and subscription requests, most of them behind a login check. When no
 * stored user with a uid exists, LoginActivityV1 is started instead and the callback is not
 * called. Most removals first show an AskAgainDialog and send the request only on confirm;
 * cancelling reports an error to the callback. Status and list queries skip the login check and go
 * straight to requestCached.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.ui.self.dialog.AskAgainDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import app.db.UserSession;

import java.util.ArrayList;

/**
 * 关注/收藏/订阅相关接口
 */
public class SocialApi {

	public static final String ADD_COLLECT_ACTION = "ADD_COLLECT";
	public static final String DELETE_COLLECT_ACTION = "DELETE_COLLECT";
	public static final String ADD_FOLLOW_ACTION = "ADD_FOLLOW";
	public static final String DELETE_FOLLOW_ACTION = "DELETE_FOLLOW";

	//添加关注
	public static void followUser(BaseActivity activity,String uid, DownloadCallback
			callback) {
		// Adding a favorite uses the same gate, and the URL is built only after it passes.
		UserBean userBean = UserSession.loadCurrentUser(activity);
		if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
			String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.addFollowUrl());
			url += "&followid=" + uid;
			activity.requestCached(url,callback);
		} else {
			LoginActivityV1.start(activity);
		}
	}

	//添加收藏
	public static void addCollect(BaseActivity activity,String id, String modelid, DownloadCallback
			callback) {
		UserBean userBean = UserSession.loadCurrentUser(activity);
		if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
			String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.addFavoriteUrl()) + "&id=" + id + "&modelid="
					+ modelid;
			activity.requestCached(url,callback);

		} else {
			LoginActivityV1.start(activity);
		}
	}

	//检测是否关注
	public static void checkFollow(BaseActivity activity,String uid, DownloadCallback callback) {
		String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.checkFollowUrl());
		url += "&followid=" + uid;
		activity.requestCached(url,callback);
	}
	//获得收藏状态
	public static void getCollectStatus(BaseActivity activity,String id,String collectType,DownloadCallback callback) {
		// collectType is sent as the modelid parameter.
		String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.checkFavoriteUrl());
		url += "&id=" + id + "&modelid=" + collectType;
		activity.requestCached(url,callback);
	}

	//获得关注状态
	public static void batchFollowStatus(BaseActivity activity,ArrayList<PersonBean> dates,DownloadCallback callback) {
		String url = ApiEndpoints.checkFollowUrl();
		url = ApiEndpoints.appendUserParams(activity, url);
		if (dates != null && dates.size() > 0) {
			// Uids are joined with a trailing comma, which is then cut off, so uids 1, 2 and 3
			// give followid=1,2,3. A null or empty list sends nothing and leaves the callback
			// uncalled.
			String ids = "";
			for (PersonBean bean : dates) {
				ids += bean.getUid() + ",";
			}
			ids = ids.substring(0, ids.length() - 1);
			activity.requestCached(url + ("&followid=" + ids),callback);
		}
	}

	public static void unfollowUser(final BaseActivity activity,final String spaceUid,final DownloadCallback
			callback) {
		UserBean userBean = UserSession.loadCurrentUser(activity);
		if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
			// The unfollow request is sent only from onConfirm. onCancel passes the callback an
			// exception carrying the cancel string resource.
			new AskAgainDialog(activity, "是否取消关注？", "确认",
					new AskAgainDialog.AskAgainCallback() {

						@Override
						public void onConfirm() {
							String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.deleteFollowUrl());
							url += "&followid=" + spaceUid;
							activity.requestCached(url,callback);
						}

						@Override
						public void onCancel() {
							callback.onError(new Exception(activity.getResources()
									.getString(R.string.cancle)));
						}
					}).show();
		} else {
			LoginActivityV1.start(activity);
		}
	}

	public static void cancelCollectOrSubscribe(final BaseActivity activity, final String id, final String modelid, final DownloadCallback
			callback) {
		UserBean userBean = UserSession.loadCurrentUser(activity);
		if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
			String msg = "";
			// modelid must not be null, since switching on a null String throws
			// NullPointerException. Models "20", "28" and "31" get the unsubscribe prompt, and
			// "24" and "27" get the unfavorite prompt.
			switch (modelid) {
				case "20":
				case "28":
				case "31":
					msg = "是否确认取消订阅？";
					break;
				case "24":
				case "27":
					msg = "是否确认取消收藏？";
					break;
			}
			// Only model ids with a prompt ask for confirmation. Any other model id is deleted at
			// once through the same URL.
			if (CommonUtils.isNotEmpty(msg)) {
				String tempMsg = msg;
				new AskAgainDialog(activity, tempMsg, "确认",
						new AskAgainDialog.AskAgainCallback() {

							@Override
							public void onConfirm() {
								String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.deleteCollectUrl());
								url += "&id=" + id + "&modelid=" + modelid;
								activity.requestCached(url,callback);
							}

							@Override
							public void onCancel() {
								// The cancel is reported with the literal message "cancle", not
								// the string resource that unfollowUser uses.
								callback.onError(new Exception("cancle"));
							}
						}).show();
			} else {
				String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.deleteCollectUrl());
				url += "&id=" + id + "&modelid=" + modelid;
				activity.requestCached(url,callback);
			}
		} else {
			LoginActivityV1.start(activity);
		}
	}
	public static void deleteItem(final BaseActivity activity, final String id, final DownloadCallback
			callback) {
		UserBean userBean = UserSession.loadCurrentUser(activity);
		if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
			new AskAgainDialog(activity, "是否确认删除？", "确认",
					new AskAgainDialog.AskAgainCallback() {

						@Override
						public void onConfirm() {
							String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.deleteCollectUrl());
							// Deletion uses the collect-removal endpoint with modelid fixed to 30.
							url += "&id=" + id + "&modelid=30";
							activity.requestCached(url,callback);
						}

						@Override
						public void onCancel() {
							callback.onError(new Exception("cancle"));
						}
					}).show();
		} else {
			LoginActivityV1.start(activity);
		}
	}

	public static void getModelDetail(BaseActivity activity, String modelid, String spaceUid,
									  DownloadCallback callback) {
		String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.favoriteListUrl());
		url += "&modelid=" + modelid;
		// space_uid is appended only when it is non-empty.
		if (CommonUtils.isNotEmpty(spaceUid))
			url += ("&space_uid=" + spaceUid);
		Logger.logMessage("url:" + url);
		activity.requestCached(url,callback);
	}

	public static void getSpacePage(BaseActivity activity, boolean isSpacePerson, String spaceUid, 
									 int page,
									DownloadCallback callback) {
		String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.followUrl());
		url += "&space_uid=" + spaceUid + "&page=" + page;
		// isSpacePerson adds relate=fans; otherwise only space_uid and page follow the user
		// parameters.
		if (isSpacePerson) {
			url += "&relate=fans";
		}
		activity.requestCached(url,callback);
	}
}
