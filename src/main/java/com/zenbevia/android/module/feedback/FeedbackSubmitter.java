/*
 * Sends a feedback form to the server and closes the calling screen when the server accepts it.
 * submitFeedback collects the fields into an insertion-ordered map, adding the app version only
 * when one is found. It appends user parameters to the form URL and posts through the activity's
 * requestWithParams. The response is parsed as a ResultBean: an error code of "0" passes the raw
 * body to the caller's callback and finishes the activity, while other outcomes at most show a
 * toast.
 */
package com.zenbevia.android.module.feedback;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.util.DeviceInfo;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

/**
 * 通用反馈表单提交工具。
 *
 * 提交的字段：
 * <ul>
 *   <li>{@code info[content]} - 反馈内容</li>
 *   <li>{@code info[contact]} - 联系方式</li>
 *   <li>{@code info[reffer]} = "android"</li>
 *   <li>{@code info[time]} - yyyy-MM-dd HH:mm:ss</li>
 *   <li>{@code info[model]} - 设备型号</li>
 *   <li>{@code info[os_system]} - 系统版本</li>
 *   <li>{@code dosubmit} = "1"</li>
 *   <li>{@code info[version]} - 可选，应用版本号</li>
 * </ul>
 */
public class FeedbackSubmitter {

    /**
     * 提交反馈表单，成功后关闭 activity。
     *
     * @param activity 发起请求的 BaseActivity
     * @param content  反馈内容
     * @param contact  联系方式
     * @param callback 回调：失败时收到 onError，成功时收到 onFinished
     */
    @SuppressLint("SimpleDateFormat")
    public static void submitFeedback(final BaseActivity activity, String content, String contact,
                                       final OkDownloader.DownloadCallback callback) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("info[content]", content);
        map.put("info[contact]", contact);
        map.put("info[reffer]", "android");

        // A new formatter is built for each call, so no SimpleDateFormat is shared between
        // threads. The time is written in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long timeLong = System.currentTimeMillis();
        String time = formatter.format(timeLong);
        map.put("info[time]", time);
        map.put("info[model]", DeviceInfo.getModel());
        map.put("info[os_system]", DeviceInfo.getSystemVersion());
        map.put("dosubmit", "1");

        // 加入版本号（可选）
        String versionName = CommonUtils.getVersionName(activity);
        if (CommonUtils.isNotEmpty(versionName)) {
            map.put("info[version]", versionName);
        }

        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.formShowUrl());
        activity.requestWithParams(url, new OkDownloader.DownloadCallback() {
            // Network errors reach the caller's callback first, and then a toast is shown.
            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
                CommonUtils.showToast(activity, "发送异常~");
            }

            @Override
            public void onFinished(String string) throws Exception {
                // An empty body makes Gson return null, which matches neither branch, so nothing
                // is shown and the callback is not called.
                ResultBean resultBean = new Gson().fromJson(string, ResultBean.class);
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError())
                        && resultBean.getError().equals("0")) {
                    callback.onFinished(string);
                    activity.finish();
                } else if (resultBean != null) {
                    if (CommonUtils.isNotEmpty(resultBean.getMsg())) {
                        CommonUtils.showToast(activity, "发送异常:" + resultBean.getMsg());
                    }
                }
            }
        }, map);
    }
}
