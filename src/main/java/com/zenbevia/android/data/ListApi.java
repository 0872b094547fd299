/*
 * Requests list data for an optional modelid and id, and appends the app version name when one can
 * be read. The two public methods differ only in the flag they pass.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.lzy.okgo.cache.CacheMode;

/**
 * 列表数据接口
 */
public class ListApi {

	private static void fetchList(BaseActivity activity, String modelid, String id, DownloadCallback callback, boolean noCache) {
		String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.dataUrl());

		if (CommonUtils.isNotEmpty(modelid)) {
			url += ("&modelid=" + modelid);
		}

		if (CommonUtils.isNotEmpty(id)) {
			url += ("&id=" + id);
		}

		String versionName = CommonUtils.getVersionName(activity);
		if (CommonUtils.isNotEmpty(versionName))
			url += "&version_android=" + versionName;
		Logger.logMessage("url:" + url);
		// The last argument is the inverse of noCache, so fetchListWithCache passes true and
		// fetchListNoCache passes false. Both use REQUEST_FAILED_READ_CACHE.
		activity.requestWithCache(url, callback, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, !noCache);
	}

	public static void fetchListWithCache(BaseActivity activity, String modelid, String id, DownloadCallback callback) {
		fetchList(activity, modelid, id, callback, false);
	}

	public static void fetchListNoCache(BaseActivity activity, String modelid, String id, DownloadCallback callback) {
		fetchList(activity, modelid, id, callback, true);
	}
}
