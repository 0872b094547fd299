/*
 * Plays one video address through a TXVodPlayer drawn into a TXCloudVideoView, with a TCDanmuView
 * and then a ControlPanel stacked over it, so the panel is drawn on top and gets taps first.
 * playVideoInfo is the entry point: it builds a one-entry quality list, starts playback and
 * restarts the danmaku. After that, play, selectQuality and the panel's buttons all restart or
 * steer the same player through the url field. Player events arrive in onPlayEvent, which updates
 * playState, the seek bar and the stored progress, tells the PlayerCallback, and then hands every
 * event to each listener kept by setListener. lastProgressMs and lastDurationMs, set by progress
 * events and by seeks, are what saveProgress writes and where a replay after the end begins.
 */
package com.zenbevia.android.module.tcplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.module.tcplayer.utils.TimeFormat;
import com.zenbevia.android.module.tcplayer.view.TCDanmuView;
import com.zenbevia.android.module.tcplayer.view.TCPointSeekBar;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.module.tcplayer.view.TcPlayerView;
import com.zenbevia.android.module.tcplayer.view.VideoQuality;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.coupon.GoodsView;

import app.db.UserSession;

import java.util.ArrayList;

import playhistory.ProgramRecordDao;

/**
 * Video player view: a TXCloudVideoView driven by a TXVodPlayer, with a control overlay (back,
 * title, info / intro / courseware / share buttons on top; play-pause, seek bar and full-screen
 * toggle below). Play modes: 1 window, 2 full screen, 3 floating. Play states: 1 playing,
 * 2 paused. Events go to the PlayerCallback, to the VideoQualityCallback and to listeners set per
 * view type; with a video id set, the play position is saved on pause and at the end. The danmaku
 * of the file that plays are loaded and shown over the video while the danmaku switch is on; a
 * tap on 发弹幕 asks the host for the text (CommentEventBean flag 2) and setOption sends it.
 */
public class TCPlayerView extends FrameLayout implements ITXVodPlayListener {
    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    /**
     * playState starts at 0 and goes back to 0 on the end event. The play button reads 0 with an
     * address known as "ended" and replays.
     */
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;

    /**
     * Player events. Hosts override the names they use; the defaults pass each event on to its
     * other names, so every host hears it once.
     */
    public interface PlayerCallback {
        default void onBack() {
            onBackClick();
        }

        default void onBackClick() {
        }

        /**
         * The view calls only the first name of each chain: onBack, onFullScreenChanged,
         * onPlayingChanged and onComplete, plus onPlayBegin, onPrepared and onLoadingChanged
         * directly. A host that overrides a later name still hears the event as long as every name
         * before it keeps its default.
         */
        default void onFullScreenChanged(boolean isFullscreen) {
            onFullScreenChange(isFullscreen);
        }

        default void onFullScreenChange(boolean isFullscreen) {
            onPlayToggle(isFullscreen);
        }

        default void onPlayToggle(boolean isFullscreen) {
        }

        default void onPlayingChanged(boolean isPlaying) {
            onPlayStateChange(isPlaying);
        }

        default void onPlayStateChange(boolean isPlaying) {
            onPlayStateChanged(isPlaying);
        }

        default void onPlayStateChanged(boolean isPlaying) {
            onMusicChange(isPlaying);
        }

        default void onMusicChange(boolean isPlaying) {
        }

        default void onComplete() {
            onCompleted();
        }

        default void onCompleted() {
            onPlayEnd();
        }

        default void onPlayEnd() {
        }

        default void onPlayBegin() {
        }

        default void onPrepared() {
        }

        default void onLoadingChanged(boolean isLoading) {
        }
    }

    public interface VideoQualityCallback {
        void onQualitySelected(VideoQuality quality);

        void onQualityListChanged(ArrayList<VideoQuality> qualityList);
    }

    /** Play-mode and quality actions of the player, reached as controller.callback / fullScreenPanel / player. */
    public class Actions {
        public void changePlayMode(int mode) {
            // Asking for full screen while already in full screen means leave it. For example,
            // with playMode 2 a request for 2 gives target 1, while with playMode 1 a request for
            // 2 gives 2. Any other request is taken as it is.
            int target = mode == playMode && mode == PLAYMODE_FULLSCREEN ? PLAYMODE_WINDOW : mode;
            boolean wasFullscreen = playMode == PLAYMODE_FULLSCREEN;
            setPlayMode(target);
            boolean fullscreen = playMode == PLAYMODE_FULLSCREEN;
            // The callback fires only when the full-screen flag flips. A change from window (1) to
            // floating (3) notifies no one, and so does a request for the mode already set.
            if (fullscreen != wasFullscreen && playerCallback != null) {
                playerCallback.onFullScreenChanged(fullscreen);
            }
        }

