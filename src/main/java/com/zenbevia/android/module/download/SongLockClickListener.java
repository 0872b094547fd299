/*
 * Click handler for a song that is not downloaded, choosing by mode what a tap does. Mode 0
 * downloads at once through downloadSongWithPermission, and mode 1 with a product opens the
 * purchase dialog. Every other case asks PaidStateHelper for the song's paid state and lets
 * SongLockCallback decide between buying and downloading.
 */
package com.zenbevia.android.module.download;

import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;

class SongLockClickListener implements View.OnClickListener {
    final int mode;
    final BaseActivity activity;
    final SongBean song;
    final TextView textView;
    final View button;
    final View.OnClickListener listener;
    final ProductBean product;

    SongLockClickListener(int mode, BaseActivity activity, SongBean song, TextView textView, View button, View.OnClickListener listener, ProductBean product) {
        this.mode = mode;
        this.activity = activity;
        this.song = song;
        this.textView = textView;
        this.button = button;
        this.listener = listener;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {      //下载
            DownloadButtonHelper.downloadSongWithPermission(activity, song, textView, button, listener);
        } else if (mode == 1 && product != null) {  //去购买
            MusicPlayer.showPurchaseDialog(activity, product);
        } else {
            //获取是否需要去购买
            PaidStateHelper.updatePaidState(activity, song.getId(), "", null, null, new SongLockCallback(this));
        }
    }
}
