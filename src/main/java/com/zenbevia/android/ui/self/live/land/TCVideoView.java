/*
 * Wraps a TCPlayerView with a centred spinner and gates playback on the network state. play and
 * playVideoId choose URL or file-id mode, split the source on commas and start from the last
 * entry. playUrlAt marks a first play as pending and calls checkNetwork, which shows or dismisses
 * a warning, notifies the listener and calls handlePlayState. handlePlayState calls startPlay when
 * playback is allowed. pausedForNetwork and firstPlayPending carry state between checks, and the
 * lifecycle methods forward pause, resume and restart to the player.
 */
package com.zenbevia.android.ui.self.live.land;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SettingActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.play.superplayer.SuperPlayerFetcher;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.module.tcplayer.VideoInfo;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.dialog.WarningDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;

/**
 * 播放 控制
 */
public class TCVideoView extends RelativeLayout {

    /**
     * Set by play and playVideoId, and only the file-id fetch path reports through it. An empty
     * source leaves the previous callback in place.
     */
    VideoCallback playCallback;

    private String goodsId;
    private String fileId;
    private String videoId;
    private int videoPosition;//播放的位置
    private String extraInfo;

    public TCPlayerView playerView;
    private int currentIndex = 0;

    public interface VideoCallback {
        void onError();

        void onSuccess();
    }


    /**
     * 网络提示对话框
     */
    WarningDialog warningDialog;

    /**
     * 因网络提示而暂停了播放
     */
    boolean pausedForNetwork = false;

    /**
     * Set by playUrlAt just before checkNetwork. handlePlayState clears it when it issues the
     * first start, so an allowed check starts a new source once.
     */
    boolean firstPlayPending = false;


    /**
     * Chooses the startPlay branch: true after setVedioId fetches info by id, false after
     * setVedioUrl plays the string directly.
     */
    boolean useFileId = false;

    /**
     * Replaced with a new list each time a non-empty source is set.
     */
    ArrayList<String> urlList = new ArrayList<String>();

    /**
     * 网络检测联动
     */
    public interface NetworkCheckListener {
        void onPlayCheck(boolean isPlay);
    }

    NetworkCheckListener checkListener;

    private ConnectivityManager connectivityManager;

    String currentUrl;

    ProgressBar progressBar;

    /**
     * Set by onDestroy. The fetch callbacks check it and drop late results.
     */
    private boolean destroyed = false;

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        warningDialog = new WarningDialog(getContext());