        public void switchPlayMode(int mode) {
            changePlayMode(mode);
        }

        public void onSwitchMode(int mode) {
            changePlayMode(mode);
        }

        public void setQuality(TcPlayerView quality) {
            selectQuality(quality);
        }
    }

    public class Controller {
        /**
         * All three names point to one Actions instance, so hosts reaching the player by any of
         * them get the same behaviour.
         */
        public final Actions callback = new Actions();
        public final Actions fullScreenPanel = callback;
        public final Actions player = callback;
    }

    /** The overlay's buttons; hosts attach their own click handlers. */
    public class ControlPanel extends LinearLayout {
        public final TextView backButton;
        public final TextView titleView;
        public final TextView infoButton;
        public final TextView introButton;
        public final TextView coursewareButton;
        public final TextView shareButton;
        /** Product panel; this player shows none, so it stays null. */
        public GoodsView expandView;
        final TextView playButton;
        final TextView timeView;
        final TCPointSeekBar seekBar;
        final TextView qualityButton;
        final TextView fullscreenButton;
        final TextView danmakuButton;
        final TextView sendDanmakuButton;

        /**
         * Builds a top bar, then an empty FrameLayout with weight 1 that takes the spare height
         * and pushes the bottom row to the lower edge, then the bottom row.
         */
        ControlPanel(Context context) {
            super(context);
            setOrientation(VERTICAL);
            LinearLayout top = new LinearLayout(context);
            top.setGravity(Gravity.CENTER_VERTICAL);
            top.setBackgroundColor(0x66000000);
            backButton = button(top, "\u2039");
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            top.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            infoButton = button(top, "详情");
            introButton = button(top, "简介");
            coursewareButton = button(top, "课件");
            // Hidden from the start; only a host that sets it visible shows it.
            coursewareButton.setVisibility(GONE);
            shareButton = button(top, "分享");
            addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            addView(new FrameLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            bottom.setBackgroundColor(0x66000000);
            playButton = button(bottom, "播放");
            timeView = new TextView(context);
            timeView.setTextColor(Color.WHITE);
            bottom.addView(timeView);
            seekBar = new TCPointSeekBar(context);
            bottom.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            danmakuButton = button(bottom, "弹幕");
            danmakuButton.setId(com.zenbevia.android.R.id.danmaku_switch);
            sendDanmakuButton = button(bottom, "发弹幕");
            sendDanmakuButton.setId(com.zenbevia.android.R.id.danmaku_send);
            // Empty and hidden until playVideoInfo sets the quality name, and shown only when a
            // quality view has been attached.
            qualityButton = button(bottom, "");
            qualityButton.setVisibility(GONE);
            fullscreenButton = button(bottom, "全屏");
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private TextView button(LinearLayout row, String text) {
            TextView button = new TextView(getContext());
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            // Ten density-independent pixels turned into pixels; at density 2.0 the padding is 20
            // px on each side.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            row.addView(button);
            return button;
        }
    }

    public final Controller controller = new Controller();
    public final ControlPanel vodController;
    /**
     * The same panel as vodController under a second name.
     */
    public final ControlPanel controlView;

    private final TXCloudVideoView videoView;
    public final TCDanmuView danmuView;
    private final TXVodPlayer vodPlayer;
    /**
     * Holds one listener per view type. put on an existing type replaces that listener, and
     * listeners kept for other types stay and keep hearing events.
     */
    private final SparseArray<ITXVodPlayListener> typeListeners = new SparseArray<>();
    private PlayerCallback playerCallback;
    private VideoQualityCallback qualityCallback;
    private TCVodQualityView qualityView;
    private ArrayList<VideoQuality> qualities = new ArrayList<>();
    private TcPlayerView currentQuality;
    private int playMode = PLAYMODE_WINDOW;
    private int playState;
    private boolean hwDecode;
    private boolean accurateSeek;
    private String url;
    private String videoId;
    private String fileId;
    private String goodsId;
    private String commentId;
    /** Index of the file playing in the host's list. */
    private int videoPosition;
    /** The danmaku text typed and not yet sent. */
    private String danmakuDraft = "";
    private int lastProgressMs;
    private int lastDurationMs;

    /** cacheDir is where played media may be cached. */
    public TCPlayerView(Context context, String cacheDir) {
        this(context, (AttributeSet) null);
    }

    public TCPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setPlayerView(videoView);
        vodPlayer.setVodListener(this);
        vodPlayer.setAutoPlay(PlayerConfig.getInstance().autoPlay);
        danmuView = new TCDanmuView(context);
        addView(danmuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the video and danmaku views, so it is drawn over both and receives taps
        // before them.
        vodController = new ControlPanel(context);
        controlView = vodController;
        addView(vodController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vodController.backButton.setOnClickListener(v -> {
            if (playerCallback != null) {
                playerCallback.onBack();
            }
        });
        vodController.playButton.setOnClickListener(v -> {
            // Playback has ended or never began. It restarts from the last position only when that
            // position is before the end. For example, after a seek to 30000 of 60000 ms it starts
            // at 30 s, while at 60000 of 60000, or 0 of 0 before any progress event, it starts at
            // 0.
            if (playState == 0 && !TextUtils.isEmpty(url)) {
                // ended: plays again, from where the seek bar was moved to since
                play(url, lastProgressMs < lastDurationMs ? lastProgressMs / 1000 : 0);
            } else {
                // Flips between playing and paused. In state 0 with no address it does nothing.
                resume();
            }
        });
        vodController.danmakuButton.setOnClickListener(v -> {
            // Reads the stored switch, stores its opposite and applies it to the view at once, so
            // the choice holds for later videos too.
            boolean on = !new SettingSp(getContext()).isDanmakuSwitch();
            new SettingSp(getContext()).setDanmakuSwitch(on);
            showDanmakuSwitch(on);
        });
        vodController.sendDanmakuButton.setOnClickListener(v -> {
            CommentEventBean event = new CommentEventBean();
            event.setFlag(2);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        });
        // Routed through changePlayMode, so a second tap leaves full screen and the callback hears
        // each flip.
        vodController.fullscreenButton.setOnClickListener(v -> controller.callback.changePlayMode(PLAYMODE_FULLSCREEN));
        vodController.qualityButton.setOnClickListener(v -> {
            if (qualityView != null) {
                // The view gets a copy, so it cannot change this player's own list.
                qualityView.setVideoQualityList(new ArrayList<>(qualities));
                qualityView.setVisibility(qualityView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        vodController.seekBar.setOnSeekBarChangeListener(new TCPointSeekBar.SeekBarListener() {
            @Override
            public void onSeekProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onSeekStarted(TCPointSeekBar seekBar) {
            }

            @Override
            public void onSeekStopped(TCPointSeekBar seekBar) {
                // The seek bar counts milliseconds and seek takes seconds; 45500 becomes 45.5. The
                // position is also kept so a replay after the end starts there.
                lastProgressMs = seekBar.getProgress();
                vodPlayer.seek(seekBar.getProgress() / 1000f);
            }
        });
        // Tapping the video shows or hides the panel. Type 3 makes the video not clickable, which
        // stops this toggle.
        videoView.setOnClickListener(v -> vodController.setVisibility(vodController.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    public void setVideoPlayCallback(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void setVideoQualityCallback(VideoQualityCallback callback) {
        this.qualityCallback = callback;
    }

    /**
     * Starts hidden. Picking an entry applies that quality and hides the list again.
     */
    public void setVodQualityView(TCVodQualityView view) {
        this.qualityView = view;
        if (view != null) {
            view.setVisibility(GONE);
            view.setCallback(quality -> {
                selectQuality(quality);
                view.setVisibility(GONE);
            });
        }
    }

    /**
     * Replaces the extra event listener kept for this view type. A program page (type 0) shows its
     * own 分享 and drives no 详情 / 简介; a class recording (type 3) plays under the screen's own
     * bars, so it shows no panel and leaves the taps on the video to the screen.
     */
    public void setListener(int type, ITXVodPlayListener listener) {
        // Runs on every call. Hidden buttons are not shown again by a later call with another
        // type.
        typeListeners.put(type, listener);
        if (type == 0) {
            vodController.infoButton.setVisibility(GONE);
            vodController.introButton.setVisibility(GONE);
            vodController.shareButton.setVisibility(GONE);
        } else if (type == 3) {
            vodController.setVisibility(GONE);
            videoView.setClickable(false);
        }
    }

    /** Plays info.url, or info.name when it carries the address. */
    public void playVideoInfo(VideoInfo info) {
        String address = !TextUtils.isEmpty(info.url) ? info.url : info.name;
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Replaces any earlier list with one entry for the single address. The callback gets a
        // copy of the list first and then that entry as the one selected.
        qualities = new ArrayList<>();
        qualities.add(new VideoQuality("0", "标清", "SD", address));
        if (qualityCallback != null) {
            qualityCallback.onQualityListChanged(new ArrayList<>(qualities));
            qualityCallback.onQualitySelected(qualities.get(0));
        }
        currentQuality = qualities.get(0);
        vodController.qualityButton.setText(currentQuality.name);
        vodController.qualityButton.setVisibility(qualityView != null ? VISIBLE : GONE);
        // Playback starts before the danmaku restart. Because the danmaku use fileId, setFileId
        // must come before this call for the right file's danmaku to load.
        play(address, 0);
        startDanmaku();
    }

    /** Loads the danmaku of the file now playing and shows them when the switch is on. */
    private void startDanmaku() {
        // Drops the previous file's danmaku before loading new ones. Loading needs a file id and a
        // BaseActivity context; without them only the switch state is applied.
        danmuView.release();
        if (!TextUtils.isEmpty(fileId) && getContext() instanceof BaseActivity) {
            danmuView.start((BaseActivity) getContext(), fileId, 0, 1f);
        }
        showDanmakuSwitch(new SettingSp(getContext()).isDanmakuSwitch());
    }

    private void showDanmakuSwitch(boolean on) {
        danmuView.toggleController(on);
        vodController.danmakuButton.setTextColor(on ? Color.WHITE : Color.GRAY);
        vodController.sendDanmakuButton.setVisibility(on ? VISIBLE : GONE);
    }

    private void play(String address, int startSeconds) {
        // Stored before starting, so start and the play button can replay the same address. The
        // previous stream is stopped first.
        url = address;
        vodPlayer.stopPlay(true);
        if (startSeconds > 0) {
            vodPlayer.setStartTime(startSeconds);
        }
        vodPlayer.startPlay(address);
    }

    private void selectQuality(TcPlayerView quality) {
        // A null choice, or one without an address, changes nothing.
        if (quality == null || TextUtils.isEmpty(quality.url)) {
            return;
        }
        currentQuality = quality;
        vodController.qualityButton.setText(quality.name);
        // The same address only updates the label. A new address restarts at the current playback
        // second, dropping the fraction, so 12.8 s starts at 12.
        if (!quality.url.equals(url)) {
            play(quality.url, (int) vodPlayer.getCurrentPlaybackTime());
        }
        // Only VideoQuality entries are reported to the callback.
        if (qualityCallback != null && quality instanceof VideoQuality) {
            qualityCallback.onQualitySelected((VideoQuality) quality);
        }
    }

    /** Keeps the danmaku text typed and not yet sent. */
    public void setUrl(String draft) {
        this.danmakuDraft = draft == null ? "" : draft;
    }

    /** Starts playback, or goes on from a pause. */
    public void start() {
        // A paused player resumes. A stopped or ended one with a known address starts again from
        // 0. While playing, nothing happens.
        if (playState == PLAYSTATE_PAUSE) {
            vodPlayer.resume();
            setPlayState(PLAYSTATE_PLAYING);
        } else if (!vodPlayer.isPlaying() && !TextUtils.isEmpty(url)) {
            play(url, 0);
        }
    }

    /** Flips between playing and paused. */
    public void resume() {
        // State 0 does nothing here; the play button's own branch handles replay after the end.
        if (playState == PLAYSTATE_PLAYING) {
            pause();
        } else if (playState == PLAYSTATE_PAUSE) {
            vodPlayer.resume();
            setPlayState(PLAYSTATE_PLAYING);
        }
    }

    public void pause() {
        // Pausing only from the playing state, so repeated calls save progress once.
        if (playState == PLAYSTATE_PLAYING) {
            vodPlayer.pause();
            setPlayState(PLAYSTATE_PAUSE);
            saveProgress();
        }
    }

    /** Keeps the play position of the video id set, for the play history. */
    private void saveProgress() {
        // Skipped without a video id or before any duration is known. Values are stored in whole
        // seconds, so 83500 ms is saved as 83.
        if (!TextUtils.isEmpty(videoId) && lastDurationMs > 0) {
            ProgramRecordDao.savePlayProgress(getContext(), videoId, lastProgressMs / 1000, lastDurationMs / 1000);
        }
    }

    /** Pauses while the host is in the background. */
    public void suspend() {
        pause();
    }

    public boolean isPlayingNow() {
        return vodPlayer.isPlaying();
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Records the mode and updates the button label only. It neither resizes the view nor calls
     * the callback; changePlayMode does the notifying.
     */
    public void setPlayMode(int mode) {
        playMode = mode;
        vodController.fullscreenButton.setText(mode == PLAYMODE_FULLSCREEN ? "退出全屏" : "全屏");
    }

    public TXVodPlayer getVodPlayer() {
        return vodPlayer;
    }

    public void setTitle(String title) {
        vodController.titleView.setText(title);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /** Index of the file playing in the host's list. */
    public void setVideoPosition(int position) {
        this.videoPosition = position;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /** With enable, sends the text as a danmaku of the file playing, at the play time now. */
    public void setOption(String text, boolean enable) {
        if (enable && !TextUtils.isEmpty(text) && getContext() instanceof BaseActivity) {
            // Playback time is in seconds and the danmaku time is in milliseconds, so 12.345 s
            // becomes 12345.
            long time = (long) (vodPlayer.getCurrentPlaybackTime() * 1000);
            danmuView.sendDanmaku((BaseActivity) getContext(), commentId, fileId,
                    UserSession.getUserId(getContext()), fileId, text, time);
        }
    }

    public void setFlags(boolean hwDecode, boolean accurateSeek) {
        this.hwDecode = hwDecode;
        this.accurateSeek = accurateSeek;
    }

    private void setPlayState(int state) {
        // Repeated states are ignored, so the callback hears only real changes.
        if (state == playState) {
            return;
        }
        playState = state;
        vodController.playButton.setText(state == PLAYSTATE_PLAYING ? "暂停" : "播放");
        if (playerCallback != null) {
            playerCallback.onPlayingChanged(state == PLAYSTATE_PLAYING);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                if (playerCallback != null) {
                    playerCallback.onLoadingChanged(true);
                }
                break;
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                if (playerCallback != null) {
                    playerCallback.onPrepared();
                }
                break;
            case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
                if (playerCallback != null) {
                    playerCallback.onLoadingChanged(false);
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                if (playerCallback != null) {
                    playerCallback.onPlayBegin();
                }
                // This is where the state becomes playing; play itself does not set it, so the
                // play button reads "暂停" only once playback has actually begun.
                setPlayState(PLAYSTATE_PLAYING);
                if (danmuView.k()) {
                    danmuView.j((long) (vodPlayer.getCurrentPlaybackTime() * 1000));
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                // Both values are milliseconds. The seek bar's range follows the duration, and the
                // stored pair feeds saveProgress and the replay position.
                int progressMs = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                int durationMs = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                vodController.seekBar.setMax(durationMs);
                vodController.seekBar.setProgress(progressMs);
                vodController.timeView.setText(TimeFormat.formatMillis(progressMs) + "/" + TimeFormat.formatMillis(durationMs));
                lastProgressMs = progressMs;
                lastDurationMs = durationMs;
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // State 0 reports onPlayingChanged(false) if the video was playing. Progress is
                // saved before onComplete so a host reacting to the end sees the record written.
                setPlayState(0);
                saveProgress();
                if (playerCallback != null) {
                    playerCallback.onComplete();
                }
                break;
            default:
                break;
        }
        // Runs after the view's own handling, so type listeners see state and progress already
        // updated. Every event is forwarded, including those handled above.
        for (int i = 0; i < typeListeners.size(); i++) {
            ITXVodPlayListener listener = typeListeners.valueAt(i);
            if (listener != null) {
                listener.onPlayEvent(player, event, param);
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        // Network status is only forwarded; the view itself keeps nothing from it.
        for (int i = 0; i < typeListeners.size(); i++) {
            ITXVodPlayListener listener = typeListeners.valueAt(i);
            if (listener != null) {
                listener.onNetStatus(player, status);
            }
        }
    }
}
