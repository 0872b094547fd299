/*
 * Handles the reply to a member removal from GroupMemberAdapter. When the error field is "0" it
 * removes the member, refreshes the list, shows a success toast and tells the adapter's
 * OnMemberRemovedListener.
 */
package com.zenbevia.android.adapter.live;

import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

class RemoveMemberCallback extends OkDownloader.DownloadCallback {
    final RemoveClickListener removeClick;//请求踢出回调
    final View anchorView;

    @Override
    public void onFinished(String s) throws Exception {
        anchorView.setClickable(true);
        JSONObject jo = (JSONObject) new JSONTokener(s).nextValue();
        String error = jo.optString("error");

        boolean success = CommonUtils.isNotEmpty(error) && error.equals("0");
        if (success) {
            // Removed by the GroupMemberBean reference captured at bind time rather than by index;
            // the listener is called last, after the list has already refreshed.
            removeClick.adapter.items.remove(removeClick.member );//移除被踢成员
            removeClick.adapter.notifyDataSetChanged();
            CommonUtils.showToast(removeClick.adapter.context, "操作成功！");
            removeClick.adapter.listener.onMemberRemoved();
        }
    }



    @Override
    public void onError(Exception error) {
        anchorView.setClickable(true);
        // A message equal to the R.string.cancle text ends here without a toast.
        if (error.getMessage() != null && error.getMessage().equals(removeClick.adapter.context.getResources().getString(R.string.cancle))) {
            return;
        }

        CommonUtils.showToast(removeClick.adapter.context, "操作失败！");
    }

    RemoveMemberCallback(RemoveClickListener removeClick, View anchorView) {
        this.removeClick = removeClick;
        this.anchorView = anchorView;
    }
}
