/*
 * Receives the paid-state result requested by SongLockClickListener: when needBuy is true it shows
 * the purchase dialog for the returned product, otherwise it starts the permission-guarded
 * download with that listener's song, views and caller listener.
 */
package com.zenbevia.android.module.download;

import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;

class SongLockCallback implements PaidStateHelper.PaidStateListener {
    final SongLockClickListener outer;

    SongLockCallback(SongLockClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPaidStateLoaded(boolean needBuy, ProductBean product) {
        if (needBuy) {
            MusicPlayer.showPurchaseDialog(outer.activity, product);
        } else {
            DownloadButtonHelper.downloadSongWithPermission(outer.activity, outer.song, outer.textView, outer.button, outer.listener);
        }
    }
}
