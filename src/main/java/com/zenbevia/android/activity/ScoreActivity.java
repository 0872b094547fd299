/*
 * Shows one score as a vertical stack of page images, either fetched from the server by an "id"
 * extra or rebuilt from a downloaded item passed as a "data" extra. Around the pages it runs an
 * optional preview-audio player with a saved per-score speed, a bound MetronomeService driven from
 * the top bar, timed auto-scrolling, and comment loading and display. onCreate reads the intent,
 * wires every view in initViews, registers a broadcast receiver, then makes the first load. Each
 * load path ends in bindScore, which decides from the data whether the page is locked for
 * purchase, whether preview audio is offered, and which images are shown. Broadcasts for login,
 * payment, edits and downloads reload the score or refresh parts of the page.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.IntCache;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ValueItem;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.score.content.ScoreDataBean;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.common_business_module.comment.moudle.CommentLoader;
import com.zenbevia.android.common_business_module.comment.ui.CommentLayout;
import com.zenbevia.android.data.ListApi;
import com.zenbevia.android.dialog.ValueSelectionDialog;
import com.zenbevia.android.module.beat.MetronomeService;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.module.download.DownloadDao.DownloadItem;
import com.zenbevia.android.module.statistics.StatisticsReporter;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.LockScoreView;
import com.zenbevia.android.ui.ad.ContentAdView;
import com.zenbevia.android.ui.self.MyScrollView;
import com.zenbevia.android.ui.self.action.ScoreActionView;
import com.zenbevia.android.ui.self.topbar.ScoreTopbar;
import com.zenbevia.android.ui.self.topbar.ScoreTopbarUtils;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import k3.f_2;

import listener.ActionPressListener;

import m3.g_2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ServiceConnection so that bindService and unbindService can pass this. The
 * BeatListener callbacks forward the metronome's countdown and play state back to the top bar.
 */
public class ScoreActivity extends ImmesionThemeActivity implements ServiceConnection, MetronomeService.BeatListener {
    public boolean dialogShown = false;
    /**
     * Mirrors the last play state the top bar asked for. It is set even when the metronome service
     * is not yet connected, so it can differ from the service's own state.
     */
    public boolean metronomeOn = false;
    //-----------------------------------------------view

    ScoreTopbar topbar;

    //---------------------------------------------------var
    String scoreId;

    /**
     * Always this; assigned in onCreate before initViews, so every listener and loader created
     * there has a Context to use.
     */
    ScoreActivity hostActivity;
    LinearLayout contentLayout;
    ScoreActionView actionView;
    ScoreBean scoreBean;

