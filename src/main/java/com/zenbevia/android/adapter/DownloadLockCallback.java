/*
 * Acts on the paid state loaded for a finished download, using the adapter context and the item
 * held by the DownloadItemClickListener that created it. When the helper reports true, a type 29
 * item opens ScoreActivity and any other item shows the purchase dialog with the returned product.
 * Otherwise the download is restarted.
 */
package com.zenbevia.android.adapter;

import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.download.DownloadService;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;

class DownloadLockCallback implements PaidStateHelper.PaidStateListener {

    final DownloadItemClickListener listener;

    DownloadLockCallback(DownloadItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onPaidStateLoaded(boolean paid, ProductBean data) {
        if (paid) {
            if (listener.isType29) {
                ScoreActivity.startWithId(listener.adapter.context, listener.item.getId());
            } else {
                MusicPlayer.showPurchaseDialog(listener.adapter.context, data);
            }
        } else {
            DownloadService.restartDownload(listener.adapter.context, listener.item);
        }
    }
}
