/*
 * Full-screen playback of a recorded live lesson, with a main camera video and an optional
 * whiteboard video kept in step with it. onCreate reads the intent, requests the lesson info,
 * binds the views and listens for network broadcasts. Once the lesson is confirmed as bought,
 * loadRecordings merges the recording tasks into one whiteboard playlist and sets recordState,
 * which gates every call into playlistPlayer. resumePlayer and pausePlayer drive both players
 * together, and they start or stop progressHandler, which refreshes the seek bar every 500 ms. The
 * shared flags (playing, progressMs, playCompleted, buffering, seeking, dialogBlocking) are read
 * by the player events, the seek bar callbacks and the ticker.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.NormalActivity;
import com.zenbevia.android.bean.gson.live.LiveClassBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.live.recode.RecodeBean;
import com.zenbevia.android.bean.gson.live.recode.RecodeTaskBean;
import com.zenbevia.android.bean.gson.live.recode.RecodeVideoBean;
import com.zenbevia.android.module.live.RecordPlaylistPlayer;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.module.tcplayer.view.TCPointSeekBar;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.module.tcplayer.view.VideoQuality;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.dialog.WarningDialog;
import com.zenbevia.android.ui.self.live.land.LiveCView;
import com.zenbevia.android.ui.self.live.land.LiveChangeScreenView;
import com.zenbevia.android.ui.self.live.land.LiveThumbView;
import com.zenbevia.android.ui.self.live.land.LiveTopBar;
import com.zenbevia.android.ui.self.live.land.RecordeBottomBar;
import com.zenbevia.android.ui.self.live.land.TCVideoView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 直播回放
 */
public class LiveRecode1HalfActivity extends NormalActivity implements View.OnClickListener, TCPointSeekBar.SeekBarListener {
    /**
     * Self reference used wherever an inner callback needs the activity as a Context.
     */
    private LiveRecode1HalfActivity activityRef;
    String videoId, recordId;
    /**
     * Overwritten by readIntent with the "mode" extra, which is null if the caller gave none; the
     * whiteboard is enabled only when it equals "0".
     */
    private String mode = "0";
    private boolean playCompleted;//播放完成
    LiveThumbView thumbView;//头部组件
    TCVideoView cameraVideoView;
    TCVideoView boardVideoView;
    RecordPlaylistPlayer playlistPlayer;//回放
    private WarningDialog netWarningDialog;
    /**
     * True while a network-limit warning holds playback back; resumePlayer then only retries the
     * camera check instead of playing.
     */
    private boolean dialogBlocking;
    boolean cameraLarge = true;//是否是摄像头状态
    boolean playing;//是否在播放
    /**
     * Both are in milliseconds. durationMs comes from the camera player's prepared event, not from
     * the recording tasks.
     */
    int progressMs, durationMs;
    RecordeBottomBar bottomBar;//底部操作栏
    LiveChangeScreenView changeScreenView;
    LiveTopBar topBar;//顶部操作栏
    LiveClassDataBean liveData;
    LiveCView liveCanvasView;
    int screenWidth;
    RelativeLayout contentLayout;
    ArrayList<RecodeVideoBean> recordVideos = new ArrayList<>();
    int recordState;//0：未加载，-1：仅摄像头视频，1：摄像头与白板视频
    private boolean buffering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so it is placed ahead of the layout
        // inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.activityRef = this;
        if (MyApp.debugMode)
            MusicService.pauseMusic(activityRef);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE stops the system from capturing this window in screenshots or showing it on
        // non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_liverecode1half);

        // The order matters: recordId must be read before it is put into the request URL, and the
        // views the response fills are bound in initViews.
        readIntent();
        loadLiveInfo();
        initViews();
        registerNetReceiver();