    CommentLayout commentLayout;
    /**
     * Chosen in loadScore: true when the intent has no "id" extra. It makes loadScoreData skip the
     * network and makes MODIFY_SCORE and UPLOAD_SCORE broadcasts skip the refresh.
     */
    boolean isLocal = false;
    /**
     * Read from the "data" extra only on the local path; DELETE_LOCAL broadcasts compare their id
     * against it to close this page.
     */
    com.zenbevia.android.module.download.DownloadDao.DownloadItem downloadData;//本地的数据
    private MetronomeService metronomeService;
    /**
     * Set in onDestroy after the player is released; the download broadcasts check it before
     * touching actionView.
     */
    boolean isDestroyed = false;
    /**
     * True from onServiceConnected until releasePlayer unbinds or the service disconnects;
     * together with a non-null reference it forms isServiceReady.
     */
    private boolean serviceBound;
    /**
     * Created once in initViews and reused: loadScoreData stops and resets it before each network
     * load, and bindScore gives it a new data source. releasePlayer nulls it, which is why several
     * callers check for null first.
     */
    private MediaPlayer tryListenPlayer;
    /**
     * Set in onPrepared and cleared on error or release; the play button and the progress seek bar
     * ignore input while it is false.
     */
    private boolean playerPrepared = false; // 播放器是否已就绪
    private View tryListenBar;
    private TextView progressText, speedText, durationText;
    private SeekBar progressSeekBar;
    /**
     * Drives the progress polling loop: updateTryListenProgress stops rescheduling itself as soon
     * as this is false.
     */
    private boolean tryListenPlaying = false; // 跟踪试听播放状态
    /**
     * True while the user drags the progress bar, so polling does not move the thumb under the
     * finger.
     */
    private boolean seeking = false;
    private Handler progressHandler = new Handler();
    /**
     * Set only when onPause pauses a player that was playing; onResume clears it and restarts
     * playback.
     */
    private boolean resumeTryListen = false; // 是否在onResume中恢复试听
    private LockScoreView lockView; // 添加锁定视图引用
    /**
     * Index into speedValues. The default of 6 (1.0f) is replaced in initViews by the value
     * IntCache holds for scoreId.
     */
    private int speedIndex = 6; // 当前速度索引
    /**
     * Must stay parallel to buildSpeedItems: the dialog reports a list position, that position is
     * stored as speedIndex, and speedIndex indexes this array. Both hold the same 11 values in the
     * same order.
     */
    private final float[] speedValues = {0.5f, 0.55f, 0.6f, 0.65f, 0.7f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};
    private TextView speedValueText;
    private SeekBar speedSeekBar;
    private ProgressBar tryListenLoading;
    private View speedLayout;
    private ValueSelectionDialog<Float> speedDialog;
    private View playPauseButton;
    private View slowerButton;
    private View fasterButton;
    private View closeTryListenButton;
    private View loadLayout;
    /**
     * Any message hides the overlay if it is still showing. showPictures posts one with a 500 ms
     * delay, so the overlay drops even when some images never finish or fail to load.
     */
    Handler hideLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadLayout.getVisibility() == View.VISIBLE) {
                loadLayout.setVisibility(View.GONE);
            }
        }
    };
    private SmartRefreshLayout refreshLayout;
    private ContentAdView contentAdView;

    //---------------------------------------------------流程控制
    private boolean commentsAllowed = false;//是否允许评论
    private View quitAutoScrollButton;
    private View autoScrollBar;

    /**
     * Positions here must match speedValues, because the dialog's selected position becomes
     * speedIndex. Only the 1.0f entry has a text label instead of an "X" label.
     */
    private List<ValueItem<Float>> buildSpeedItems() {
        List<ValueItem<Float>> items = new ArrayList<>();
        items.add(new ValueItem<>("0.5X", 0.5f));
        items.add(new ValueItem<>("0.55X", 0.55f));
        items.add(new ValueItem<>("0.60X", 0.6f));
        items.add(new ValueItem<>("0.65X", 0.65f));
        items.add(new ValueItem<>("0.7X", 0.7f));
        items.add(new ValueItem<>("0.75X", 0.75f));
        items.add(new ValueItem<>("正常倍速", 1.0f));
        items.add(new ValueItem<>("1.25X", 1.25f));
        items.add(new ValueItem<>("1.5X", 1.5f));
        items.add(new ValueItem<>("1.75X", 1.75f));
        items.add(new ValueItem<>("2.0X", 2.0f));
        return items;
    }

    /**
     * Keeps the pictures in order, so an image's index in the column matches the index passed to
     * the preview screen.
     */
    private ArrayList<String> extractPicUrls(ArrayList<PicBean> pics) {
        ArrayList<String> urls = new ArrayList<>();
        for (PicBean pic : pics) {
            urls.add(pic.getUrl());
        }
        return urls;
    }

    /**
     * Picks remote or local mode by whether an id was passed. On the first call from onCreate,
     * initializing is true and the data is fetched directly. Later calls, from payment or play
     * broadcasts, go through the refresh layout's F() instead.
     */
    private void loadScore() {
        if (CommonUtils.isNotEmpty(scoreId)) {
            isLocal = false;
            if (initializing) {
                loadScoreData();
            } else {
                //正在刷新
                refreshLayout.F();
            }
            // Reported on every remote load, including reloads triggered by broadcasts through
            // this method.
            StatisticsReporter.reportStatistics(hostActivity, "29", scoreId);
        } else {
            //本地的谱子
            isLocal = true;
            // Local mode: the score comes from the serialized download item, not from the network.
            downloadData = (DownloadItem) getIntent().getSerializableExtra("data");
            // The local score is bound only when the item has a non-empty id; otherwise the page
            // stays empty.
            if (downloadData != null && CommonUtils.isNotEmpty(downloadData.getId())) {
                loadLocalScore(downloadData);
                refreshLayout.J(false);
            }
        }
    }
    //----------------------------------------------
    private boolean needBuy = false;

    /**
     * Must run before initViews, because initViews restores the saved speed with scoreId as the
     * key.
     */
    private void readIntentId() {
        scoreId = getIntent().getStringExtra("id");
        pageName = "曲谱页";
    }

    /**
     * Wires every view and listener and creates the preview player. bindScore calls that player
     * directly, so this must run before any load.
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        topbar = findViewById(R.id.topbar);
        refreshLayout = findViewById(R.id.refresh_layout);

        // Each metronome callback forwards to the service only when isServiceReady is true.
        // Changes made before the service connects are dropped rather than queued.
        this.topbar.bindActivity(hostActivity, new ScoreTopbar.PlaybackListener() {
            @Override
            public void onSpeedChanged(int newBpm) {
                if (isServiceReady()) {
                    metronomeService.setBpm(newBpm);
                }
            }

            @Override
            public void onPopupShown() {
                // Opening a top-bar popup pauses preview audio and hides its control bar so the
                // two do not overlap.
                if (tryListenPlayer != null && tryListenPlayer.isPlaying()) {
                    tryListenPlayer.pause();
                    playPauseButton.setSelected(false);
                    topbar.setTryListenState(false);
                }
                tryListenBar.setVisibility(View.GONE);
            }

            @Override
            public void onTempoChanged(int bpm, int ts) {
                if (isServiceReady()) {
                    metronomeService.setBpm(bpm);
                    metronomeService.setBeatsPerBar(ts);
                }
            }

            @Override
            public void onSoundChanged(String soundSetId) {
                if (metronomeService != null) {
                    if (isServiceReady()) {
                        metronomeService.setSoundSet(soundSetId);
                    }
                }
            }

            @Override
            public void onCountDownCancelled() {
                if (metronomeService != null) {
                    if (isServiceReady()) {
                        // Cancelling the countdown also stops the beat, so the metronome does not
                        // keep clicking after the cancel.
                        metronomeService.stopCountdownTimer();
                        metronomeService.stopBeat();
                    }
                }
            }

            @Override
            public void onCountDownStarted(int duration) {
                if (metronomeService != null) {
                    if (isServiceReady()) {
                        metronomeService.setCountdown(duration);
                    }
                }
            }

            @Override
            public void onBeatsChanged(int ts) {
                // Stores the beat count through ScoreTopbarUtils only; the running service is not
                // told here.
                ScoreTopbarUtils.setScoreIndex(this, ts);
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // Starts or stops the service only when its state differs from the request, so a
                // repeated request does not restart the beat.
                metronomeOn = isPlaying;
                if (isServiceReady()) {
                    if (isPlaying && !metronomeService.isPlaying()) {
                        metronomeService.startBeat();
                    }
                    if (!isPlaying && metronomeService.isPlaying()) {
                        metronomeService.stopBeat();
                    }
                }
            }
        });
        topbar.setRootView(rootView);

        contentLayout = findViewById(R.id.contentlayout);
        actionView = findViewById(R.id.actionview);
        actionView.setOnActionPressListener(new ActionPressListener() {
            @Override
            public void onAction() {
                // Opening comments needs the loader's permission and a bound score with both catid
                // and id; before the data arrives, a press only logs.
                if (commentsAllowed && scoreBean != null && CommonUtils.isNotEmpty(scoreBean.getCatid()) && CommonUtils.isNotEmpty(scoreBean.getId())) {
                    commentLayout.show();
                } else {
                    Logger.logMessage("数据未加载完成....");
                }
            }
        });

        lockView = findViewById(R.id.locklayout);

        commentLayout = findViewById(R.id.clayout);
        loadLayout = findViewById(R.id.loadlayout);
        // An empty click listener makes the loading overlay consume taps, so views under it cannot
        // be clicked while it shows.
        loadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 屏蔽点击事件
            }
        });

        //--------------------------------------------------下拉刷新相关
        this.refreshLayout.r(new g_2() {
            @Override
            public void g(@NonNull f_2 refreshLayout) {
                // Pull to refresh fetches again; in local mode loadScoreData only ends the
                // refresh.
                loadScoreData();
            }
        });
        // 初始化MyScrollView
        scrollView = findViewById(R.id.scroll_layout);

        speedSeekBar = findViewById(R.id.scroll_speed_bar);
        autoScrollBar = findViewById(R.id.auto_scroll_bar);
        quitAutoScrollButton = findViewById(R.id.quit_auto_scroll);
        speedValueText = findViewById(R.id.scroll_speed_text);
        tryListenLoading = findViewById(R.id.try_listen_loading);
        contentAdView = findViewById(R.id.content_ad);
        contentAdView.setType(1);

        // Consumes taps while the preview is loading, for the same reason as the load overlay.
        tryListenLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        scrollView.setOnScrollChangeListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged2(int x, int y, int oldX, int oldY) {
                // scrollRunnable never advances scrollY by itself. It scrolls to scrollY +
                // scrollStep and relies on this listener to record the new offset, which also lets
                // auto-scroll continue from wherever the user dragged.
                scrollY = y;
            }
        });
        this.actionView.setCallback(new ScoreActionView.ScoreActionCallback() {
            @Override
            public void onAction() {
                // The action view's callback starts auto-scrolling and shows the speed bar that
                // can stop it.
                startAutoScroll();
                autoScrollBar.setVisibility(View.VISIBLE);
            }
        });

        // SeekBar 监听
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Converts the bar's progress to dp per second with a floor of 5, and shows
                    // the speed divided by 5 as the label. For example, progress 20 gives 25 dp/s
                    // and the label "5"; progress 0 gives 5 dp/s and the label "1".
                    int speed = progress + 5;
                    int tempo = speed / 5;
                    speedValueText.setText("" + tempo);
                    // Only user drags change the speed; programmatic progress changes are ignored.
                    updateScrollSpeed(speed); // dp/s
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        quitAutoScrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping releases the keep-screen-on flag and removes the pending tick before
                // hiding the bar.
                rootView.setKeepScreenOn(false);
                scrollHandler.removeCallbacks(scrollRunnable);
                autoScrollBar.setVisibility(View.GONE);
            }
        });
        // 初始化像素换算
        pixelScale = DisplayUtils.dpToPx(hostActivity, 1f); // dp转px
        // 初始速度
        updateScrollSpeed(25);
        playPauseButton = findViewById(R.id.play_pause_btn);
        fasterButton = findViewById(R.id.plus_but);
        slowerButton = findViewById(R.id.sub_btn);
        progressSeekBar = findViewById(R.id.progress);
        progressText = findViewById(R.id.progress_text);
        durationText = findViewById(R.id.duration);
        speedText = findViewById(R.id.speed);
        closeTryListenButton = findViewById(R.id.close_try_listen_btn);
        tryListenBar = findViewById(R.id.try_listen_bar);
        speedLayout = findViewById(R.id.speed_layout);
        // Restores this score's last preview speed and dims whichever step button is already at
        // its end of the range.
        speedIndex = IntCache.get(scoreId);
        speedText.setText(speedValues[speedIndex] + "");
        if (speedIndex == 0) {
            slowerButton.setAlpha(0.4f);
        }
        if (speedIndex == speedValues.length - 1) {
            fasterButton.setAlpha(0.4f);
        }
        // Closing only hides the bar; audio that is playing keeps playing.
        closeTryListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryListenBar.setVisibility(View.GONE);
            }
        });
        // 初始化播放按钮点击事件
        topbar.setTryListenBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needBuy) {
                    CommonUtils.showToast(hostActivity, "请先购买曲谱");
                } else {
                    if (tryListenBar.getVisibility() == View.GONE) {
                        tryListenBar.setVisibility(View.VISIBLE);
                    } else {
                        tryListenBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // 初始化MediaPlayer
        tryListenPlayer = new MediaPlayer();
        // 设置播放器准备完成监听器
        tryListenPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // The seek bar's max is set to the duration in milliseconds, so its progress is a
            // millisecond position that can go straight to seekTo.
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 直接设置到 SeekBar
                progressSeekBar.setMax(mp.getDuration());

                // 只设置 TextView 显示
                progressText.setText(CommonUtils.formatDuration(mp.getCurrentPosition() / 1000));
                // formatDuration is given whole seconds, so the millisecond values are divided by
                // 1000 first.
                durationText.setText(CommonUtils.formatDuration(mp.getDuration() / 1000));
                playerPrepared = true; // 标记播放器已就绪
                // Preparation finishing is what removes the preview spinner that loadScoreData
                // showed.
                tryListenLoading.setVisibility(View.GONE);
            }
        });

        // 设置播放完成监听器
        tryListenPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback reaching the end resets the play button and the top bar's preview
                // indicator.
                playPauseButton.setSelected(false);
                topbar.setTryListenState(false);
            }
        });
        tryListenPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Refreshes the label after a seek; updateTryListenProgress does nothing unless
                // audio is playing.
                updateTryListenProgress();
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeks only for user drags on a prepared player; seeking an unprepared player is
                // skipped.
                if (fromUser && playerPrepared) {
                    tryListenPlayer.seekTo(progress);
                    progressText.setText(CommonUtils.formatDuration(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
            }
        });
        // 错误监听
        tryListenPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, so it also calls
                // the completion listener, which resets the play button.
                CommonUtils.showMessage(hostActivity, "试听曲加载失败~");
                playerPrepared = false;
                return false;
            }
        });
        // 播放/暂停按钮点击事件
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the play-or-pause flag the UI shows.
                if (playPauseButton.isSelected()) {
                    // 正在播放，点击暂停
                    tryListenPlayer.pause();
                    tryListenPlaying = false;
                    playPauseButton.setSelected(false);
                    topbar.setTryListenState(false);
                } else {
                    // 未播放，点击播放
                    if (playerPrepared) {
                        // Only in debug mode is the app's music service paused before preview
                        // audio starts.
                        if (MyApp.debugMode) {
                            MusicService.pauseMusic(hostActivity);
                        }
                        // The top bar's playback is paused first, so the preview is not heard at
                        // the same time.
                        topbar.pause();
                        tryListenPlayer.start();
                        tryListenPlaying = true;
                        playPauseButton.setSelected(true);
                        topbar.setTryListenState(true);
                        // Starts the 250 ms progress polling loop.
                        updateTryListenProgress();
                    }
                }
            }
        });
        // 初始化速度选择对话框
        speedDialog = new ValueSelectionDialog<>(this, buildSpeedItems(), speedIndex, "播放速度", false, new ValueSelectionDialog.OnItemSelectedListener<Float>() {
            @Override
            public void onItemSelected(ValueItem<Float> item, int position) {
                // The chosen position becomes speedIndex, which is why the dialog items and
                // speedValues must line up; the choice is saved per score in IntCache and the end
                // buttons are dimmed or restored to match.
                if (tryListenPlayer != null) {
                    setPlaybackSpeed(item.getValue());
                    speedIndex = position;
                    speedText.setText(speedValues[speedIndex] + "");
                    if (speedIndex == 0) {
                        slowerButton.setAlpha(0.4f);
                    } else {
                        slowerButton.setAlpha(1f);
                    }
                    if (speedIndex == (speedValues.length - 1)) {
                        fasterButton.setAlpha(0.4f);
                    } else {
                        fasterButton.setAlpha(1f);
                    }
                    IntCache.put(scoreId, speedIndex);
                }
            }
        });
        // 速度按钮点击事件
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Protects the array lookup before the dialog is pre-selected to the current
                // speed.
                if (speedIndex < speedValues.length) {
                    speedDialog.selectValue(speedValues[speedIndex]);
                }
                speedDialog.show();
            }
        });

        // 降速按钮
        slowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down one entry and saves it, then dims the slower button at index 0 and
                // re-enables the faster one.
                if (speedIndex > 0) {
                    speedIndex--;
                    speedText.setText(speedValues[speedIndex] + "");
                    setPlaybackSpeed(speedValues[speedIndex]);
                    IntCache.put(scoreId, speedIndex);
                    if (speedIndex == 0) {
                        slowerButton.setAlpha(0.4f);
                    }
                    if (speedIndex < (speedValues.length - 1)) {
                        fasterButton.setAlpha(1f);
                    }
                }
            }
        });

        // 加速按钮
        fasterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up one entry and saves it. Reaching the last index (2.0f) dims the faster
                // button.
                if (speedIndex < speedValues.length - 1) {
                    speedIndex++;
                    speedText.setText(speedValues[speedIndex] + "");
                    IntCache.put(scoreId, speedIndex);
                    setPlaybackSpeed(speedValues[speedIndex]);
                    if (speedIndex == (speedValues.length - 1)) {
                        fasterButton.setAlpha(0.4f);
                    }
                    if (speedIndex > 0) {
                        slowerButton.setAlpha(1f);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the page column from the URLs, one full-width image each with a bottom margin. The
     * overlay hides when the count of ready images equals the list size, for example 3 of 3.
     * Failed loads are never counted, so the delayed hideLoadHandler message is the fallback that
     * removes the overlay.
     */
    private void showPictures(ArrayList<String> pics) {
        contentLayout.removeAllViews();
        // A one-element array, so the anonymous Glide listeners can increment a shared counter.
        int[] loadedCount = {0}; // 记录已加载图片数量
        hideLoadHandler.sendEmptyMessageDelayed(1, 500);

        for (int i = 0; i < pics.size(); i++) {
            ImageView imageView = new ImageView(hostActivity);

            // 设置布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,  // 宽度为 match_parent
                    LinearLayout.LayoutParams.WRAP_CONTENT   // 高度为 wrap_content
            );
            params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.p5)); // 底部间距
            // A copy of the loop index that the click listener can capture.
            int position = i;
            ImageLoader2.loadWithPlaceholder(hostActivity, pics.get(i), imageView, 0, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // 图片加载完成后增加计数器
                    loadedCount[0]++;

                    // 如果所有图片都已加载完成，隐藏loadLayout
                    if (loadedCount[0] == pics.size()) {
                        loadLayout.setVisibility(View.GONE);
                    }

                    return false;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks that the preview screen is opening, so onPause leaves the top bar
                    // playing; onResume clears the mark.
                    returningFromPreview = true;//点击图片不进行播放
                    PreviewScoreActivity.startForResult(hostActivity, position, pics);
                }
            });
            contentLayout.addView(imageView, params);
        }
    }

    private boolean returningFromPreview = false;//从预览返回


    /**
     * Starts the page in local mode: only "data" is set, so loadScore finds no id.
     */
    public static void startWithData(Context context, DownloadDao.DownloadItem downloadItem) {
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra("data", downloadItem);
        context.startActivity(intent);
    }

    /**
     * Starts the page in remote mode for the given score id.
     */
    public static void startWithId(Context context, String id) {
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Called from onDestroy and onHomeKeyPressed, so it can run twice. Its guards make a second
     * call do nothing, because the first one clears serviceBound and nulls both references.
     */
    private void releasePlayer() {
        //节拍器
        if (isServiceReady()) {
            metronomeService.stopBeat();
            // Unbinds before stopSelf so the service can shut down; this page started it with
            // startService, so unbinding alone would not stop it.
            unbindService(this);
            serviceBound = false;
            metronomeService.stopSelf();
            metronomeService = null;
        }
        //试听展示
        if (tryListenPlayer != null) {
            tryListenPlaying = false;
            tryListenPlayer.stop();
            // The player is released and nulled, so later code paths that check for null skip it.
            tryListenPlayer.release();
            tryListenPlayer = null;
            playerPrepared = false;
            playPauseButton.setSelected(false);
        }

    }


    /**
     * True only during onCreate's loadScore call, which makes that first load fetch directly
     * rather than through the refresh layout.
     */
    private boolean initializing = false;//初始化中
    /**
     * The receiver is registered in onCreate and unregistered in onDestroy.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        intentFilter.addAction("DOWNLOAD_ADD");
        intentFilter.addAction("MODIFY_SCORE");
        intentFilter.addAction("UPLOAD_SCORE");
        intentFilter.addAction("musicservice.change_play_state");
        intentFilter.addAction("CHANGE_TO_PLAY");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("COMMENT_ZAN");
        intentFilter.addAction("CHANGE_FAVORITE_STATUS");
        registerReceiver(actionReceiver, intentFilter);
    }

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String id = "";
            switch (action) {
                case "COMMENT_ZAN":
                    commentLayout.handleIntent(intent);
                    break;
                case "CHANGE_FAVORITE_STATUS":
                    String status = intent.getStringExtra("status");
                    id = intent.getStringExtra("id");
                    // A favorite change applies only when its id matches the loaded score; the
                    // action view is then redrawn with the new status.
                    if (id != null && scoreBean != null && id.equals(scoreBean.getId())){
                        scoreBean.setFavorite_status(CommonUtils.toInt(status));
                        actionView.setScore(hostActivity, scoreBean);
                    }
                    break;
                case "UPLOAD_SCORE":
                case "MODIFY_SCORE":
                    // Edits trigger a refresh only for server-backed scores.
                    if (!isLocal) {
                        refreshLayout.F();
                    }
                    break;
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                    // After login the score is fetched again so that purchase status can change;
                    // in local mode this only ends the refresh.
                    loadScoreData();
                    break;
                case "DELETE_LOCAL":
                    if (isLocal && downloadData != null) {
                        id = intent.getStringExtra("id");
                        String modelid = intent.getStringExtra("modelid");
                        // DELETE_LOCAL closes the page only when a local score is shown and both
                        // the model id and the item id match.
                        if (modelid.equals("29")) {
                            if (id.equals(downloadData.getId())) {
                                finish();
                            }
                        }
                    }
                    break;
                case "DOWNLOAD_SUCCESS":
                case "DOWNLOAD_ADD":
                    id = intent.getStringExtra("id");
                    String modelid = intent.getStringExtra("modelid");
                    if (modelid != null && id != null) {
                        // A download event refreshes the action view only for this score, and only
                        // while the activity is alive.
                        if (modelid.equals("29") && id.equals(scoreId)) {
                            if (!isDestroyed) {
                                actionView.refresh();
                            }
                        }
                    }
                    break;
                // CHANGE_TO_PLAY has no break: after pausing preview audio and the top bar it
                // falls through to the payment cases and reloads the score through loadScore.
                case "CHANGE_TO_PLAY":
                    //--------------关闭试听
                    if (tryListenPlayer != null && tryListenPlayer.isPlaying()) {
                        tryListenPlayer.pause();
                        topbar.setTryListenState(false);
                        playPauseButton.setSelected(false);
                    }
                    //-----------关闭自动播放
                    if (topbar != null) {
                        topbar.pause();
                    }
                    //--------请求刷新，改为播放
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    loadScore();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Posts itself every 250 ms while audio is playing and stops once tryListenPlaying is false or
     * the player is gone.
     */
    private void updateTryListenProgress() {
        if (tryListenPlayer != null && tryListenPlaying) {
            if (!seeking) {
                // A millisecond position, matching the max set in onPrepared.
                progressSeekBar.setProgress(tryListenPlayer.getCurrentPosition());
            }
            progressText.setText(CommonUtils.formatDuration(tryListenPlayer.getCurrentPosition() / 1000));
            progressHandler.postDelayed(() -> updateTryListenProgress(), 250);
        }
    }

    /**
     * Speed changes take effect only on Android M and later; on older versions this does nothing.
     */
    private void setPlaybackSpeed(final float speed) {
        if (tryListenPlayer == null) return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            tryListenPlayer.setPlaybackParams(params);
            // 未在试听时保持暂停
            if (!tryListenPlaying) {
                tryListenPlayer.pause();
            }
        }
    }

    /**
     * Both conditions are needed: the reference stays set after onServiceDisconnected, and only
     * the flag is cleared then.
     */
    private boolean isServiceReady() {
        return serviceBound && metronomeService != null;
    }

    @Override
    public void onBeat(boolean isAccent, int beat) {

    }

    @Override
    public void onCountdownTick(int remainSeconds) {
        // The service reports the remaining seconds; the top bar shows them.
        topbar.updateCountDown(remainSeconds);
    }

    /**
     * Keeps the top bar's play button in step with the service when it stops by itself.
     */
    @Override
    public void onPaused() {
        topbar.setPlay(false);
    }

    @Override
    public void onStarted() {
        topbar.setPlay(true);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's LocalBinder to get the instance directly. The
        // listener is registered and sound is turned off before the ready flag is set.
        MetronomeService.LocalBinder binder = (MetronomeService.LocalBinder) service;
        metronomeService = binder.getService();
        metronomeService.setListener(this);
        metronomeService.setSoundEnabled(false);
        serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared, which is enough to make isServiceReady false.
        serviceBound = false;
    }

    public void finishRefresh(boolean success) {
        refreshLayout.m(success);
    }

    /**
     * Remote mode shows both loading indicators and resets the preview player, then fetches the
     * score with model id "29". Local mode has nothing to fetch and only ends the refresh.
     */
    public void loadScoreData() {
        if (!isLocal) {
            loadLayout.setVisibility(View.VISIBLE);
            tryListenLoading.setVisibility(View.VISIBLE);
            if (tryListenPlayer != null) {
                tryListenPlayer.stop();
                tryListenPlayer.reset();
            }
            playPauseButton.setSelected(false);
            topbar.setTryListenState(false);
            ListApi.fetchListWithCache(hostActivity, "29", scoreId, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(hostActivity, "获取曲谱内容失败~");
                    finishRefresh(false);
                }

                @Override
                public void onFinished(String string) {
                    // The refresh is ended as successful before parsing. A bad payload then goes
                    // to onError, which ends it again as failed.
                    finishRefresh(true);
                    Gson gson = new Gson();
                    ScoreDataBean scoreDataBean = gson.fromJson(string, ScoreDataBean.class);
                    // Only an error field equal to "0" counts as success, and binding also needs a
                    // data object with a non-empty id.
                    if (scoreDataBean != null && CommonUtils.isNotEmpty(scoreDataBean.getError()) && scoreDataBean.getError().equals("0")) {
                        ScoreBean scoreBean = scoreDataBean.getData();
                        if (scoreBean != null && CommonUtils.isNotEmpty(scoreBean.getId())) {
                            bindScore(scoreBean, null);
                        } else {
                            onError(new Exception());
                        }
                    } else {
                        if (scoreDataBean != null && CommonUtils.isNotEmpty(scoreDataBean.getMsg())) {
                            // A server message is shown as-is when present; otherwise the generic
                            // failure path runs.
                            CommonUtils.showToast(hostActivity, "获取曲谱内容失败:" + scoreDataBean.getMsg());
                        } else {
                            onError(new Exception());
                        }
                    }
                }
            });
        } else {
            finishRefresh(true);
        }
    }

    /**
     * Shared by both modes: downloadItem is null for a network result and set for a local one. The
     * score is stored first, because later handlers and loadComments read it.
     */
    public void bindScore(ScoreBean scoreBean, DownloadItem downloadItem) {
        this.scoreBean = scoreBean;
        if (scoreBean!=null){
            contentAdView.showAd(scoreBean.getAds(), scoreBean.getAds_timeout());
        }
        // Locked when the score is for sale and not yet bought. For example, is_buy "1" with
        // bought "0" gives true, and bought "1" gives false.
        needBuy = CommonUtils.toInt(scoreBean.getIs_buy()) == 1 && CommonUtils.toInt(scoreBean.getBought()) == 0;
        topbar.setNeedBuy(needBuy);
        //-----------------------------------------------------bind其他
        // 初始化试听播放控制
        if (CommonUtils.toInt(scoreBean.getZhengquid()) > 0) {
            topbar.setTryListenVisible(true);
            //-----------------------------------------绑定数据
            try {
                tryListenPlayer.setDataSource(MusicPlayer.buildSongUrl(hostActivity, scoreBean.getZhengquid()));
                //准备播放
                tryListenPlayer.prepareAsync();
            } catch (Exception e) {
                CommonUtils.showToast(hostActivity, "加载试听失败");
            }
        } else {
            //不允许进行试听的情况
            topbar.setTryListenVisible(false);
        }

        topbar.setTitle(scoreBean.getTitle());
        // While locked, the top bar gets "0" for both speed and time signature instead of the
        // score's values.
        topbar.setup(hostActivity, needBuy ? "0" : scoreBean.getSpeed(), !needBuy ? scoreBean.getTime_signature() : "0",
                new ShareHelper.ShareContent(scoreBean.getUrl(), scoreBean.getThumb(), scoreBean.getTitle(), scoreBean.getContent()));

        //评论控制
        if (downloadItem == null) {//必须是在请求的评论的时候才加载
            commentLayout.setLoading(!needBuy);
            if (needBuy) {
                //显示锁定界面
                lockView.setVisibility(View.VISIBLE);
                //隐藏加载界面
                loadLayout.setVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(scoreBean.getZhuanlan().getGoodsid())) {
                    ProductBean productBean = scoreBean.getZhuanlan().getGoods();
                    String goodsName = null, goodTypeId = null;
                    if (productBean != null) {
                        goodsName = productBean.getTitle();
                        goodTypeId = productBean.getTypeid();
                    }
                    lockView.bindBuyInfo(goodsName, scoreBean.getZhuanlan().getGoodsid(), goodTypeId);
                }
            } else {
                lockView.setVisibility(View.GONE);
                showPictures(extractPicUrls(scoreBean.getPicture()));
            }

        } else {
            //本地的谱子
            commentLayout.setLoading(false);
            // Local images are stored as one comma-separated string and are shown in the stored
            // order.
            String images = downloadItem.getImages();
            if (CommonUtils.isNotEmpty(images)) {
                String[] imageArray = images.split(",");
                ArrayList<String> list = new ArrayList<>();
                if (imageArray != null && imageArray.length > 0) {
                    for (String item : imageArray) {
                        list.add(item);
                    }
                }
                showPictures(list);
            }
        }
        //数据绑定
        actionView.setScore(hostActivity, scoreBean);
        //加载评论标记
        loadComments();
    }

    /**
     * Uses the bound score's catid and id. onReady decides whether the comment panel may open, and
     * onTotal shows the comment count on the action view.
     */
    public void loadComments() {
        String catid = scoreBean.getCatid();
        String contentid = scoreBean.getId();
        CommentLoader.load(hostActivity, catid, contentid, commentLayout, new CommentLoader.CommentCallback() {
            @Override
            public void onReady(boolean allow) {
                commentsAllowed = allow;
            }

            @Override
            public void onTotal(long total) {
                String countText = String.valueOf(total);
                actionView.setComments(countText);
            }
        });
    }

    /**
     * Parses the stored JSON back into a ScoreBean; a missing JSON string or a null parse result
     * leaves the page unbound.
     */
    public void loadLocalScore(DownloadItem downloadItem) {
        if (downloadItem.getDataJson() != null) {
            ScoreBean scoreBean = new Gson().fromJson(downloadItem.getDataJson(), ScoreBean.class);
            if (scoreBean != null) {
                bindScore(scoreBean, downloadItem);
            }
        }
    }

    /**
     * Back closes an open comment panel first, and only finishes the page when no panel is
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.hide();
        } else {
            finish();
        }
    }

    /**
     * The Subscribe annotation runs this on the main thread; only events with flag 1 refresh the
     * comments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean event) {
        if (event.getFlag() == 1) {
            commentLayout.onRefresh();
        }
    }

    /**
     * The order matters: hostActivity and scoreId must be set before initViews, and the receiver
     * is registered before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_v1);

        hostActivity = this;
        readIntentId();
        initViews();

        registerActionReceiver();
        // Toggled around the first load only, so loadScore fetches directly instead of through the
        // refresh layout.
        initializing = true;
        loadScore();
        initializing = false;
    }

    /**
     * Releases the player and service, stops auto-scroll ticks, then unregisters the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        scrollHandler.removeCallbacks(scrollRunnable);
        isDestroyed = true;
        // Any exception from unregistering is ignored.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Pauses the top bar unless the preview screen is opening. Preview audio that is playing is
     * paused and flagged to resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!returningFromPreview) {//返回的时候就不需要
            this.topbar.pause();
        }
        if (tryListenPlayer != null && tryListenPlayer.isPlaying()) {
            tryListenPlayer.pause();
            playPauseButton.setSelected(false);
            tryListenPlaying = false;
            resumeTryListen = true; // 标记需要恢复播放
            topbar.setTryListenState(false);
        }
    }

    /**
     * Clears the preview mark and restarts preview audio only if onPause paused it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        returningFromPreview = false;
        if (resumeTryListen) {
            resumeTryListen = false;
            if (tryListenPlayer != null) {
                tryListenPlayer.start();
            }
            playPauseButton.setSelected(true);
            tryListenPlaying = true;
            topbar.setTryListenState(true);
            updateTryListenProgress();
        }
    }

    /**
     * Last known scroll offset, kept current by the scroll listener.
     */
    private int scrollY = 0;
    /**
     * Content height minus the viewport height, computed in startAutoScroll.
     */
    private int maxScrollY;
    /**
     * scrollStep and scrollDelay are both replaced by updateScrollSpeed.
     */
    private int scrollStep = 1; // 每次滚动的像素
    private int scrollDelay = 100; // 默认每100ms滚动几像素
    /**
     * A placeholder value until initViews sets the real dp-to-pixel factor.
     */
    private int pixelScale = 2;
    private Handler scrollHandler = new Handler();
    /**
     * Reposts itself every scrollDelay ms until removeCallbacks. At maxScrollY it stops moving but
     * keeps ticking, so the bar must be used to stop it.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollY < maxScrollY) {
                scrollView.scrollTo(0, scrollY + scrollStep);
            }
            scrollHandler.postDelayed(scrollRunnable, scrollDelay);
        }
    };
    private MyScrollView scrollView;
    private ViewGroup rootView;

    /**
     * The base class's result is passed on so the comment panel can react to taps outside its
     * input.
     */
    @Override
    public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        boolean touch = super.isTouchOutsideEditText(view, ev);
        commentLayout.handleTouch(touch, view, ev);
        return touch;
    }

    /**
     * The Home key releases the metronome and preview player while the activity itself stays
     * alive.
     */
    @Override
    public void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        releasePlayer();
    }

    /**
     * Each start both starts and binds the metronome service; startService keeps it running until
     * releasePlayer calls stopSelf.
     */
    @Override
    protected void onStart() {
        //--------------------------------------
        Intent intent = new Intent(this, MetronomeService.class);
        startService(intent);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    /**
     * The limit is the content height minus the viewport, for example 3000 - 1000 = 2000 px. At or
     * past the end, scrolling jumps back to the top. Any pending tick is removed so that two
     * chains never run, and the first tick follows after 20 ms.
     */
    public void startAutoScroll() {
        rootView.setKeepScreenOn(true);
        int totalHeight = scrollView.getChildAt(0).getHeight();
        int screenHeight = scrollView.getHeight();
        maxScrollY = totalHeight - screenHeight;
        scrollY = scrollView.getScrollY();
        if (scrollY >= maxScrollY) {
            scrollView.scrollTo(0, 0);
            scrollY = 0;
            //滚动到顶部
        }
        scrollHandler.removeCallbacks(scrollRunnable);
        scrollHandler.postDelayed(scrollRunnable, 20);
    }

    /**
     * Turns dp per second into a pixel step and a delay of at least 25 ms, using integer math.
     */
    private void updateScrollSpeed(int dps) {//当前的dps
        // dps = 每秒滚动的 dp 量
        int pixelsPerSecond = pixelScale * dps;
        // 间隔不足25ms时增加每次滚动的像素
        int scrollStep = 1;
        // For example, pixelScale 3 and 25 dp/s give 75 px/s, so the delay is 1000 / 75 = 13 ms,
        // which is too short. With a step of 2 it becomes 2000 / 75 = 26 ms.
        int delay = 1000 / (pixelsPerSecond);
        // The step grows until the delay reaches 25 ms. At 2 px per dp and 5 dp/s (10 px/s) the
        // loop never runs: the result is 1 px every 100 ms.
        while (delay < 25) {
            scrollStep += 1;
            delay = (scrollStep * 1000) / (pixelsPerSecond);
        }
        this.scrollStep = scrollStep;
        this.scrollDelay = delay;
    }
}
