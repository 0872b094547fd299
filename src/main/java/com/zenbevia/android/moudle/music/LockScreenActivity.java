/*
 * Shows a music player above the lock screen, with a clock, the song title and thumbnail, a seek
 * bar and play, previous and next buttons. The buttons and the seek bar send commands through
 * MusicService static calls. PlaybackStatus events arrive on the main thread through doMusic,
 * which updates the play icon, the seek bar and the time labels. doMusic first hands the song id
 * to loadSong, which reads song details from the download database or through
 * MusicPlayer.fetchSongInfo. playState, isSeeking, currentSong and currentSongId are the state
 * these paths share.
 */
package com.zenbevia.android.moudle.music;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.module.boxad.MusicAdPicker;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.ui.slidelayout.SlideLayout;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenActivity extends ImmesionTransActivity{



    TextView timeText;
    TextView dateText;

    TextView musicName;
    TextView radioName;
    ImageView thumb;
    SeekBar seekBar;
    TextView currentTime;
    TextView totalTime;
    ImageView playButton;
    ImageView frontButton;
    ImageView nextButton;

    /**
     * Keeps this instance so the anonymous listeners and callbacks can pass the activity as a
     * Context to MusicService, DownloadDao and MusicPlayer.
     */
    LockScreenActivity activity;
    private SlideLayout slideLayout;
    AnimationDrawable warnAnimation;
    ImageView warnImage;

    /**
     * Set once in initViews; while true, loadSong reads song data from the download database
     * instead of the network.
     */
    private boolean isMyDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在锁屏上显示，并解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lockscreen);
        activity = this;
        initViews();
        slideLayout = new SlideLayout(this);
        pageName = "锁屏";
    }

    private void initViews() {
        // isNotEmpty is checked before equals so a null userId gives false instead of throwing; a
        // later change to userId is not seen until the activity is created again.
        isMyDownload = CommonUtils.isNotEmpty(MyApp.userId) && MyApp.userId.equals("我的下载");
        timeText = findViewById(R.id.time);
        dateText = findViewById(R.id.date);
        // Must come after timeText and dateText are bound, because updateTime writes to both.
        updateTime();

        musicName = findViewById(R.id.musicname);
        radioName = this.findViewById(R.id.radioname);
        thumb = this.findViewById(R.id.thumb);
        currentTime = this.findViewById(R.id.ctime);
        totalTime = this.findViewById(R.id.dtime);


        seekBar = this.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both while the user drags and when doMusic calls setProgress, so the
                // current-time label follows either source.
                currentTime.setText(DisplayUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While true, doMusic stops moving the thumb and current time, so status events do
                // not fight the user's drag.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                // The seek is sent only on release, so one drag sends one seek request instead of
                // one per progress change.
                MusicService.seekTo(activity, progress);
                currentTime.setText(DisplayUtils.formatDuration(progress));
                isSeeking = false;
            }
        });


        playButton = this.findViewById(R.id.pp);
        playButton.setOnClickListener(clickListener);
        frontButton = this.findViewById(R.id.front);
        frontButton.setOnClickListener(clickListener);
        nextButton = this.findViewById(R.id.next);
        nextButton.setOnClickListener(clickListener);

        // 底部滑动控件
        warnImage = (ImageView) findViewById(R.id.warn);
        warnImage.setImageResource(R.drawable.slideing);
        // The cast needs the slideing drawable to be an animation list; any other drawable type
        // makes it fail with a ClassCastException.
        warnAnimation = (AnimationDrawable) warnImage.getDrawable();
        warnAnimation.stop();//先停止动画
        warnAnimation.start();//然后再打开动画

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (warnAnimation != null) {
            // Paired with the start in onResume so the hint animation does not run while the
            // activity is not in the foreground.
            warnAnimation.stop();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (warnAnimation != null) {
            // The clock is refreshed only here and at creation; nothing in this class updates it
            // while the activity stays visible.
            warnAnimation.start();
        }
        //初始化时间
        updateTime();
    }


    /**
     * 禁用返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 播放、暂停
     */
    private void togglePlay() {
        // Flips playState at once so the icon changes before the next status event, and doMusic
        // later replaces it with the service's reported state. A value other than paused or
        // playing is left as it is.
        MusicService.togglePlayState(activity);
        switch (playState) {
            case "paused":
                playState = "playing";
                break;

            case "playing":
                playState = "paused";
                break;
        }
        // The icon shows the action on offer: the pause icon while playing and the play icon
        // otherwise.
        playButton.setImageResource(playState.equals("playing") ? R.drawable.btn_pause : R.drawable.btn_play);
    }

    /**
     * One listener for all three buttons, chosen by view id. Previous and next do not touch
     * playState, so the icon changes only when doMusic reports a different state.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pp:
                    //点击播放暂停按钮
                    togglePlay();
                    break;
                case R.id.front:
                    MusicService.playPrevious(activity);
                    break;
                case R.id.next:
                    MusicService.playNext(activity);
                    break;
            }
        }
    };

    /**
     * 接收服务通知消息
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(PlaybackStatus paybackStatus) {
        // The icon is redrawn only on a change; if togglePlay already set playing, a playing event
        // changes nothing.
        if (!playState.equals(paybackStatus.getState())) {
            playState = paybackStatus.getState();
            playButton.setImageResource(paybackStatus.getState().equals("playing") ? R.drawable.btn_pause : R.drawable.btn_play);
        }
        // Progress is applied only when loadSong returns false. That means an empty id, or a song
        // already shown. While a new song's details are loading, every event skips the seek bar
        // and time updates.
        if (!loadSong(paybackStatus.getSongId())) {
            seekBar.setMax(paybackStatus.getMax());
            if (!isSeeking) {
                seekBar.setProgress(paybackStatus.getProgress());
                // The buffered value is scaled as a percentage of max, and multiplying first keeps
                // precision. For example, 40 with max 250 gives 40*250/100 = 100, whereas dividing
                // first would give 0.
                seekBar.setSecondaryProgress(paybackStatus.getSecondaryProgress() * paybackStatus.getMax() / 100);
                currentTime.setText(DisplayUtils.formatDuration(paybackStatus.getProgress()));
            }
            // The total time is updated even while the user is dragging.
            totalTime.setText(DisplayUtils.formatDuration(paybackStatus.getMax()));
        }
    }

    boolean isSeeking = false;

    /**
     * The song whose details are on screen; loadSong compares incoming ids with its id.
     */
    SongBean currentSong;
    /**
     * The id of the last network fetch requested, so a song is fetched once even if several events
     * arrive before the callback.
     */
    private String currentSongId;

    /**
     * Compared with PlaybackStatus state strings; it stays paused until the first event reports
     * otherwise.
     */
    String playState = "paused";//播放状态

    /**
     * 装载歌曲
     */
    private boolean loadSong(String songId) {
        // An empty id returns false, so doMusic still applies the progress values.
        if (!CommonUtils.isNotEmpty(songId)) {
            return false;
        }
        // The song already shown returns false, the normal case for the steady stream of progress
        // events.
        if (currentSong != null && currentSong.getId().equals(songId)) {
            return false;
        }
        if (isMyDownload) {
            // If there is no stored row or the JSON parses to null, currentSong stays unchanged
            // and true is returned, so the next event tries again.
            final DownloadDao.DownloadItem item = DownloadDao.queryItem(activity, songId, "21");
            if (item != null) {
                SongBean songBean = new Gson().fromJson(item.getDataJson(), SongBean.class);
                if (songBean != null) {
                    currentSong = songBean;
                    showSongInfo();
                }
            }
        } else {
            // While a fetch for this id is pending, no second request is sent, but the method
            // still returns true on each event.
            if (!songId.equals(this.currentSongId)) {
                this.currentSongId = songId;
                MusicPlayer.fetchSongInfo(activity, songId, new MusicPlayer.SongCallback() {
                    @Override
                    public void onSongLoaded(SongBean songBean) {
                        // On a failed request fetchSongInfo passes a bean with only the id, so the
                        // title and other labels may show empty.
                        currentSong = songBean;
                        showSongInfo();
                    }
                });
            }
        }
        return true;
    }


    /**
     * 更新时间
     */
    private void updateTime() {
        Date date = new Date();
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        timeText.setText(time);
        // Padding is recomputed on each call. Adding the status bar height to the top keeps the
        // content below the status bar.
        int padding = (int) getResources().getDimension(R.dimen.p20);
        int bottomPadding = (int) getResources().getDimension(R.dimen.p40);
        findViewById(R.id.holeview).setPadding(padding, padding + getStatusBarHeight(), padding, bottomPadding);

        // With the CHINA locale, EEEE gives the full weekday name after the date.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd EEEE ", Locale.CHINA).format(date);
        dateText.setText(nowDate);
    }

    /**
     * 展示歌曲信息
     */
    private void showSongInfo() {
        musicName.setText(currentSong.getTitle());
        // The thumbnail comes from a local file for this song id; the default box image is used
        // when there is none.
        File file = MusicAdPicker.getMusicAdFile(LockScreenActivity.this, currentSong.getId());
        if (file == null) {
            thumb.setImageResource(R.drawable.default_box);
        } else {
            ImageLoader2.load(activity, file.getAbsolutePath(), thumb);
        }
        radioName.setText(currentSong.getZhengren());
        // Both labels reset to 00:00 because the event that loaded the song skipped its progress,
        // and later events fill in the real values.
        currentTime.setText("00:00");
        totalTime.setText("00:00");
    }



}
