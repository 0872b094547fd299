/*
 * Confirm deletes the "21" record for a song with an id and rebinds its button; the rebind passes
 * mode -1 and no product, so the next click on the now not-downloaded button goes through the
 * PaidStateHelper lookup. Cancel leaves everything as it is.
 */
package com.zenbevia.android.module.download;

import com.zenbevia.android.ui.self.dialog.AskAgainDialog;
import com.zenbevia.android.util.common.CommonUtils;

class SongDownloadDialogCallback implements AskAgainDialog.AskAgainCallback {
    final SongDownloadClickListener outer;

    SongDownloadDialogCallback(SongDownloadClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        if (CommonUtils.isNotEmpty(outer.song.getId())) {
            DownloadHelper.deleteRecord(outer.activity, outer.song.getId(), "21");
        }
        DownloadButtonHelper.bindSongDownloadButton(outer.imageView, outer.textView, outer.button, outer.activity, outer.song, outer.listener, outer.edIcon, outer.downloadIcon, -1, null);
    }

    @Override
    public void onCancel() {
    }
}
