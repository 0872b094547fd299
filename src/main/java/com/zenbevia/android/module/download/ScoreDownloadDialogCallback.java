/*
 * Confirm handler of the dialog for a downloaded score: it deletes the "29" record when the score
 * has an id, then rebinds the button from the status queried afresh, which resets its icon and
 * listener; cancel does nothing.
 */
package com.zenbevia.android.module.download;

import com.zenbevia.android.ui.self.dialog.AskAgainDialog;
import com.zenbevia.android.util.common.CommonUtils;

class ScoreDownloadDialogCallback implements AskAgainDialog.AskAgainCallback {
    final ScoreDownloadDialogClickListener outer;

    ScoreDownloadDialogCallback(ScoreDownloadDialogClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        if (CommonUtils.isNotEmpty(outer.bean.getId())) {
            DownloadHelper.deleteRecord(outer.activity, outer.bean.getId(), "29");
        }
        //状态回归，view点击事件回归
        DownloadButtonHelper.bindScoreDownloadButton(outer.imageView, outer.textView, outer.button, outer.activity, outer.bean, outer.listener);
    }

    @Override
    public void onCancel() {
    }
}