        // Player cache lives under the app cache directory.
        playerView = new TCPlayerView(getContext(),context.getCacheDir().getAbsolutePath() + "/HQGQ/cache/txcache/");


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(playerView, params);

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loadding_b));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.p30),
                getResources().getDimensionPixelOffset(R.dimen.p30)
        );
        params1.addRule(CENTER_IN_PARENT);
        addView(progressBar, params1);

        // The spinner starts hidden. Only showProgress makes it visible.
        hideProgress();
    }

    /*判断是否不允许播放 ， true : 不允许播放（已提示） ， false：允许播放 */
    private synchronized boolean checkNetwork() {
        // Whatever this returns is passed, as the same boolean, to handlePlayState and to
        // checkListener. true pauses or holds playback, and false resumes or starts it.
        NetworkInfo net = connectivityManager.getActiveNetworkInfo();

        //没有有效网络连接
        if (net == null || !net.isAvailable()) {
            warningDialog.showWarning(true, null, "没有有效的网络连接", null);
            handlePlayState(true);
            if (this.checkListener != null) {
                checkListener.onPlayCheck(true);
            }
            return true;
        }

        //wifi网络
        if (net.getType() == ConnectivityManager.TYPE_WIFI) {
            warningDialog.dismiss();
            handlePlayState(false);
            if (this.checkListener != null) {
                checkListener.onPlayCheck(false);
            }
            return false;
        }

        //移动网络
        SettingSp settingsp = new SettingSp(getContext());
        // On a mobile network, playback depends only on the stored setting.
        if (settingsp.isNoWifiPlay()) {  //允许移动网络播放
            warningDialog.dismiss();
            handlePlayState(false);
            if (this.checkListener != null) {
                checkListener.onPlayCheck(false);
            }
            return false;
        } else {//不允许移动网络播放
            // Confirm opens the settings screen. Cancel leaves playback blocked until another
            // check runs.
            warningDialog.showWarning(false, null, "您的当前设置：不允许\"2G/3G/4G播放 \"。更改设置？", new WarningDialog.WarningCallback() {
                @Override
                public void onConfirm() {
                    SettingActivity.start(getContext());
                }

                @Override
                public void onCancel() {

                }
            });
            handlePlayState(true);
            if (this.checkListener != null) {
                checkListener.onPlayCheck(true);
            }
            return true;
        }

    }


    private void playUrlAt(int index) {
        // An index past the end is ignored. An empty entry shows a toast and starts nothing.
        if (index >= urlList.size()) {
            return;
        }
        currentIndex = index;
        currentUrl = urlList.get(index);
        if (CommonUtils.isNotEmpty(currentUrl)) {
            // Marking the play as pending before the check lets handlePlayState start this URL if
            // the network allows it.
            firstPlayPending = true;
            checkNetwork();
        } else {
            CommonUtils.showToast(getContext(), "视频源获取失败：请联系客服！");
        }
    }

    //根据网络检测结果暂停或恢复播放
    private void handlePlayState(boolean isShow) {
        if (isShow) {//需要展现对话框
            // Only play state 1 is paused, and the flag records that the pause was for the network
            // so a later allowed check can undo it.
            if (playerView.getPlayState() == 1) {
                playerView.pause();
                pausedForNetwork = true;//暂停了
            }
        } else {//不需要展现提示对话框
            if (pausedForNetwork) {//判断是否暂停了
                // State 2 is resumed in place. Any other state restarts the current URL from the
                // start, and pausedForNetwork stays true, so each later allowed check restarts it
                // again.
                if (playerView.getPlayState() == 2) {
                    playerView.start();
                    pausedForNetwork = false;
                } else {
                    Logger.logMessage("222222222222222");
                    playerView.pause();
                    if (CommonUtils.isNotEmpty(currentUrl)) {
                        startPlay(currentUrl);
                    }
                }
            } else {
                // With no network pause outstanding, an allowed check only starts playback for a
                // pending first play.
                if (firstPlayPending) {
                    Logger.logMessage("初次无限制播放");
                    playerView.pause();
                    if (CommonUtils.isNotEmpty(currentUrl)) {
                        firstPlayPending = false;
                        startPlay(currentUrl);
                    }
                }
            }
        }
    }

    /*设置视频的源头 ， 资源可能有多个  只是 使用最后位置的资源*/
    private void setVedioSourse(String vedioSourse) {
        // For example, "a,b,c" gives urlList [a, b, c], currentIndex 2 and plays "c". An empty
        // source leaves the list and index unchanged.
        if (CommonUtils.isNotEmpty(vedioSourse)) {
            urlList = new ArrayList<String>();
            String[] array = vedioSourse.split(",");
            for (String url : array) {
                urlList.add(url);
            }
            currentIndex = urlList.size() - 1;
            playUrlAt(currentIndex);
        }
    }

    private void startPlay(String url) {

        if (useFileId) {//视频id

            // The id goes in codec and a fixed number in videoHeight. This object is only the
            // fetch request.
            VideoInfo info = new VideoInfo();
            info.videoHeight = 1251912395;
            info.codec = url;

            SuperPlayerFetcher fetcher = new SuperPlayerFetcher();
            fetcher.setFetchListener(new SuperPlayerFetcher.FetchListener() {
                @Override
                public void onError(int errorId) {
                    // The view's context is cast to Activity. Results are dropped once the
                    // activity is finishing or destroyed or onDestroy has run. Otherwise the
                    // callback is posted to the UI thread.
                    Activity activity = (Activity) getContext();
                    if(activity == null || activity.isDestroyed() || activity.isFinishing() || destroyed){
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (playCallback != null) {
                                playCallback.onError();
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final VideoInfo videoInfo) {
                    Activity activity = (Activity) getContext();
                    if(activity == null || activity.isDestroyed() || activity.isFinishing() || destroyed){
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A positive videoHeight in the result is passed as a string to
                            // TXLiveBase.setAppID before the info is handed to the player.
                            if(videoInfo.videoHeight > 0){
                                TXLiveBase.setAppID(""+videoInfo.videoHeight);
                            }
                            playerView.playVideoInfo(videoInfo);
                            ((BaseActivity) getContext()).showPersistentLoading();
                        }
                    });
                }
            });
            fetcher.fetch(info);
        } else {//视频Url
            // In URL mode the address travels in the name field and plays without a fetch.
            VideoInfo info = new VideoInfo();
            info.name = url;
            playerView.playVideoInfo(info);
        }
    }

    public void onPause() {
        // Always suspends. It also pauses unless the play mode is 3.
        playerView.suspend();
        if (playerView.getPlayMode() != 3) {
            playerView.pause();
        }
    }

    public void onDestroy() {
        // Marks the view destroyed so pending fetch results are ignored, then pauses the player.
        destroyed = true;
        if(playerView != null){
            playerView.pause();
        }
    }

    //获得视频时长
    public float getDuration() {
        // Returns 0 when no VOD player exists yet.
        if (playerView.getVodPlayer() != null) {
            return playerView.getVodPlayer().getDuration();
        } else {
            Logger.logMessage("getDuration:mSuperPlayerView.getVodPlayer() = null");
        }

        return 0;
    }

    public void onResume() {

        if (playerView.getPlayMode() != 3) {
            playerView.resume();
        }
    }

    public void onRestart() {
        // Without a network pause, playback restarts and mode 3 is switched to 1. Otherwise the
        // network is rechecked, and an allowed result resumes through handlePlayState.
        if (!pausedForNetwork) {
            playerView.start();
            if (playerView.getPlayMode() == 3) {
                playerView.setPlayMode(1);
            }
        } else {
            checkNetwork();
        }

    }


    public void seekTo(int millsecond) {
        if (playerView.getVodPlayer() != null) {
            // Converts milliseconds to seconds, so 1500 becomes 1.5.
            float seek = millsecond * 1.0f / 1000;
            Logger.logMessage("seek:" + seek);
            playerView.getVodPlayer().seek(seek);
        } else {
            Logger.logMessage("seek:mSuperPlayerView.getVodPlayer() = null");
        }
    }

    public void playVideoId(String videoId, VideoCallback videoCallback){
        // An empty id does nothing, and the previous callback and source stay in place.
        if(CommonUtils.isNotEmpty(videoId)) {
            this.playCallback = videoCallback;
            setVedioId(videoId);
        }
    }

    public void play(String url, VideoCallback videoCallback){
        if(CommonUtils.isNotEmpty(url)) {
            this.playCallback = videoCallback;
            setVedioUrl(url);
        }
    }


    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        playerView.setGoodsId(goodsId);
    }

    private boolean bought, free;

    public void setPayState(boolean bought, boolean free) {
        this.bought = bought;
        this.free = free;
    }

    //设置播放Id
    public void setVedioId(String fileId) {
        // File-id mode is set before the source is parsed because startPlay reads the flag once
        // the network check allows playback.
        useFileId = true;
        this.fileId = fileId;
        playerView.setFileId(fileId);
        setVedioSourse(fileId);
    }

    public void setVedioUrl(String url) {
        useFileId = false;
        setVedioSourse(url);
    }

    public void setVideoId(String videoId){
        this.videoId = videoId;
        this.playerView.setVideoId(videoId);
    }

    public void setVideoPosition(int videoPosition){
        this.videoPosition = videoPosition;
        this.playerView.setVideoPosition(videoPosition);
    }

    public String getFileId() {
        return fileId;
    }

    public WarningDialog getWarningDialog() {
        return warningDialog;
    }

    public boolean isPlaying() {
        return playerView.isPlayingNow();
    }

    public void stopPlay() {
        playerView.pause();
    }

    public void setPlayerPath(String url) {
        playerView.setUrl(url);
    }

    public void setPlayerOption(String name, boolean bEnable) {
        playerView.setOption(name, bEnable);
    }

    public void setPlayerFlags(boolean mHWDecode, boolean mEnableAccurateSeek) {
        playerView.setFlags(mHWDecode, mEnableAccurateSeek);
    }

    public void setPlayListener(int type, ITXVodPlayListener playListener) {
        playerView.setListener(type, playListener);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void setCommentId(String commentId) {
        playerView.setCommentId(commentId);
    }

    public void onSeekChanged(int time) {

    }

    /**
     * Returns true when playback is blocked and a warning was shown.
     */
    public boolean retryPlay() {
        return checkNetwork();
    }

    public void setOnCheckListener(NetworkCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setTitle(String title) {
        playerView.setTitle(title);
    }

    public void setVideoPlayCallback(TCPlayerView.PlayerCallback callback) {
        playerView.setVideoPlayCallback(callback);
    }

    public void setViewType(int viewType) {
        playerView.setListener(viewType, new ITXVodPlayListener(){

            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // On event 2013 from the player, the hosting BaseActivity's loading state is
                // reset. The context must be a BaseActivity for this cast.
                if(event  == 2013){
                    ((BaseActivity)TCVideoView.this.getContext()).resetLoading();
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {

            }
        });

    }

    public void setVodQualityView(TCVodQualityView vodQualityView) {
        playerView.setVodQualityView(vodQualityView);
    }
}
