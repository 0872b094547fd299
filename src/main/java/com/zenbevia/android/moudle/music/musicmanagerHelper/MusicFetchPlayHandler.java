/*
 * Fetches a song's info by id and plays it through MusicPlayer.playSong, or shows a purchase
 * dialog for the product keyed by the song id plus "-21". Whether playback starts is fixed when
 * the handler is built; the two-argument constructor sets autoPlay to true.
 */
package com.zenbevia.android.moudle.music.musicmanagerHelper;

import android.content.Context;

import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.util.common.Logger;

import java.util.Map;

public class MusicFetchPlayHandler implements MusicPlayCallback {
    Context context;
    String songId;
    boolean autoPlay;

    public MusicFetchPlayHandler(Context context, String songId, boolean autoPlay) {
        this.context = context;
        this.songId = songId;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onBuy(Map<String, ProductBean> bean) {
        Logger.logMessage("onBuy");
        ProductBean product = bean.get(songId + "-21");
        MusicPlayer.showPurchaseDialog(context, product);
    }

    public MusicFetchPlayHandler(Context context, String songId) {
        this.context = context;
        this.songId = songId;
        autoPlay = true;
    }

    /**
     * Playback follows the autoPlay field set by the constructor, and a null fetch result starts
     * nothing.
     */
    @Override
    public void onLoad(boolean autoPlayer) {
        // 获取音乐播放
        MusicPlayer.fetchSongInfo(context, songId, new MusicPlayer.SongCallback() {
            @Override
            public void onSongLoaded(SongBean finalSong) {
                // 播放到请求播放音乐
                if (finalSong != null) {
                    MusicPlayer.playSong(context, finalSong, autoPlay);
                }
            }
        });
    }
}
