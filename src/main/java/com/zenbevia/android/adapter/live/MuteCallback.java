/*
 * Applies the result of a mute toggle requested by MuteClickListener to the GroupMemberAdapter's
 * data. When the reply's error field is "0" it flips the stored speech value and refreshes the
 * list.
 */
package com.zenbevia.android.adapter.live;

import android.view.View;

import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

class MuteCallback extends OkDownloader.DownloadCallback {
    final MuteClickListener clickListener;//禁言回调按用户看到的是否禁言状态更新UI，不是看服务器返回的
    final View anchorView;
    @Override
    public void onFinished(String s) throws Exception {
        // Undoes the setClickable(false) that MuteClickListener applied before sending the
        // request.
        anchorView.setClickable(true);
        JSONObject jo = (JSONObject) new JSONTokener(s).nextValue();
        String error = jo.optString("error");

        boolean success = CommonUtils.isNotEmpty(error) && error.equals("0");
        if (success) {
            boolean isMuted = CommonUtils.isNotEmpty(clickListener.user.getSpeech()) && clickListener.user.getSpeech().equals("1");//判断是否已禁言


            // Example: speech "1" becomes "0", while null or "0" becomes "1", so the row then
            // shows the muted label.
            clickListener.adapter.items.get(clickListener.position).getUser().setSpeech(isMuted ? "0" : "1");//设置禁言状态，用户看到itemUI状态

            clickListener.adapter.notifyDataSetChanged();//刷新列表
        }
    }



    @Override
    public void onError(Exception error) {
        // Each error shows the failure toast here; no message is filtered out.
        anchorView.setClickable(true);
        CommonUtils.showToast(clickListener.adapter.context, "操作失败！");
    }

    MuteCallback(MuteClickListener clickListener, View anchorView) {
        this.clickListener = clickListener;
        this.anchorView = anchorView;
    }
}
