/*
 * Handles a click on the download button of a score that is not yet downloaded. A score whose
 * is_buy parses to 1 and bought to 0 is refused with a toast. Otherwise, if b_2.a().k accepts the
 * storage permission, it animates, enqueues the picture download, records it under "29" and
 * forwards the stored view to the caller's listener. If not, it builds a request with code 1001
 * whose callback, ScoreDownloadPermissionCallback, repeats those steps using this object's fields.
 */
package com.zenbevia.android.module.download;

import android.Manifest;
import android.view.View;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zyq.easypermission.b_2;

import anim.LoveAnimUtils;
import permission.PermissionRationale;

class ScoreDownloadClickListener implements View.OnClickListener {
    /**
     * Package-private and final so ScoreDownloadPermissionCallback can read them when it runs
     * later.
     */
    final ScoreBean bean;
    final BaseActivity activity;
    final View.OnClickListener listener;
    final View v;

    ScoreDownloadClickListener(ScoreBean bean, BaseActivity activity, View.OnClickListener listener, View v) {
        this.bean = bean;
        this.activity = activity;
        this.listener = listener;
        this.v = v;
    }

    @Override
    public void onClick(View view) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean locked = false;

        // E.g. is_buy "1" with bought "0" locks; bought "1" or is_buy "0" allows the download.
        if (CommonUtils.parseInt(bean.getIs_buy()) == 1 && CommonUtils.parseInt(bean.getBought()) == 0) {
            //已锁谱不提供下载
            locked = true;
        }

        if (locked) {
            CommonUtils.showToast(activity, activity.getResources().getString(R.string.locked_download));
        } else {
            boolean granted = b_2.a().k(permissions);
            if (granted) {
                LoveAnimUtils.show(activity, R.drawable.icon_download_g, activity.getResources().getString(R.string.add_myscore_download));
                DownloadService.enqueuePic(activity, "29", bean);
                DownloadHelper.addDownloadRecord(activity, bean.getId(), "29");
                if (listener != null)
                    listener.onClick(v);
            } else {
                b_2.a().p(1001).o(permissions)
                        .m(new PermissionRationale("", "示例应用需文件读写权限，用于下载曲谱到相册，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                        .q(new ScoreDownloadPermissionCallback(this))
                        .w();
            }
        }
    }
}