        // 屏幕亮度跟随系统设置
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE (-1) removes any window-level brightness override, so the
        // system setting applies.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;//常量就是-1
        getWindow().setAttributes(lp);
        pageName = "直播课回放";

    }

    private void readIntent() {
        // "id" is the recording id that is appended to both API requests.
        recordId = getIntent().getStringExtra("id");
        mode = getIntent().getStringExtra("mode");
    }

    /**
     * Entry point for other screens; id becomes recordId and mode decides whether the whiteboard
     * playlist is used ("0") or only the camera plays.
     */
    public static void start(Context context, String id, String mode) {
        Intent intent = new Intent(context, LiveRecode1HalfActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logMessageWithTag("recodeplayer", "onDestroy()===============");
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // the failure is swallowed to keep teardown going.
        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
        }
        if (cameraVideoView != null) {
            cameraVideoView.onPause();
        }
        if (boardVideoView != null) {
            boardVideoView.onPause();
        }
        // Stops the ticker so it cannot touch the views of a destroyed activity.
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Set only by onPause, so the first onResume after creation does not start playback before the
     * data has loaded.
     */
    boolean resumeNeeded = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumeNeeded = true;
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fullscreen flag is applied again because system UI visibility can be cleared while
        // the activity is in the background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (resumeNeeded) {
            resumePlayer();
            resumeNeeded = false;
        }

    }


    /**
     * Requests the lesson info for recordId without the HTTP cache. An error response, a missing
     * "error" value or a value other than "0", or null data ends the callback with no UI change.
     */
    private void loadLiveInfo() {
        String url = ApiEndpoints.liveDataAjaxUrl();
        url = ApiEndpoints.appendUserParams(activityRef, url);
        url += "&id=" + recordId;
        Logger.logMessage("url:" + url);
        requestWithCache(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFinished(String result) throws Exception {
                LiveClassBean bean = new Gson().fromJson(result, LiveClassBean.class);
                if (bean == null) return;
                if (CommonUtils.isNotEmpty(bean.getError())&&bean.getError().equals("0")) {
                    if (bean.getData() != null) {
                        liveData = bean.getData();
                    } else {
                        return;
                    }
                }else {
                    return;
                }
                // isbuy "1" fills the page; anything else sends the user to the product page for
                // goodsid and closes this screen.
                if ("1".equals(liveData.getIsbuy())) {
                    thumbView.setData(liveData.getThumb());
                    bottomBar.setCourseInfo(liveData.getCourseware(),recordId,liveData.getTeacher(),liveData.getTitle());
                    ShareHelper.ShareContent shareContent = new ShareHelper.ShareContent(liveData.getUrl(), liveData.getThumb(), liveData.getTitle(), liveData.getDescription());
                    topBar.setData(activityRef, liveData,shareContent);
                    refreshFullscreenState();
                    liveCanvasView.setTicData("2",0,recordId,liveData.getAdmin_uid(),liveData.getUuid(),liveData.getTeacher_uid());
                    videoId=liveData.getVideoid();
                    // recordState is still 0 here, so resumePlayer returns at once; real playback
                    // starts from the updatePlayState at the end of loadRecordings.
                    updatePlayState();
                    boolean hasRecode=CommonUtils.isNotEmpty(videoId);
                    // warn2layout shows when the lesson has no video id, and in that case no
                    // recording list is requested.
                    findViewById(R.id.warn2layout).setVisibility(hasRecode?View.GONE:View.VISIBLE);
                    bottomBar.setHasRecord(hasRecode);
                    //有录制课内容时才请求获取
                    if(hasRecode)
                        loadRecordings();
                }else {
                    ProductLiveActivity.start(activityRef,liveData.getGoodsid());
                    finish();
                }
            }
        }, null, com.lzy.okgo.cache.CacheMode.NO_CACHE, null, false);
    }

    /**
     * Fetches the recording tasks and merges their videos into one timeline. recordState ends at
     * -1 (camera only) on error, on an empty list, when mode is not "0" or when no whiteboard clip
     * exists, and at 1 otherwise.
     */
    private void loadRecordings() {
        // 加载回放视频及其白板等活动列表
        String url = ApiEndpoints.videoPlayUrl();
        url = ApiEndpoints.appendUserParams(this, url);
        url += "&id=" + recordId;
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception e) {
                recordState = -1;
                updatePlayState();
            }

            @Override
            public void onFinished(String result) throws Exception {
                // Set before parsing so that every early exit below still leaves camera-only
                // playback possible.
                recordState = -1;
                RecodeBean bean = new Gson().fromJson(result, RecodeBean.class);
                if (bean != null && "0".equals(bean.getError())) {
                    ArrayList<RecodeTaskBean> taskList = bean.getData();
                    if (taskList != null && taskList.size() != 0) {
                        // 合并后的为实际可播放列表，头尾依次相连
                        recordVideos.clear();
                        durationMs = 0; // 总时长
                        // 先将所有录制任务按时间升序排序，建立时间轴
                        ArrayList<RecodeTaskBean> _taskList = new ArrayList<>(taskList);
                        // Tasks with a null start_time sort first. The non-null times are compared
                        // as strings, so they must share one format to order in time.
                        Collections.sort(_taskList, new Comparator<RecodeTaskBean>() {
                            @Override
                            public int compare(RecodeTaskBean o1, RecodeTaskBean o2) {
                                if (o1.getStart_time() == null) {
                                    return -1;
                                }
                                if (o2.getStart_time() == null) {
                                    return 1;
                                }
                                return o1.getStart_time().compareTo(o2.getStart_time());
                            }
                        });

                        ArrayList<RecodeVideoBean> arrayList = new ArrayList<>();
                        long totalTime = 0;
                        for (RecodeTaskBean task : _taskList) {
                            // 每个任务视频列表按播放时间升序排序，和任务时间前后相连
                            ArrayList<RecodeVideoBean> vidoList = task.getVideo_info();
                            if (vidoList == null || vidoList.size() <= 0) continue;
                            for (RecodeVideoBean videoBean : vidoList) {
                                // 该片段播放的实际开始时间
                                videoBean.setVideo_play_time(String.valueOf(CommonUtils.parseLong(videoBean.getVideo_play_time()) + totalTime));
                            }
                            ArrayList<RecodeVideoBean> _list = new ArrayList<>(vidoList);
                            Collections.sort(_list, new Comparator<RecodeVideoBean>() {
                                @Override
                                public int compare(RecodeVideoBean o1, RecodeVideoBean o2) {
                                    if (o1.getVideo_play_time() == null) {
                                        return -1;
                                    }
                                    if (o2.getVideo_play_time() == null) {
                                        return 1;
                                    }
                                    // Null play times sort first, and the rest sort by numeric
                                    // difference after the offset above has been applied.
                                    return (int) (CommonUtils.parseLong(o1.getVideo_play_time()) - CommonUtils.parseLong(o2.getVideo_play_time()));
                                }
                            });
                            arrayList.addAll(_list);
                            totalTime += CommonUtils.parseLong(task.getTotal_time());
                        }
                        if (arrayList.size() > 0) {
                            for (RecodeVideoBean videoBean : arrayList) {
                                // Only clips with video_type 2 go into the whiteboard playlist;
                                // other types are dropped.
                                if (videoBean.getVideo_type() == 2) {
                                    recordVideos.add(videoBean);
                                }
                            }
                            progressMs = 0;
                            if (recordVideos.size() > 0) {
                                if ("0".equals(mode)) {
                                    // recordState must be 1 before swapVideoLayout, because that
                                    // method returns early otherwise.
                                    recordState = 1;
                                    boardVideoView.setVisibility(View.VISIBLE);
                                    changeScreenView.setVisibility(View.VISIBLE);
                                    // home_screen "1" puts the whiteboard in the large area and
                                    // "0" puts the camera there; any other value keeps the
                                    // default, camera large.
                                    if ("1".equals(liveData.getHome_screen())) {
                                        //白板为主屏
                                        swapVideoLayout(false);
                                    } else if ("0".equals(liveData.getHome_screen())) {
                                        //摄像头为主屏
                                        swapVideoLayout(true);
                                    }
                                    playlistPlayer.setVideos(recordVideos);
                                }
                            }
                        }
                    }
                }
                // With playing still false this calls resumePlayer, which now passes the
                // recordState check and starts both players.
                updatePlayState();
            }
        });
    }


    // 切换摄像头和白板的大小窗口
    private void swapVideoLayout(boolean cameraIslarge) {
        // Returns when there is no whiteboard or when the requested arrangement is already active,
        // so repeated calls do nothing.
        if (recordState != 1 || cameraLarge == cameraIslarge) return;
        cameraLarge = cameraIslarge;
        // The large slot takes the thumbview's bounds and the small slot takes the
        // changeScreenview's bounds. Each view gets its own params object, and the flag picks
        // which view takes which slot.
        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams0.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumbview);
        layoutParams0.addRule(RelativeLayout.ALIGN_TOP, R.id.thumbview);
        layoutParams0.addRule(RelativeLayout.ALIGN_LEFT, R.id.thumbview);
        layoutParams0.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumbview);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.changeScreenview);
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.changeScreenview);
        layoutParams1.addRule(RelativeLayout.ALIGN_LEFT, R.id.changeScreenview);
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.changeScreenview);
        cameraVideoView.setLayoutParams(cameraLarge ? layoutParams0 : layoutParams1);
        boardVideoView.setLayoutParams(cameraLarge ? layoutParams1 : layoutParams0);
        Logger.logMessage("调整结束");
    }

    private TCVodQualityView vodQualityView;

    /**
     * Binds views and wires every listener. playlistPlayer is created here, so loadRecordings'
     * setVideos depends on this having run.
     */
    private void initViews() {
        topBar = findViewById(R.id.topbar);
        topBar.setListener(new LiveTopBar.TopBarListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        vodQualityView = findViewById(R.id.vodQualityView);
        bottomBar = findViewById(R.id.bottombar);
        thumbView = findViewById(R.id.thumbview);
        changeScreenView = findViewById(R.id.changeScreenview);
        liveCanvasView = findViewById(R.id.livecView);
        contentLayout = findViewById(R.id.layoutC);
        // layoutViews sizes thumbView, changeScreenView and contentLayout, so those three must be
        // bound first.
        layoutViews();
        changeScreenView.setOnClickListener(this);
        cameraVideoView = findViewById(R.id.camera_videoview);
        boardVideoView = findViewById(R.id.board_videoview);
        // The whiteboard view and the swap button stay hidden until loadRecordings enables the
        // whiteboard.
        boardVideoView.setVisibility(View.GONE);
        changeScreenView.setVisibility(View.GONE);
        cameraVideoView.setOnClickListener(this);
        boardVideoView.setOnClickListener(this);
        bottomBar.setOnSeekBarChangeListener(this);
         bottomBar.setOnPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放暂停控制
                updatePlayState();
            }
        });
        cameraVideoView.setOnCheckListener(new TCVideoView.NetworkCheckListener() {
            @Override
            public void onPlayCheck(boolean limited) {
                // Only one warning dialog is kept in netWarningDialog. If another one is already
                // showing, the camera's own dialog is dismissed, so the user sees a single prompt.
                if (limited) {
                    //弹出
                    if (netWarningDialog != null && netWarningDialog.isShowing()) {
                        if (cameraVideoView.getWarningDialog() != null && cameraVideoView.getWarningDialog().isShowing() && netWarningDialog != cameraVideoView.getWarningDialog()) {
                            cameraVideoView.getWarningDialog().dismiss();
                        }
                    } else {
                        if (cameraVideoView.getWarningDialog() != null && cameraVideoView.getWarningDialog().isShowing()) {
                            netWarningDialog = cameraVideoView.getWarningDialog();
                        }
                    }
                    dialogBlocking = true;
                    pausePlayer();

                } else {
                    // Only a block this listener set is released: the stored dialog is forgotten
                    // and playback resumes.
                    if (dialogBlocking) {
                        dialogBlocking = false;
                        netWarningDialog = null;
                        resumePlayer();
                    }
                }

            }
        });
        cameraVideoView.setPlayListener(3, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int i, Bundle bundle) {
                switch (i) {
                    case 2005: // 播放进度
                        // Progress reports are ignored after completion, during buffering and
                        // while the user drags, so they cannot overwrite the seek bar position.
                        if (!playCompleted && !buffering && !seeking) {
                            progressMs = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                            Logger.logMessageWithTag("recodeplayer", "摄像头视频进度：" + CommonUtils.formatDuration(progressMs));
                            showTime(bottomBar.getCTimeView(), progressMs);
                            bottomBar.setProgress(progressMs);
                        }
                        break;
                    case 2007: // 开始加载
                        buffering = true;
                        Logger.logMessageWithTag("recodeplayer", "摄像头视频开始加载");
                        if (recordState == 1) {
                            //同步
                            playlistPlayer.updateAutoPlay(false, progressMs);
                        }
                        cameraVideoView.showProgress();
                        break;
                    case 2006: // 播放结束
                        Logger.logMessageWithTag("recodeplayer", "摄像头视频播放完毕");
                        showTime(bottomBar.getCTimeView(), progressMs);
                        bottomBar.setProgress(progressMs);
                        pausePlayer();
                        // Marks completion, so the next resumePlayer reloads the video from the
                        // start instead of resuming.
                        playCompleted = true;
                        break;
                    case 2013:// 已经可以播放了，不代表可以流畅播放，要流畅播放得需要加载一部分缓冲区
                        Logger.logMessageWithTag("recodeplayer", "摄像头视频准备完毕，总时长：" + cameraVideoView.getDuration() + "秒");
                        // getDuration is in seconds; for example, 125.5 s gives durationMs 125500.
                        durationMs = (int) (cameraVideoView.getDuration() * 1000);
                        if (recordState == 1) {
                            //同步
                            playlistPlayer.updateAutoPlay(true, progressMs);
                        }
                        cameraVideoView.hideProgress();
                        break;
                    case 2014: // 加载结束
                        buffering = false;
                        cameraVideoView.hideProgress();
                        if (recordState == 1) {
                            //同步
                            playlistPlayer.updateAutoPlay(true, progressMs);
                        }
                        Logger.logMessageWithTag("recodeplayer", "摄像头视频加载结束");
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
        cameraVideoView.setVideoPlayCallback(new TCPlayerView.PlayerCallback() {
            @Override
            public void onPlayStateChanged(boolean flag) {
                if (flag && MyApp.debugMode)
                    MusicService.pauseMusic(activityRef);
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onLoadingChanged(boolean flag) {

            }
        });
         cameraVideoView.playerView.setVideoQualityCallback(new TCPlayerView.VideoQualityCallback() {
            @Override
            public void onQualitySelected(VideoQuality quality) {
                //选中的清晰度
                bottomBar.setSelectedQuality(quality);
            }

            @Override
            public void onQualityListChanged(ArrayList<VideoQuality> qualityList) {
                //可切换的清晰度
                bottomBar.setVideoQualityList(qualityList);
            }
        });

        bottomBar.bindQualityView(vodQualityView, cameraVideoView.playerView);
        playlistPlayer = new RecordPlaylistPlayer("白板集：", boardVideoView, new RecordPlaylistPlayer.PlaybackListener() {
            @Override
            public void onCheckChanged(boolean boardislimit) {
                Logger.logMessageWithTag("recodeplayer", "boardislimit:" + boardislimit+"==netWarningDialog:"+netWarningDialog+"==isshowing:"+(netWarningDialog!=null&&netWarningDialog.isShowing()));
                // Follows the same single-dialog rule as the camera listener, using the whiteboard
                // view's dialog. Clearing the block here keeps netWarningDialog as it is.
                if (boardislimit) {
                    //弹出
                    if (netWarningDialog != null && netWarningDialog.isShowing()) {
                        if (boardVideoView.getWarningDialog()!= null && boardVideoView.getWarningDialog().isShowing() && netWarningDialog != boardVideoView.getWarningDialog()) {
                            boardVideoView.getWarningDialog().dismiss();
                        }
                    } else {
                        if (boardVideoView.getWarningDialog()!= null && boardVideoView.getWarningDialog().isShowing()) {
                            netWarningDialog = boardVideoView.getWarningDialog();
                        }
                    }
                    dialogBlocking = true;
                    pausePlayer();

                } else {
                    if (dialogBlocking) {
                        //不限制直接播放
                        dialogBlocking = false;
                        resumePlayer();
                    }
                }
            }

            @Override
            public void onAllFinished() {

            }
        });


    }

    /**
     * Has the value 1, so the literal 1 used with progressHandler elsewhere refers to this same
     * message.
     */
    public static final int MSG_UPDATE_PROGRESS = 0X01;

    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A connectivity change or "UPDATE_NETLIMIT" makes both players check the network
            // again, and "CHANGE_TO_PLAY" pauses the playback.
            switch (action) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                case "UPDATE_NETLIMIT":
                    cameraVideoView.retryPlay();
                    if (recordState == 1) {
                        playlistPlayer.isVideoReady();
                    }
                    break;

                case "CHANGE_TO_PLAY":
                    pausePlayer();
                    break;
            }
        }
    };

     private void refreshFullscreenState() {
        // toggleFullscreen flips the top bar's state, and its result is copied to the bottom bar
        // so both bars agree.
        boolean isFullscreen = topBar.toggleFullscreen();
        bottomBar.setFullscreen(isFullscreen);
    }

    @Override
    public void onClick(View view) {
        // A tap on a video toggles fullscreen only when that video holds the large slot; the swap
        // button exchanges the slots.
        switch (view.getId()) {
            case R.id.camera_videoview:
                if (cameraLarge) {
                    refreshFullscreenState();
                }
                break;
            case R.id.board_videoview:
                if (!cameraLarge) {
                    refreshFullscreenState();
                }
                break;
            case R.id.changeScreenview:
                swapVideoLayout(!cameraLarge);
                break;
        }
    }

    /**
     * 更新播放状态
     */
    private void updatePlayState() {
        // Toggles playback based on the playing flag alone.
        if (playing) {
            //暂停 然后将图标更换为播放
            pausePlayer();
        } else {
            resumePlayer();
        }

    }


    /**
     * 开始或者继续播放
     */
    private void resumePlayer() {
        // Does nothing without a video id or before loadRecordings has set recordState.
        if (!CommonUtils.isNotEmpty(videoId) || recordState == 0) return;
        if(dialogBlocking){
            cameraVideoView.retryPlay();
            return;
        }
        // A fresh start (position 0 or finished) reloads the camera video and restarts the
        // whiteboard list. Otherwise the camera continues and the whiteboard seeks to progressMs
        // to line up again.
        if (progressMs == 0 || playCompleted) {
            Logger.logMessageWithTag("recodeplayer", "restart");
            cameraVideoView.setVedioId(videoId);
            cameraVideoView.showProgress();
            if (recordState == 1) {
                playlistPlayer.restart();
            }
            playCompleted = false;
        } else {
            Logger.logMessageWithTag("recodeplayer", "resume");
            cameraVideoView.onRestart();
            if (recordState == 1) {
                playlistPlayer.seekTo(progressMs);
            }
        }
        //图标更换为暂停图标
        bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_pause);
        playing=true;
        // Starts the 500 ms ticker; the literal 1 equals MSG_UPDATE_PROGRESS.
        progressHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * 停止播放
     */
    private void pausePlayer() {
        Logger.logMessageWithTag("recodeplayer", "topause");
        cameraVideoView.onPause();
        if (recordState == 1) {
            playlistPlayer.pause();
        }
        bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_play);
        // Stopping the ticker freezes the time labels until the next resume or seek.
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        playing=false;
    }

    @Override
    public void onSeekProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
        // Compares the thumb position against durationMs only to log; the current-time label
        // follows the thumb either way.
        if (progress * 1.0f / 1000 > durationMs) {
            Logger.logMessageWithTag("recodeplayer", "多大了：" + progress);
        }
        showTime(bottomBar.getCTimeView(), progress);
    }

    @Override
    public void onSeekStarted(TCPointSeekBar seekBar) {
        Logger.logMessageWithTag("recodeplayer", "onStartTrackingTouch");
        // The ticker is stopped and seeking is set, so neither the ticker nor the progress events
        // move the thumb during the drag.
        progressHandler.removeMessages(1);
        seeking = true;
    }

    @Override
    public void onSeekStopped(TCPointSeekBar seekBar) {
        Logger.logMessageWithTag("recodeplayer", "onStopTrackingTouch");
        // Playback restarts only when the released position differs from the current one.
        seeking = false;
        if (progressMs != seekBar.getProgress()) {
            playing = true;
            bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_pause);
            seekTo(seekBar.getProgress());
            progressHandler.sendEmptyMessage(1);
        } else if (playing) {
            // If the thumb was released at the same position, playback is left alone and the
            // ticker starts again only when the player is still running.
            progressHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The target is stored in progressMs first, so the ticker and a later resumePlayer use it.
     * playCompleted is cleared so the next resume continues instead of restarting, and the
     * whiteboard follows the camera.
     */
    private void seekTo(int progress) {
        progressMs = progress;
        Logger.logMessageWithTag("recodeplayer", "进度调整seek:" + progress + "ti:" + durationMs);
        playCompleted = false;
        cameraVideoView.seekTo(progress);
        cameraVideoView.onRestart();
        if (recordState == 1) {
            playlistPlayer.seekTo(progress);
        }
    }

    /**
     * A Handler built with no argument uses the looper of the thread that creates the activity, so
     * these UI updates run on that thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                showTime(bottomBar.getCTimeView(), progressMs);
                showTime(bottomBar.getTTimeView(), durationMs);
                bottomBar.setMax(durationMs);
                bottomBar.setProgress(progressMs);
                // When a network block is active, the stored warning is shown again, playback
                // pauses and the ticker stops instead of rescheduling.
                if (dialogBlocking) {
                    //弹出提示窗
                    if (netWarningDialog != null && !netWarningDialog.isShowing())
                        netWarningDialog.show();
                    //暂停播放器，停止time
                    pausePlayer();
                    progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                } else {
                    this.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                }
            }
        }
    };
    /**
     * 时间转换
     *
     * @param second 毫秒数
     * @return 格式化后的时间
     */
    public String formatTime(int second) {
        // The input is in milliseconds. For example, 3725000 becomes 3725 s and gives "01:02:05",
        // while 65000 gives "01:05" because the hour part is omitted when it is zero.
        second = second / 1000;
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        return strTemp;

    }

    /**
     * Formats exactly as formatTime does, from milliseconds, and writes the result into the given
     * label.
     */
    public void showTime(TextView textView, int second) {
        second = second / 1000;
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        textView.setText(strTemp);
    }

    @Override
    public void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        pausePlayer();
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION is the "android.net.conn.CONNECTIVITY_CHANGE" string matched in
        // netReceiver; the other two actions are app-defined.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("UPDATE_NETLIMIT");
        filter.addAction("CHANGE_TO_PLAY");
        registerReceiver(netReceiver, filter);
    }

    /**
     * True between onSeekStarted and onSeekStopped.
     */
    private boolean seeking;
    private void layoutViews() {
        // Uses integer arithmetic on a 3:1 horizontal split. On a 1920x1080 screen the thumb area
        // is 1440x1080, the swap box is 480x360 (4:3) at the top right, and contentLayout fills
        // the 480-wide column below it.
        screenWidth = DisplayUtils.getScreenSize(activityRef)[0];
        int screenHeight = DisplayUtils.getScreenSize(this)[1];
        RelativeLayout.LayoutParams thumbviewParam = new RelativeLayout.LayoutParams(screenWidth * 3 / 4,
                screenHeight);
        thumbviewParam.addRule(RelativeLayout.LEFT_OF, R.id.layoutC);
        thumbviewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams changeScreenviewParam = new RelativeLayout.LayoutParams(screenWidth * 1 / 4, screenWidth * 3 / 16);
        changeScreenviewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams rightParam=new RelativeLayout.LayoutParams(screenWidth * 1 / 4, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParam.addRule(RelativeLayout.BELOW,R.id.changeScreenview);
        thumbView.setLayoutParams(thumbviewParam);
        changeScreenView.setLayoutParams(changeScreenviewParam);
        contentLayout.setLayoutParams(rightParam);
    }


}
