/*
 * Sends message-management requests: delete all, mark all read, mark one read and delete a list of
 * ids. Each call builds an ordered parameter map and appends user parameters to the endpoint URL
 * through ApiEndpoints. It then passes both, with the callback, to the calling BaseActivity's
 * retryRequest with caching turned off. joinMessageIds builds the comma list that deleteMessages
 * sends.
 */
package api;

import android.content.Context;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.message.MessageBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 消息接口
 */

public class MessageApi {
    public static final String SET_READED = "SET_READED";
    public static final String SET_ALL_READED = "SET_ALL_READED";
    public static final String DELETE_MESSAGE = "DELETE_MESSAGE";
    public static final String SET_ALL_DELETE = "SET_ALL_DELETE";

    /**
     * type、action 为空时不提交该参数
     */
    public static void deleteAllMessages(final Context context, String type, String action, OkDownloader.DownloadCallback callback) {
        // LinkedHashMap keeps the parameters in insertion order, so type comes before action.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.deleteAllMessagesUrl());
        if (CommonUtils.isNotEmpty(type)) {
            params.put("type", type);
        }
        if (CommonUtils.isNotEmpty(action)) {
            params.put("action", action);
        }
        // The context must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException before a request is sent.
        BaseActivity ctx = (BaseActivity) context;
        ctx.retryRequest(url, callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 将某类消息设为已读
     */
    public static void markAllRead(final Context context, String type, OkDownloader.DownloadCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.setAllReadUrl());
        // type is put in as-is, even when null or empty, unlike deleteAllMessages, which leaves
        // empty values out.
        params.put("type", type);
        BaseActivity ctx = (BaseActivity) context;
        ctx.retryRequest(url, callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 将某条消息设为已读
     */
    public static void markRead(final Context context, String messageid, OkDownloader.DownloadCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.setReadUrl());
        // A single id goes under the same messageid key that deleteMessages uses for a comma list.
        params.put("messageid", messageid);
        BaseActivity ctx = (BaseActivity) context;
        ctx.retryRequest(url, callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 删除指定的消息
     */
    public static void deleteMessages(final Context context, String ids, OkDownloader.DownloadCallback callback) {
        Logger.logMessage("delete ids:" + ids);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.deleteMessageUrl());
        // ids is expected in the form joinMessageIds produces, for example 3,7.
        params.put("messageid", ids);
        BaseActivity ctx = (BaseActivity) context;
        ctx.retryRequest(url, callback, params, CacheMode.NO_CACHE);
    }

    /**
     * 连接ID到字符串
     */
    public static String joinMessageIds(ArrayList<MessageBean> messages) {
        // Worked example: messages with ids 3 and 7 build "3,7,", and the trailing comma is then
        // cut to give "3,7". An empty list skips the trim and returns the initial value unchanged.
        String ids = "";
        for (MessageBean msg : messages) {
            ids += msg.getMessageid() + ",";
        }
        // 去除末尾的,号
        if (ids.length() > 0 && ids.charAt(ids.length() - 1) == ',') {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
}
