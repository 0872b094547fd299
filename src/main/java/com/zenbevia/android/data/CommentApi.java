/*
 * Builds comment request URLs for a piece of content and sends them through the BaseActivity
 * request helpers, passing the caller's callback straight through. Adding, replying, paging and
 * supporting all derive the same content key from modelid and id, or a feed key when isZhishiku is
 * set.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

public class CommentApi {

	public static final String ADD_COMMENT_ACTION = "ADD_COMMENT";

	public static void addComment(BaseActivity activity, boolean isZhishiku,
								  String id,
								  String modelid, String comment, DownloadCallback
									  callback) {
		// The key is content_<modelid>-<id>, replaced by feed-<id> when isZhishiku is true. For
		// example, modelid 24 and id 100 give content_24-100 or feed-100.
		String contentid = "content_" + modelid + "-" + id;
		if (isZhishiku) {
			contentid = "feed-" + id;
		}
		String url = ApiEndpoints.postCommentUrl() + contentid
				+ "&q=json&device=android";
		url = ApiEndpoints.appendUserParams(activity, url);
		LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
		// The comment text is sent as a POST form field, not in the URL.
		postParams.put("content", comment);
		activity.requestWithParams(url,callback,postParams);
	}

	public static void deleteComment(BaseActivity activity,String id, DownloadCallback callback) {
		String url = ApiEndpoints.deleteCommentUrl() + id + "&q=json&device=android";
		url = ApiEndpoints.appendUserParams(activity, url);
		activity.requestCached(url,callback);
	}

	public static void getCommentPage(BaseActivity activity, boolean isZhishiku, String id, String modelid, int page, int pagesize,
									  DownloadCallback callback) {
		String contentid = "content_" + modelid + "-" + id;
		if (isZhishiku) {
			contentid = "feed-" + id;
		}
		String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.commentListUrl());
		url += "&commentid=" + contentid + "&page=" + page + "&num=" + pagesize;

		Logger.logMessage("url:" + url);
		// REQUEST_FAILED_READ_CACHE makes OkGo try the network first and use a cached response
		// only when the request fails.
		activity.requestWithCache(url,
				callback, null, CacheMode.REQUEST_FAILED_READ_CACHE, null,false);
	}

	public static void replyComment(BaseActivity activity, boolean isZhishiku,
                                    String id, String modelid, String comment,
			String commentid,
			DownloadCallback callback) {

		String contentid = "content_" + modelid + "-" + id;
		if (isZhishiku) {
			contentid = "feed-" + id;
		}
		// A reply posts to the same endpoint as a new comment, with the parent comment's id added
		// as the id parameter.
		String url = ApiEndpoints.postCommentUrl() + contentid
				+ "&id=" + commentid + "&q=json&device=android";
		url = ApiEndpoints.appendUserParams(activity, url);

		LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
		postParams.put("content", comment);
		activity.requestWithParams(url,callback,postParams);
	}

	public static void supportComment(BaseActivity activity, boolean  isZhishiku, String  voteId, String modelId, String id,
									 DownloadCallback callback) {
		// Here voteId builds the content key, while id names the comment being supported.
		String contentId = "content_" + modelId + "-" + voteId;
		if (isZhishiku) {
			contentId = "feed-" + voteId;
		}

		String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.supportUrl());
		url += "&commentid=" + contentId + "&id=" + id;
		activity.requestCached(url,callback);
	}
}
