/*
 * Handles the server reply to a kick requested from a KickMemberAdapter row, removing that person
 * from the adapter's list when the reply's error field is "0".
 */
package com.zenbevia.android.adapter.live;

import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

class KickCallback extends OkDownloader.DownloadCallback {
    final KickClickListener clickListener;
    final View anchorView;
    @Override//当请求成功返回数据时调用
    public void onFinished(String s) throws Exception {
        // Re-enabled first in both callbacks, so the view becomes tappable again whatever the
        // outcome.
        anchorView.setClickable(true);
        JSONObject jo = (JSONObject) new JSONTokener(s).nextValue();
        String error = jo.optString("error");

        boolean success = CommonUtils.isNotEmpty(error) && error.equals("0");
        if (success) {

            clickListener.adapter.items.remove(clickListener.user);//从clickListener.adapter items数据源中移除被踢用户
            clickListener.adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onError(Exception error) {
        anchorView.setClickable(true);
        // An error whose message equals the R.string.cancle text is taken as a cancellation and
        // shows no toast; any other error shows the failure toast.
        if (error.getMessage() != null && error.getMessage().equals(clickListener.adapter.context.getResources().getString(R.string.cancle))) {
            return;
        }
        CommonUtils.showToast(clickListener.adapter.context, "操作失败！");
    }

    KickCallback(KickClickListener clickListener, View anchorView) {
        this.clickListener = clickListener;
        this.anchorView = anchorView;
    }
}
