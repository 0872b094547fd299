/*
 * Keeps the music service's foreground notification in step with the current song and play state.
 * updateSong is the entry point: it gets full song data from a download record parsed with Gson,
 * from the stored song, or from an asynchronous MusicPlayer.fetchSongInfo call, stores it in song,
 * and calls updateRemoteViews. updateRemoteViews fills the RemoteViews layout and passes it to
 * showNotification, which posts it with startForeground. The remoteViews field also marks whether
 * the notification is shown: hideNotification nulls it, and the next update rebuilds it with
 * initRemoteViews. A null song passed to updateSong hides the notification.
 */
package com.zenbevia.android.moudle.music;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.MusicShowActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.module.boxad.MusicAdPicker;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.util.common.BitmapUtils;
import com.zenbevia.android.util.common.CommonUtils;

import java.io.File;

public class MusicNotificationManager {
    /**
     * Used as both the collapsed and the expanded layout; it is null after hideNotification until
     * updateRemoteViews rebuilds it.
     */
    private RemoteViews remoteViews;
    private SongBean song;
    private boolean isPlaying;
    /**
     * Id of the latest song requested through fetchSongInfo; it keeps a second fetch for the same
     * id from starting while this.song still holds a different song.
     */
    String lastSongId;

    private NotificationManager notificationManager;
    private Service service;


    public MusicNotificationManager(Service service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(
                Context.NOTIFICATION_SERVICE);
        initRemoteViews();
    }


    /**
     * Registers a channel with vibration turned off; enableVibration(false) and the one-element
     * zero pattern together keep posts on this channel from vibrating. It is called only on API 26
     * and above, where NotificationChannel exists.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance) {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        notificationManager.createNotificationChannel(channel);
    }


    private void initRemoteViews() {
        // Inflates the notice_music layout and binds each control to a PendingIntent: a tap on the
        // body opens MusicShowActivity, and the other four send start commands to MusicService
        // carrying the action strings set below.
        remoteViews = new RemoteViews(
                service.getPackageName(),
                R.layout.notice_music);
        // 打开音乐播放界面
        Intent showMusicActivityTntent = new Intent(
                service,
                MusicShowActivity.class);
        PendingIntent showMusicActivityPendingIntent = PendingIntent.getActivity(
                service,
                5,
                showMusicActivityTntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notice, showMusicActivityPendingIntent);

        // 关闭播放器
        Intent closeIntent = new Intent(service, MusicService.class);
        closeIntent.setAction("MUSIC_NOTIFY_CLOSE");
        // Each service PendingIntent has its own request code and action, so none replaces
        // another; FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras
        // instead of creating a new one.
        PendingIntent closePendingIntent = PendingIntent.getService(
                service,
                0,
                closeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_close, closePendingIntent);

        // 前一首
        Intent prevIntent = new Intent(service, MusicService.class);
        prevIntent.setAction("musicservice.front_music");
        PendingIntent prevPendingIntent = PendingIntent.getService(
                service,
                1,
                prevIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_prev, prevPendingIntent);

        // 播放或者暂停
        Intent stateIntent = new Intent(service, MusicService.class);
        stateIntent.setAction("musicservice.change_play_state");
        PendingIntent stateChangePendingIntent = PendingIntent.getService(
                service,
                2,
                stateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_play, stateChangePendingIntent);

        // 下一首
        Intent nextIntent = new Intent(service, MusicService.class);
        nextIntent.setAction("musicservice.next_music");
        PendingIntent nextPendingIntent = PendingIntent.getService(
                service,
                3,
                nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_next, nextPendingIntent);
    }


    /**
     * Builds the notification around remoteViews and posts it through startForeground with id 1,
     * so each call replaces the previous notification instead of adding one.
     */
    private void showNotification() {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("channel_gq", "示例乐坊", NotificationManager.IMPORTANCE_LOW);
            Notification.Builder builder = new Notification.Builder(service, "channel_gq");
            builder.setSmallIcon(R.mipmap.app_ic);
            builder.setTicker("示例乐坊正在播放");

            notification = builder.build();
        } else {
            //兼容版本
            NotificationCompat.Builder compatbuilder = new NotificationCompat.Builder(service);

            compatbuilder.setSmallIcon(R.mipmap.app_ic);
            compatbuilder.setTicker("示例乐坊正在播放");

            notification = compatbuilder.build();
        }

        notification.contentView = remoteViews;
        notification.bigContentView = remoteViews;
        // Plain assignment replaces every flag the builder set, leaving only the ongoing flag,
        // which stops the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.mipmap.app_ic;

        service.startForeground(1, notification);
    }


    /**
     * Removes the foreground notification and nulls remoteViews; when remoteViews is already null
     * it does nothing, so a repeated call is harmless.
     */
    public void hideNotification() {
        if (remoteViews != null
                && notificationManager != null) {
            service.stopForeground(true);
            remoteViews = null;
        }
    }


    /**
     * Precondition: song must be non-null because its id is read first, and each caller shown sets
     * song before calling. The method rebuilds remoteViews if hideNotification cleared it, then
     * sets the cover, title, artist and play button and posts the notification again.
     */
    public void updateRemoteViews() {
        File cacheMusicFile = MusicAdPicker.getMusicAdFile(service, song.getId());

        if (remoteViews == null) {
            initRemoteViews();
        }

        if (cacheMusicFile != null) {
            Bitmap imageBitmap = BitmapUtils.decodeFile(cacheMusicFile.getAbsolutePath());
            remoteViews.setImageViewBitmap(R.id.widget_album, imageBitmap);
        } else {
            remoteViews.setImageViewResource(R.id.widget_album, R.drawable.default_box);
        }

        remoteViews.setTextViewText(R.id.widget_title, song.getTitle());
        remoteViews.setTextViewText(R.id.widget_artist, song.getZhengren());

        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.notice_pause);
        } else {
            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.notice_play);
        }

        showNotification();
    }


    /**
     * isPlaying is stored before the null check, so the state is kept for the next update even
     * when this call hides the notification.
     */
    public void updateSong(SongBean song, boolean isPlaying) {
        if (this.isPlaying != isPlaying) {
            this.isPlaying = isPlaying;
        }

        if (song == null) {
            hideNotification();
            return;
        }

        // This branch applies only when MyApp.userId is non-empty and equals a fixed string; it
        // reads song data from the local download record with type "21" instead of fetching it.
        boolean isVip = CommonUtils.isNotEmpty(MyApp.userId) && MyApp.userId.equals("我的下载");
        if (isVip) {
            // 如果和上一首不同
            if (this.song != song) {
                // 从下载记录中读取
                DownloadDao.DownloadItem item = DownloadDao
                        .queryItem(service, song.getId(), "21");
                if (item != null) {
                    Gson gson = new Gson();
                    SongBean finalSong = gson.fromJson(item.getDataJson(), SongBean.class);

                    if (finalSong != null) {
                        this.song = finalSong;
                        updateRemoteViews();
                    }
                }
            } else {
                updateRemoteViews();
            }

        } else {
            if (this.song != null && this.song.getId().equals(song.getId())) {
                updateRemoteViews();
            } else if (!song.getId().equals(lastSongId)) {
                lastSongId = song.getId();
                MusicPlayer.fetchSongInfo(service, song.getId(),
                        new MusicPlayer.SongCallback() {
                            @Override
                            public void onSongLoaded(SongBean finalSong) {
                                MusicNotificationManager.this.song = finalSong;
                                updateRemoteViews();
                            }
                        });
            }
        }

    }
}
