/*
 * Runs the score download once the permission library calls f: after the superclass step it plays
 * the add animation, enqueues the picture download, records it under "29" and forwards the stored
 * view to the caller's listener, all through the fields of the ScoreDownloadClickListener it was
 * built with.
 */
package com.zenbevia.android.module.download;

import com.zenbevia.android.R;
import com.zyq.easypermission.f_2;

import anim.LoveAnimUtils;

class ScoreDownloadPermissionCallback extends f_2 {
    final ScoreDownloadClickListener outer;

    ScoreDownloadPermissionCallback(ScoreDownloadClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void f(int requestCode) {
        super.f(requestCode);
        LoveAnimUtils.show(outer.activity, R.drawable.icon_download_g, outer.activity.getResources().getString(R.string.add_myscore_download));
        DownloadService.enqueuePic(outer.activity, "29", outer.bean);
        DownloadHelper.addDownloadRecord(outer.activity, outer.bean.getId(), "29");
        if (outer.listener != null) {
            outer.listener.onClick(outer.v);
        }
    }
}
