/*
 * Plays a single video program in a player that can switch to landscape full screen; start()
 * passes the title, FileBean and purchase flags as intent extras. onCreate reads those extras and
 * builds the views, then loadVideo hands the TCVideoView either the FileBean id with purchase
 * flags or its URL. The player callback and onBackPressed move between the portrait and landscape
 * layouts, and a broadcast receiver retries or resumes playback on network events. onPause and
 * onResume pause the player and hold a full wake lock. While a comment is typed in
 * KeyboardVerticalActivity, commentPending keeps onPause and onResume away from the player and
 * wake lock until onActivityResult clears it.
 */
package com.zenbevia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.bean.gson.tv.program.FileBean;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.ui.self.live.land.LiveTopBar;
import com.zenbevia.android.ui.self.live.land.TCVideoView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import stack.ActivityStack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TvPreActivity extends ImmesionTransActivity {

    TvPreActivity activity;

    TCVideoView superPlayer;

    private boolean isBought;
    private String title;
    private FileBean fileBean;

    private String goodsId, catId;

    private String commentId;

    private boolean isNotBuy;

    LiveTopBar topBar;

    View playLayout;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * Calls ActivityStack.finishActivity for this class before starting a new instance. The extra
     * keys written here ("goodsid", "catid" and "commentid" in lower case) must match the keys
     * read in onCreate, otherwise the values arrive as null or false.
     */
    public static void start(Context context, String title, FileBean fileBean, boolean isBought,
                             String goodsId, boolean isNotBuy, String catId, String commentId) {
        ActivityStack.finishActivity(TvPreActivity.class);
        Intent intent = new Intent(context, TvPreActivity.class);
        intent.putExtra("title", title);

        intent.putExtra("fileBean", fileBean);
        intent.putExtra("isBought", isBought);
        intent.putExtra("goodsid", goodsId);
        intent.putExtra("catid", catId);
        intent.putExtra("commentid", commentId);
        intent.putExtra("isNotBuy", isNotBuy);

        context.startActivity(intent);
    }

    /**
     * The top bar and the play area both get a top margin of getStatusBarHeight() so they sit
     * below the status bar in portrait; exitFullscreen restores the same margin for the play area.
     * The top bar's root layout is hidden here, and its back action only finishes.
     */
    private void initViews() {
        topBar = (LiveTopBar) findViewById(R.id.topbar);
        topBar.rootLayout.setVisibility(View.GONE);
        topBar.setListener(new LiveTopBar.TopBarListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        ViewGroup.MarginLayoutParams topbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topbarParams.setMargins(0, getStatusBarHeight(), 0, 0);
        topBar.setLayoutParams(topbarParams);

        playLayout = findViewById(R.id.playlayout);
        superPlayer = (TCVideoView) findViewById(R.id.superplayer);
        superPlayer.setViewType(0);
        superPlayer.setVideoPlayCallback(videoPlayCallback);

        ViewGroup.MarginLayoutParams playLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        playLayout.setLayoutParams(playLayoutParams);
    }

    /**
     * Decides what the player plays: an id from the FileBean wins over its URL, and a toast is
     * shown when neither passes CommonUtils.isNotEmpty.
     */
    private void loadVideo() {
        topBar.titleText.setText(title);
        //播放器头部
        superPlayer.setTitle(title);
        superPlayer.setVisibility(View.VISIBLE);
        superPlayer.onResume();

        if (superPlayer != null) {

            String id = fileBean.getId();
            boolean isFull;
            // isFull is true when isNotBuy was passed or goodsId is exactly "0"; for example,
            // goodsId "0" with isNotBuy false still gives isFull true.
            boolean isFree = CommonUtils.isNotEmpty(goodsId) ? goodsId.equals("0") : false;
            isFull = isNotBuy || isFree;

            // A null catId overrides both flags, so even a bought, free program reaches
            // setPlayerFlags as (false, false); the isBought field itself is overwritten too.
            if (catId == null) {
                isFull = false;
                isBought = false;
            }
            // For playback by id the player also receives the title, catId through setGoodsId, and
            // commentId; playback by URL sets only the URL.
            if (CommonUtils.isNotEmpty(id)) {
                superPlayer.setViewType(0);
                superPlayer.setVedioId(id);
                superPlayer.setPlayerFlags(isBought, isFull);
                superPlayer.setTitle(title);
                superPlayer.setGoodsId(catId);
                superPlayer.setCommentId(commentId);
            } else if (CommonUtils.isNotEmpty(fileBean.getUrl())) {
                superPlayer.setVedioUrl(fileBean.getUrl());
            } else {
                CommonUtils.showToast(activity, "视频源地址获取失败：请联系客服！");
            }
        }
    }

    /**
     * Used by both the player view and onBackPressed; the orientation the activity requested is
     * the state that tells full screen from normal mode.
     */
    private TCPlayerView.PlayerCallback videoPlayCallback = new TCPlayerView.PlayerCallback() {

        @Override
        public void onBack() {
            // In landscape, back only leaves full screen; the activity finishes only from
            // portrait.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                exitFullscreen();
            } else {
                finish();
            }
        }

        @Override
        public void onFullScreenChange(boolean isOnlyFullScreen) {
            if (isOnlyFullScreen) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
        }

        @Override
        public void onPlayStateChange(boolean isStartMusic) {
            // Music is paused only when isStartMusic and MyApp.debugMode are both true.
            if (isStartMusic && MyApp.debugMode) {
                MusicService.pauseMusic(activity);
            }
        }

        @Override
        public void onPlayEnd() {
            CommonUtils.showToast(activity, "播放结束");
        }

        // Locks landscape, hides the top bar and sizes the play area to the screen with no status
        // bar margin. On Android O and later, the two values from DisplayUtils.getScreenSize are
        // swapped before they size the layout.
        private void enterFullscreen() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            topBar.setBackgroundResource(R.color.black_unt_60);
            topBar.setVisibility(View.GONE);
            int width = DisplayUtils.getScreenSize(activity)[0];
            int height = DisplayUtils.getScreenSize(activity)[1];
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                width = DisplayUtils.getScreenSize(activity)[1];
                height = DisplayUtils.getScreenSize(activity)[0];
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            playLayout.setLayoutParams(params);
            // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar; exitFullscreen replaces this whole
            // flag set, which brings the status bar back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Reverses enterFullscreen: back to portrait, top bar visible, play area offset again by
        // the status bar height. The layout flags let content extend under the status bar while
        // the bar stays visible.
        private void exitFullscreen() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            topBar.setBackgroundResource(R.color.translate);
            topBar.setVisibility(View.VISIBLE);
            int width = DisplayUtils.getScreenSize(activity)[0];
            int height = DisplayUtils.getScreenSize(activity)[1];
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                width = DisplayUtils.getScreenSize(activity)[1];
                height = DisplayUtils.getScreenSize(activity)[0];
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.setMargins(0, getStatusBarHeight(), 0, 0);
            playLayout.setLayoutParams(params);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logMessage("tvonCreate");
        activity = this;

        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_tv_pre);

        // The FULL_WAKE_LOCK is only created here; it is acquired in onResume and released in
        // onPause unless a comment is pending.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // The extras are read before initViews and loadVideo because loadVideo uses fileBean,
        // title and the flags.
        fileBean = (FileBean) getIntent().getSerializableExtra("fileBean");
        title = getIntent().getStringExtra("title");
        isBought = getIntent().getBooleanExtra("isBought", false);
        goodsId = getIntent().getStringExtra("goodsid");
        catId = getIntent().getStringExtra("catid");
        commentId = getIntent().getStringExtra("commentid");
        isNotBuy = getIntent().getBooleanExtra("isNotBuy", false);
        initViews();
        loadVideo();

        pageName = "视频节目内容页";

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window follows the
        // system brightness setting.
        lp.screenBrightness = -1;
        getWindow().setAttributes(lp);

        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so onDestroy still reaches the player pause.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        if (superPlayer != null) {
            superPlayer.onPause();
        }
    }

    /**
     * Set by onPause only when it paused a playing video, so onResume restarts only playback that
     * this activity itself stopped.
     */
    boolean resumePlayback = false;

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent arg1) {
            String action = arg1.getAction();
            // A connectivity change and the "UPDATE_NETLIMIT" broadcast both call retryPlay,
            // "CHANGE_TO_PLAY" calls onResume on the player, and any other action is ignored.
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case "UPDATE_NETLIMIT":
                    superPlayer.retryPlay();
                    break;
                case "CHANGE_TO_PLAY":
                    superPlayer.onResume();
                    break;
            }
        }
    };

    void registerNetworkReceiver() {
        IntentFilter intf = new IntentFilter();
        intf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intf.addAction("UPDATE_NETLIMIT");
        intf.addAction("CHANGE_TO_PLAY");
        registerReceiver(networkReceiver, intf);
    }

    @Override
    public void onBackPressed() {
        // In landscape the press goes to the player's full-screen panel through changePlayMode(2);
        // in portrait it goes to videoPlayCallback.onBack, which finishes.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            superPlayer.playerView.controller.fullScreenPanel.changePlayMode(2);
        } else {
            videoPlayCallback.onBack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped while commentPending is set, so opening the comment keyboard neither pauses the
        // video nor releases the wake lock.
        if (!commentPending) {
            wakeLock.release();
            if (superPlayer.isPlaying()) {
                superPlayer.onPause();
                resumePlayback = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped while commentPending is set; the wake lock is acquired only if it is not already
        // held, because onPause may have skipped its release.
        if (!commentPending) {
            if (resumePlayback) {
                superPlayer.onRestart();
                resumePlayback = false;
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * commentText keeps unsent input between keyboard launches and is passed back to start23;
     * commentPending is set when the keyboard opens and cleared only in onActivityResult.
     */
    private String commentText = "";
    private boolean commentPending = false;

    /**
     * EventBus calls this on the main thread. Only events with flag 2 open the keyboard, and
     * commentPending is set first so the onPause that follows leaves playback alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean bean) {
        if (bean.getFlag() == 2) {
            commentPending = true;
            KeyboardVerticalActivity.start23(this, commentText,
                    "发一条友善的弹幕吧~", false, 25);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with request code 1 is handled; any other result leaves commentPending
        // true.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            commentPending = false;
            boolean isSend = data.getBooleanExtra("isSend", false);
            commentText = data.getStringExtra("text");
            // The returned text goes to setPlayerPath whether or not it is sent.
            superPlayer.setPlayerPath(commentText);

            // When sent, empty text only shows a toast; otherwise it goes to setPlayerOption(text,
            // true), then commentText is reset to "" and passed to setPlayerPath. When not sent,
            // setPlayerOption("", false) is called and the text is kept for the next launch.
            if (isSend) {
                if (commentText.equals("")) {
                    CommonUtils.showToast(this, "请输入内容~");
                } else {
                    superPlayer.setPlayerOption(commentText, true);
                    commentText = "";
                    superPlayer.setPlayerPath(commentText);
                }
            } else {
                superPlayer.setPlayerOption("", false);
            }
        }
    }

}
