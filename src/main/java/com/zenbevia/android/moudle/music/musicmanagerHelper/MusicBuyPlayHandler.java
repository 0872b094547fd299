/*
 * Handles a song that may have to be bought before it plays. onBuy shows a purchase dialog for the
 * product keyed by the song id. onLoad fetches the song's info, then on a background thread opens
 * and closes a stream to the song's URL before starting playback. If opening that URL throws,
 * IndexActivity is started when it is not already active and MusicShowActivity is finished.
 */
package com.zenbevia.android.moudle.music.musicmanagerHelper;

import android.content.Context;

import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.activity.MusicShowActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.music.MusicService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import stack.ActivityStack;

public class MusicBuyPlayHandler implements MusicPlayCallback {
    Context context;
    String songId;

    public MusicBuyPlayHandler(Context context, String songId) {
        this.context = context;
        this.songId = songId;
    }

    @Override
    public void onBuy(Map<String, ProductBean> product) {
        // Products are keyed by the song id plus "-21"; song id 123 gives the key "123-21".
        ProductBean bean = product.get(songId + "-21");
        MusicPlayer.showPurchaseDialog(context, bean);
    }


    @Override
    public void onLoad(boolean autoPlay) {
        MusicPlayer.fetchSongInfo(context, songId, new MusicPlayer.SongCallback() {
            @Override
            public void onSongLoaded(final SongBean finalSong) {
                // 播放到请求播放音乐
                if (finalSong != null) {
                    // A separate thread is needed because URL.openStream does blocking network
                    // I/O, which Android forbids on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                URL url = new URL(MusicPlayer.buildSongUrl(context,
                                        songId));
                                // The stream is opened only to show that the URL answers; it is
                                // closed without reading any bytes.
                                InputStream ins = url.openStream();
                                ins.close();
                                if (finalSong != null) {
                                    ArrayList<SongBean> songs = new ArrayList<>();
                                    songs.add(finalSong);
                                    // MyApp.setLoginInfo is called with false and nulls before the
                                    // one-song list is passed to MusicService.playSongs at index
                                    // 0.
                                    MyApp.setLoginInfo(false, null,
                                            null,
                                            null,
                                            null);
                                    MusicService.playSongs(context, songs, 0);
                                } else {
                                    if (!ActivityStack.isActive(IndexActivity.class)) {
                                        IndexActivity.start(context);
                                    }
                                    ActivityStack.finishActivity(MusicShowActivity.class);
                                }
                            } catch (Exception e) {
                                if (!ActivityStack.isActive(IndexActivity.class)) {
                                    IndexActivity.start(context);
                                }
                                ActivityStack.finishActivity(MusicShowActivity.class);
                            }
                        }
                    }.start();
                }
            }
        });
    }
}
