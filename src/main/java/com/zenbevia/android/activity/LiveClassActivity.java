/*
 * Runs the live-class screen: it loads a class's data over HTTP, then either joins a live room
 * (teacher video plus a read-only whiteboard over a realtime audio/video and messaging session) or
 * hands the data to the playback view, depending on a state string. Startup goes intent extras,
 * view binding and layout, then the data request guarded by a 15-second timeout. For state "1" it
 * then requests permissions, logs into the session and joins the classroom, after which session
 * callbacks bind the teacher's streams, apply chat commands and set up the whiteboard. The
 * isExiting flag is shared by every leaving path, so callbacks that arrive late stop touching the
 * room once leaving has begun.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.NormalActivity;
import com.zenbevia.android.bean.gson.live.LiveClassBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.module.live.BoardEventForwarder;
import com.zenbevia.android.module.live.LiveBoardCallback;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.TimeLimitView;
import com.zenbevia.android.ui.self.live.LiveAVView;
import com.zenbevia.android.ui.self.live.LiveWhiteboardView;
import com.zenbevia.android.ui.self.live.land.LiveBottomBar;
import com.zenbevia.android.ui.self.live.land.LiveCView;
import com.zenbevia.android.ui.self.live.land.LiveChangeScreenView;
import com.zenbevia.android.ui.self.live.land.LiveNetErrorView;
import com.zenbevia.android.ui.self.live.land.LiveRebackVideoView;
import com.zenbevia.android.ui.self.live.land.LiveThumbView;
import com.zenbevia.android.ui.self.live.land.LiveTopBar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import com.lzy.okgo.cache.CacheMode;
import classroom.ClassroomSession;
import classroom.JoinRoomParams;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import app.db.UserSession;
import stack.ActivityStack;

/**
 * Registers itself as the session's message, group-event and user-stream listener, the whiteboard
 * callback and the EasyPermissions receiver, so all of those callbacks read and write the same
 * fields on this instance.
 */
public class LiveClassActivity extends NormalActivity implements ClassroomSession.CustomMessageListener, ClassroomSession.GroupEventListener, ClassroomSession.UserStreamListener, LiveBoardCallback, EasyPermissions.PermissionCallbacks {
    /**
     * Class id from the "id" extra; it is appended to the data request and parsed to an int for
     * the join parameters.
     */
    String liveId;
    LiveThumbView thumbView;
    TimeLimitView timeLimitView;
    LiveAVView avView;
    LiveRebackVideoView rebackVideoView;
    LiveTopBar topBar;
    LiveBottomBar bottomBar;
    LiveNetErrorView netErrorView;
    LiveWhiteboardView whiteboardView;
    LiveChangeScreenView changeScreenView;
    LiveCView liveCView;
    RelativeLayout rightLayout;
    TCVodQualityView vodQualityView;
    int screenWidth;
    BoardEventForwarder boardEventForwarder;
    /**
     * Status string. "1" drives login and join, "2" is handled as playback and hides the bars, and
     * "0" only finishes on exit. readIntentExtras replaces the default with the "state" extra,
     * which is null when that extra is missing, hence the emptiness checks before most
     * comparisons. applyLiveData later replaces it with the fetched value.
     */
    String state = "0";
    /**
     * Holds this activity so anonymous callbacks can pass it as a Context, since inside them this
     * refers to the callback object.
     */
    LiveClassActivity activity;
    String teacherUid;
    Timer queryTimer;
    /**
     * True only when the fetched mode is "0" and the state is "1". It controls whether the
     * whiteboard and switch-screen views are visible, and swapLayout does nothing while it is
     * false.
     */
    boolean whiteboardMode;
    TRTCCloud trtcCloud;
    /**
     * Set by every leaving path and by onDestroy. Join and stream callbacks check it so they stop
     * binding views or showing errors once the screen is going away.
     */
    boolean isExiting = false;
    boolean historySynced = false;
    /**
     * True means the teacher video fills the main thumbnail area and the whiteboard sits in the
     * small box; false means the reverse.
     */
    boolean videoInMainArea = true;
    private ClassroomSession imManager;
    /**
     * Set when the session reports the room destroyed; exitLiveRoom then skips quitting the
     * classroom and broadcasts LIVE_FINISH instead.
     */
    boolean roomDestroyed;
    TEduBoardController boardController;
    LiveClassDataBean liveData;

    /**
     * Handles the three in-app actions registered in registerActionReceiver: a locally sent chat
     * message, a request to load the class again, and a request to resume the playback player.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "SEND_LOCAL_MSG":
                    // A null message extra only skips adding it to the chat list; the command
                    // check below still runs.
                    CustomMessageBean msg = (CustomMessageBean) (intent.getSerializableExtra("msg"));
                    if (msg != null) {
                        liveCView.addMessage(msg);
                    }
                    //本地发送也会判断命令
                    String msgAction = intent.getStringExtra("action");
                    // Uses the same handling as group custom messages, so a command sent from this
                    // device, such as "ALLOWMSG_STATUS_NO", takes effect here too.
                    if (msgAction != null) {
                        handleCommandAction(msgAction);
                    }
                    break;
                case "ASK_JOIN_ROOM":
                    // Loads the data again with needLogin false. If the class is still in state
                    // "0", only the waiting toast shows; any other state is applied, and state "1"
                    // goes on to log in and join.
                    fetchLiveInfo(false);
                    break;
                case "CHANGE_TO_PLAY":
                    rebackVideoView.resumePlayer();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared between the network callback and the timeout TimerTask; whichever runs first decides
     * whether a late reply is applied. startQueryTimeout resets both flags.
     */
    private boolean queryResponded = false;
    private boolean queryTimedOut = false;

    // 超时handler
    private Handler queryTimeoutHandler = new Handler() {
        // Built with no Looper argument while the activity is constructed, so it handles messages
        // on the main thread. The TimerTask posts message 1 here because the error view must be
        // changed on the UI thread, not on the Timer thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 15s超时
                netErrorView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Allows one automatic retry of joinRoom. It is never reset, so any later join failure goes to
     * the error branches.
     */
    private boolean hasJoinRetried = false;

    /**
     * 在主画面区域和小窗之间交换视频画面与白板
     */
    private void swapLayout(boolean showWhiteboardOnTop) {
        // Passing true moves the video onto the thumbnail area and the whiteboard into the
        // switch-screen box; false does the reverse.
        if (!whiteboardMode) {
            return;
        }
        // Already in the requested arrangement. Because videoInMainArea starts true, a first call
        // with true leaves the inflated layout unchanged.
        if (videoInMainArea == showWhiteboardOnTop) {
            return;
        }
        videoInMainArea = showWhiteboardOnTop;
        // Each parameter set fills its parent but pins all four edges to one reference view, so
        // the result matches that view's bounds. This set uses the 3/4-width thumbnail area; the
        // next uses the small switch-screen box.
        RelativeLayout.LayoutParams whiteboardCoverParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        whiteboardCoverParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumbview);
        whiteboardCoverParam.addRule(RelativeLayout.ALIGN_TOP, R.id.thumbview);
        whiteboardCoverParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.thumbview);
        whiteboardCoverParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumbview);
        RelativeLayout.LayoutParams avViewCoverParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        avViewCoverParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.changeScreenview);
        avViewCoverParam.addRule(RelativeLayout.ALIGN_TOP, R.id.changeScreenview);
        avViewCoverParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.changeScreenview);
        avViewCoverParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.changeScreenview);

        // The two views trade parameter sets. For example, after swapLayout(false) the whiteboard
        // takes the thumbnail bounds and the video takes the small box.
        avView.setLayoutParams(videoInMainArea ? whiteboardCoverParam : avViewCoverParam);
        whiteboardView.setLayoutParams(videoInMainArea ? avViewCoverParam : whiteboardCoverParam);
        Logger.logMessage("调整结束");
    }

    private void toggleBottomBar() {
        // toggleShown flips the top bar and returns its new visibility; the bottom bar animates to
        // the same value, so the two bars stay in step.
        boolean isShown = topBar.toggleShown();
        bottomBar.setShownAnimated(isShown);
    }

    /**
     * 开关本地音频的采集和上行
     * @param isEnabled 开启或关闭本地音频
     */
    private void setLocalAudioEnabled(boolean isEnabled) {
        // Needs trtcCloud to be set; stopLocalPreview checks it for null before calling here.
        if (isEnabled) {
            trtcCloud.startLocalAudio();
        } else {
            trtcCloud.stopLocalAudio();
        }
    }

    /**
     * Shared end of onKickedOffline. It shows the toast, finishes, then starts an asynchronous
     * logout that the finish does not wait for.
     */
    private void exitAndFinish() {
        CommonUtils.showToast(this, "您已被挤下线，请检查后重新进入直播");
        finish();
        logoutRoom();
    }

    /**
     * Only logs each element's type; no element content is read or shown.
     */
    private void handleTimMessage(TIMMessage message) {
        int size = message.getElementCount();
        for (int index = 0; index < size; index++) {
            TIMElem elem = message.getElement(index);
            TIMElemType elemType = elem.getType();
            switch (elemType) {
                case Text:
                    Logger.logMessage("This is Text message.");
                    break;
                case Custom:
                    Logger.logMessage("This is Custom message.");
                    break;
                case GroupTips:
                    Logger.logMessage("This is GroupTips message.");
                    break;
                default:
                    Logger.logMessage("This is other message");
                    break;
            }
        }
    }

    /**
     * Room errors and notices are accepted and ignored.
     */
    @Override
    public void onRoomError(int result, String desc) {
    }

    @Override
    public void onRoomNotice(int code, String desc) {
    }

    @Override
    public void onReceiveMessage(TIMMessage message) {
        handleTimMessage(message);
    }

    @Override
    public void onUserJoin(List<String> userIdList) {
        // Changes the shown member count by one per id, so a list of three joining users adds
        // three.
        for (String userId : userIdList) {
            Logger.logMessage(userId + " join." );
            liveCView.increaseCount();
        }
    }

    @Override
    public void onUserQuit(List<String> userIdList) {
        // Mirrors onUserJoin, with one decrement per id that quit.
        for (String userId : userIdList) {
            Logger.logMessage(userId + " quit.");
            liveCView.decreaseCount();
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        // Once leaving has begun, a late stream callback calls exitLiveRoom again instead of
        // binding views.
        if (isExiting) {
            exitLiveRoom();
            return;
        }
        Logger.logMessage("onTICUserVideoAvailable:" + userId + "|" + isVideoAvailable);
        if (isVideoAvailable) {
            // Only the teacher's camera is rendered; other users' video is only logged.
            if (userId.equals(teacherUid)) {
                TXCloudVideoView videoView = avView.bindUser(userId);
                // bindUser can return null, and then no view is started or rearranged.
                if (videoView != null) {
                    // home_screen picks what fills the main area once teacher video arrives. "1"
                    // calls swapLayout(false), so the whiteboard takes the main area; "0" calls
                    // swapLayout(true), so the video does. Any other value leaves the layout as it
                    // is.
                    if ("1".equals(liveData.getHome_screen())) {
                        swapLayout(false);
                    } else if ("0".equals(liveData.getHome_screen())) {
                        swapLayout(true);
                    }
                    // Fit mode shows the whole frame without cropping; onStatistics later passes
                    // the stream's aspect ratio to avView.
                    trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    trtcCloud.startRemoteView(userId, videoView);
                    videoView.setUserId(userId);
                    Logger.logMessage("摄像头推流开始");
                }
            } else {
                Logger.logMessage("非老师onTICUserVideoAvailable："+userId+"|"+isVideoAvailable);
            }
        } else {
            // Stopping applies to any user, not only the teacher, and releases the view bound to
            // that id.
            trtcCloud.stopRemoteView(userId);
            avView.unbindUser(userId);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean isVideoAvailable) {
        Logger.logMessage("onTICUserSubStreamAvailable:" + userId + "|" + isVideoAvailable);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
        if (isExiting) {
            exitLiveRoom();
            return;
        }
        Logger.logMessage("onTICUserAudioAvailable:" + userId + "|" + isAudioAvailable);
        if (isAudioAvailable) {
            if (userId.equals(teacherUid)) {
                // When audio arrives, the teacher's view is bound and made visible whether or not
                // video is available.
                View videoView = avView.bindUser(userId);
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }
            } else {
                Logger.logMessage("非老师onTICUserAudioAvailable："+userId+"|"+isAudioAvailable);
            }
        }
    }

    private void readIntentExtras() {
        // getStringExtra returns null for a missing extra, so liveId and state may be null after
        // this.
        liveId = getIntent().getStringExtra("id");
        state = getIntent().getStringExtra("state");
    }

    private void initTrtc() {
        // Takes the TRTC instance held by the classroom session, then turns off local camera
        // preview and microphone capture before joining.
        trtcCloud = imManager.getTrtcCloud();
        stopLocalPreview();
    }

    private void bindViews() {
        // Must run after setContentView, because every lookup reads the inflated layout.
        // setListeners at the end reads state, so readIntentExtras has to run first.
        thumbView = (LiveThumbView) (findViewById(R.id.thumbview));
        timeLimitView = (TimeLimitView) (findViewById(R.id.unstartview));
        avView = (LiveAVView) (findViewById(R.id.liveview));
        rebackVideoView = (LiveRebackVideoView) (findViewById(R.id.rebackview));
        topBar = (LiveTopBar) (findViewById(R.id.topbar));
        bottomBar = (LiveBottomBar) (findViewById(R.id.bottomlayout));
        netErrorView = (LiveNetErrorView) (findViewById(R.id.neterrorview));
        whiteboardView = (LiveWhiteboardView) (findViewById(R.id.liveboard));
        changeScreenView = (LiveChangeScreenView) (findViewById(R.id.changeScreenview));
        liveCView = (LiveCView) (findViewById(R.id.livecView));
        vodQualityView = (TCVodQualityView) (findViewById(R.id.vodQualityView));
        rightLayout = (RelativeLayout) (findViewById(R.id.layoutC));

        //布局
        layoutViews();

        //设置监听
        setListeners();
    }

    /**
     * Called from loginAndJoin after login succeeds, and at most once more from its own error
     * handler. Each call reads the board controller, shows the whiteboard loading state, resets
     * local capture and builds a new BoardEventForwarder.
     */
    private void joinRoom() {
        boardController = imManager.getBoardController();
        whiteboardView.showLoading();
        initTrtc();
        // 白板事件监听
        boardEventForwarder = new BoardEventForwarder(this);
        JoinRoomParams joinRoomParams = new JoinRoomParams();
        // The id is parsed to an int; classScene and roleType are fixed values passed through as
        // they are.
        joinRoomParams.classId = CommonUtils.parseInt(liveId);
        joinRoomParams.classScene = 1;
        joinRoomParams.roleType = 21;
        // The forwarder is built around this activity as its LiveBoardCallback, so whiteboard
        // events reach methods such as onBoardReady here.
        joinRoomParams.boardCallback = boardEventForwarder;
        joinRoomParams.boardInitParam = null;

        imManager.joinClassroom(joinRoomParams, new ClassroomSession.ClassroomCallback() {
            @Override
            public void onSuccess(Object result) {
                // A join that completes after the user has started leaving is ignored.
                if (isExiting) {
                    return;
                }
                hideLoadingView();
                liveCView.refreshMemberCount();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Unlike onSuccess, loading is hidden before the exit check.
                hideLoadingView();
                if (isExiting) {
                    return;
                }
                Logger.logMessage("加入课堂失败：" + errCode + "," + errMsg);
                // Retries when no retry has happened yet and either errCode is -1 with "http
                // request error" in the message, or the message contains "but sync whiteboard data
                // failed". && binds tighter than ||, so the retry flag gates both cases.
                if (!hasJoinRetried && (errCode == -1 && errMsg.contains("http request error") ||
                        CommonUtils.isNotEmpty(errMsg) && errMsg.contains("but sync whiteboard data failed"))) {
                    //手动重试一次再弹窗显示错误
                    hasJoinRetried = true;
                    // The flag is set before this recursive call, so a second failure of any kind
                    // skips this branch.
                    joinRoom();
                } else if (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) {
                    //网络错误
                    CommonUtils.showToast(activity, "加入课堂失败:网络连接异常" + errCode + "," + errMsg);
                    // The error view's retry starts again from the data request, not from the
                    // join.
                    netErrorView.setVisibility(View.VISIBLE);
                } else {
                    if (errCode == 10010) { //群组不存在，或者曾经存在过，但是目前已经被解散
                        CommonUtils.showToast(activity, "加入课堂失败：群组不存在，或者曾经存在过，但是目前已经被解散");
                        finish();
                        logoutRoom();
                    } else {
                        CommonUtils.showToast(activity, "加入课堂失败,请核对后重新进入：" + errCode + "," + errMsg);
                        finish();
                        logoutRoom();
                    }
                }
            }
        });
    }

    /**
     * Launch helper; it sets the two extras that readIntentExtras reads.
     */
    public static void start(Context context, String id, String state) {
        Intent intent = new Intent(context, LiveClassActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    /**
     * needLogin is true on first load and on network retry, and false for ASK_JOIN_ROOM. It only
     * changes what happens when the fetched state is "0".
     */
    private void fetchLiveInfo(boolean needLogin) {
        String loadingUrl = ApiEndpoints.appendUserParams(activity, ApiEndpoints.liveDataAjaxUrl());
        loadingUrl += "&id=" + liveId;
        Logger.logMessage("url:" + loadingUrl);

        // The timer starts before the request is sent, so a reply slower than 15 seconds can be
        // dropped.
        startQueryTimeout();

        // The request bypasses the cache. onError is empty, so a failed request shows up only
        // through the timeout's error view.
        requestWithCache(loadingUrl, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                // Marks the reply as arrived so the timer shows no error. A reply that arrives
                // after the timer fired, say at 16 seconds, finds queryTimedOut set and is
                // dropped.
                queryResponded = true;
                if (queryTimedOut) { //取消了
                    return;
                }

                //处理数据
                LiveClassBean bean = new Gson().fromJson(result, LiveClassBean.class);
                // Only an error field of "0" with a non-null data object is used; any other
                // payload changes nothing.
                if (bean != null && CommonUtils.isNotEmpty(bean.getError())) {
                    if (bean.getError().equals("0")) { //获取数据成功
                        LiveClassDataBean liveClassDataBean = bean.getData();
                        if (liveClassDataBean != null) { //数据有效
                            // Access requires isbuy equal to "1". Any other value, including
                            // empty, opens the product page for goodsid and closes this screen.
                            if (CommonUtils.isNotEmpty(liveClassDataBean.getIsbuy()) && liveClassDataBean.getIsbuy().equals("1")) {
                                liveData = liveClassDataBean;
                                // With needLogin false, state "0" only shows the waiting toast.
                                // With needLogin true, even state "0" is applied, so timeLimitView
                                // gets the start time.
                                if (!needLogin && liveClassDataBean.getState().equals("0")) {
                                    CommonUtils.showToast(activity, "主播正在赶来的路上，请稍等片刻");
                                } else {
                                    applyLiveData(liveClassDataBean);
                                }
                            } else {
                                //跳转到商品页
                                ProductLiveActivity.start(activity, liveClassDataBean.getGoodsid());
                                finish();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Exception statusCode) {

            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    /**
     * Pushes the fetched data into the bound views and, for state "1", starts the permission,
     * login and join chain. The caller has already stored liveData.
     */
    private void applyLiveData(LiveClassDataBean bean) {
        ShareHelper.ShareContent shareContent = new ShareHelper.ShareContent(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getDescription());
        // The fetched state replaces the intent's. An empty value returns here, before any view is
        // updated.
        state = bean.getState();
        //判断状态
        if (!CommonUtils.isNotEmpty(state)) {
            return;
        }
        teacherUid = bean.getTeacher_uid();
        thumbView.setData(bean.getThumb());
        timeLimitView.setStatus(bean.getState(), bean.getStart_timestamp(), bean.getStart_time());
        avView.updateState(state, bean.getTeacher_uid());
        // Playback hides both bars, and the tap handlers skip toggling in this state.
        if (state.equals("2")) {
            topBar.topLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
        rebackVideoView.setData(activity, bean, state, liveId, bean.getCourseware(), bean.getVideoid(), shareContent);
        rebackVideoView.setTitle(bean.getTitle());
        rebackVideoView.setVodQualityView(vodQualityView);
        rebackVideoView.setExpandData(bean.getGoods());
        topBar.bindData(activity, bean, shareContent);
        bottomBar.bindData(state, bean.getCourseware(), liveId, bean.getTeacher(), bean.getTitle());
        // Example: mode "0" with state "1" shows the whiteboard and the switch-screen box; mode
        // "0" with state "2" hides both.
        whiteboardMode = "0".equals(bean.getMode()) && state.equals("1") ;
        whiteboardView.setVisibility(whiteboardMode ? View.VISIBLE : View.GONE);
        changeScreenView.setVisibility(whiteboardMode ? View.VISIBLE : View.GONE);
        liveCView.setTicData(state, CommonUtils.parseInt(bean.getLive_threshold()), liveId, bean.getAdmin_uid(), bean.getUuid(), bean.getTeacher_uid());
        // A successful apply clears any error view left by the timeout.
        netErrorView.setVisibility(View.GONE);
        switch (state) {
            case "1":
                // Permissions come first; loginAndJoin later uses the user id and signature stored
                // here.
                requestPermissionsAndLogin(UserSession.getUserId(activity), bean.getUserSig());
                liveCView.setAllowmsg("1".equals(bean.getAllow_message()));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit path as the top-bar back button instead of finishing directly.
        exitLiveRoom();
    }

    @Override
    public void onSignExpired() {
        // Only the first expiry is logged; the flag suppresses later ones.
        if (!signExpiredNotified) {
            signExpiredNotified = true;
            Logger.logMessage("用户签名已过期！");
        }
    }

    @Override
    public void onKickedOffline() {
        if (isExiting) {
            return;
        }
        // Setting the flag stops a second kick from running this again and makes later stream
        // callbacks call exitLiveRoom. TRTC is exited directly before the classroom quit.
        isExiting = true;
        Logger.logMessage("您已被挤下线/未真正登录: user not login in");
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        imManager.quitClassroom(false, new ClassroomSession.ClassroomCallback() {
            @Override
            public void onSuccess(Object code) {
                exitAndFinish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // 6014 and 40005 end the same way as success. Any other code logs, shows a
                // different toast, and still finishes and logs out.
                if (errCode == 6014 || errCode == 40005) {
                    exitAndFinish();
                } else {
                    //兜底
                    Logger.logMessage("errCode:" + errCode + "errmsg:" + errMsg);
                    CommonUtils.showToast(activity, "您已被挤下线:退出课堂失败");
                    finish();
                    logoutRoom();
                }
            }
        });
    }

    @Override
    public void onGroupCustomData(String groupId, byte[] data) {
        // The bytes are decoded with the platform default charset, both for the log and for the
        // chat view.
        Logger.logMessage(String.format("[%s]（Group:Custom）说: %s", groupId, new String(data)));
        liveCView.containsMessage(groupId, new String(data));
    }

    @Override
    public void onGroupCustomMessage(String groupId, String message) {
        Logger.logMessage(String.format("[%s]（Group:Custom）说: %s", groupId, message));
        // Group custom text is treated only as a command string.
        handleCommandAction(message);
    }

    /**
     * Known commands: "ALLOWMSG_STATUS_NO" and "ALLOWMSG_STATUS_YES" turn chat sending off and on,
     * and "SYNCMSG_PERSONS_" followed by a number sets the chat view's threshold. Empty or unknown
     * strings change nothing.
     */
    private void handleCommandAction(String action) {
        if (CommonUtils.isNotEmpty(action)) {
            switch (action) {
                case "ALLOWMSG_STATUS_NO":
                    liveCView.setAllowmsg(false);
                    break;
                case "ALLOWMSG_STATUS_YES":
                    liveCView.setAllowmsg(true);
                    break;
                default:
                    //SYNCMSG_PERSONS_
                    if (action.startsWith("SYNCMSG_PERSONS_")) {
                        // 16 is the length of the "SYNCMSG_PERSONS_" prefix, so
                        // "SYNCMSG_PERSONS_30" becomes "30" and then a threshold of 30.
                        action = action.substring(16);
                        int ct = CommonUtils.parseInt(action);
                        Logger.logMessage("threshold:" + ct);
                        liveCView.setThreshold(ct);
                    }
                    break;
            }
        }
    }

    @Override
    public void onC2cMessage(String fromUserId, String message) {
        Logger.logMessage(String.format("[%s]（C2C）说: %s", fromUserId, message));
        // Only the exact text "KICK" acts; it leaves through exitLiveRoom, which quits the
        // classroom when the state is "1".
        if ("KICK".equals(message)) {
            CommonUtils.showToast(activity, "你已离开直播");
            exitLiveRoom();
        }
    }

    @Override
    public void onCustomData(String userId, byte[] data) {
        Logger.logMessage(String.format("[%s]（Custom）说: %s", userId, new String(data)));
    }

    public void requestPermissionsAndLogin(String userId, String userSig) {
        // The credentials are kept in fields because login may happen later, from
        // onPermissionsGranted after the system dialog.
        this.userId = userId;
        this.userSig = userSig;
        String[] perms = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        // All three permissions are already held, so login starts at once with no dialog.
        if (EasyPermissions.hasPermissions(this, perms)) {
            loginAndJoin();
        } else {
            int REQ_PERM_LIVE = 0;
            String kk = "应用需要获取一些基本权限，否则将无法观看直播";
            String ok = "确认";
            String no = "返回";
            // EasyPermissions shows the rationale text with confirm and back buttons, and the
            // system result comes back through onRequestPermissionsResult into the callbacks
            // below.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, REQ_PERM_LIVE, perms)
                    .setRationale(kk)
                    .setPositiveButtonText(ok)
                    .setNegativeButtonText(no)
                    .build());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Login runs when the requested permissions come back granted.
        loginAndJoin();
    }
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanently denied permission can only be changed in system settings, so that case
        // opens the settings dialog; otherwise the plain denial dialog is shown. Neither case logs
        // in or closes the screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionRationale();
        } else {
            showPermissionDenied();
        }
    }
    private void showPermissionDenied() {
        PermissionHelper.showDeniedDialog(this);
    }
    private void showPermissionRationale() {
        PermissionHelper.showSettingsDialog(this, "相机、麦克风");
    }
    /**
     * Second step of the join chain. Success goes on to joinRoom; any failure shows a
     * code-specific toast and finishes without calling logout.
     */
    public void loginAndJoin() {
        imManager.login(userId, userSig, new ClassroomSession.ClassroomCallback() {
            @Override
            public void onSuccess(Object code) {
                joinRoom();
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                hideLoadingView();
                Logger.logMessage("登录直播失败："+errCode+","+errMsg);
                if (errCode == 6023) { //已有设备在线
                    CommonUtils.showToast(activity,"已有设备在线，请检查后重新进入直播间");
                    finish();
                } else if (errCode == 8050) { //账号在其他端口登陆
                    CommonUtils.showToast(activity,"您的账号在其他端口登陆，请退出后重试");
                    finish();
                } else if (errCode == 7501) { //登录阻塞中
                    CommonUtils.showToast(activity,"登录阻塞中,请稍后重试");
                    finish();
                } else {
                    CommonUtils.showToast(activity,"登录直播失败,请稍后重试");
                    finish();
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        pageName = "直播课";
        activity = this;
        if (MyApp.debugMode) {
            MusicService.pauseMusic(this);
        }
        // Fullscreen is set both as a system UI flag and as a window flag; onStart applies the UI
        // flag again each time the screen returns.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_liveclass);

        // The session object comes from the application, so listeners registered on it stay
        // attached until they are removed.
        imManager = ((MyApp) getApplication()).getImManager();
        imManager.addMessageListener(this);
        imManager.addEventListener(this);
        imManager.addStatusListener(this);
        // Order matters: extras before views so setListeners sees the state, views before the
        // request that fills them, then the receiver.
        readIntentExtras();

        bindViews();
        fetchLiveInfo(true);
        registerActionReceiver();

        //亮度跟随系统设置
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE gives brightness back to the system setting instead of a
        // per-window value.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    /**
     * Splits the screen into a 3/4-width main area and a 1/4-width right column. For a 1920-pixel
     * width, the thumbnail area is 1440 wide, the switch-screen box is 480 by 360, and the column
     * below it is 480 wide.
     */
    private void layoutViews() {
        screenWidth = DisplayUtils.getScreenSize(activity)[0];
        int sh = DisplayUtils.getScreenSize(activity)[1];
        RelativeLayout.LayoutParams rl0 = new RelativeLayout.LayoutParams(screenWidth * 3 / 4, sh);
        rl0.addRule(RelativeLayout.LEFT_OF, R.id.layoutC);
        rl0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // A box 1/4 of the width wide and 3/16 of it high has a 4:3 ratio, the same ratio
        // onBoardReady sets on the whiteboard.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth * 1 / 4, screenWidth * 3 / 16);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The rest of the right column sits below the switch-screen box.
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(screenWidth * 1 / 4, ViewGroup.LayoutParams.MATCH_PARENT);
        rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl2.addRule(RelativeLayout.BELOW, R.id.changeScreenview);

        thumbView.setLayoutParams(rl0);
        changeScreenView.setLayoutParams(rl);
        rightLayout.setLayoutParams(rl2);
    }

    /**
     * The final toggle runs once at startup using the intent's state, because the fetched state is
     * not known yet.
     */
    private void setListeners() {
        topBar.setListener(new LiveTopBar.TopBarListener() {
            @Override
            public void onBackClick() {
                exitLiveRoom();
            }
        });

        netErrorView.setListener(new LiveNetErrorView.RetryListener() {
            @Override
            public void onRetry() {
                fetchLiveInfo(true);
            }
        });

        changeScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the arrangement; outside whiteboard mode swapLayout ignores it.
                swapLayout(!videoInMainArea);
            }
        });

        avView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video shows or hides both bars, except in playback.
                if (!state.equals("2")) {
                    toggleBottomBar();
                }
            }
        });

        // Flips the bars once unless the intent state is "2"; a null or empty state also flips
        // them.
        if (!CommonUtils.isNotEmpty(state) || !state.equals("2")) {
            toggleBottomBar();
        }
    }

    private void registerActionReceiver() {
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("SEND_LOCAL_MSG");
        localFilter.addAction("ASK_JOIN_ROOM");
        localFilter.addAction("CHANGE_TO_PLAY");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so these three actions must
        // come from inside this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, localFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // trtcCloud is null until joinRoom has run; after that, returning unmutes the teacher
        // during a live class.
        if (trtcCloud != null) {
            if ("1".equals(state) && CommonUtils.isNotEmpty(teacherUid)) {
                trtcCloud.muteRemoteAudio(teacherUid, false);
            }
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The playback player is stopped on every start, whatever the state.
        rebackVideoView.stopPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 弹出输入页时不静音老师的声音
        if (!ActivityStack.currentActivity().getClass().getSimpleName().contains("KeyboardActivity")) {
            if (trtcCloud != null) {
                if ("1".equals(state) && CommonUtils.isNotEmpty(teacherUid)) {
                    // Muting runs after super.onStop, once the stack's current activity is known.
                    trtcCloud.muteRemoteAudio(teacherUid, true);
                }
            }
        }
        // The player is paused even when a keyboard page is on top, unlike the mute above.
        rebackVideoView.pausePlayer();
    }

    /**
     * Resets both flags and cancels any older timer, so a new request gets the full 15-second
     * window and an earlier timer cannot mark it as timed out.
     */
    private void startQueryTimeout() {
        queryResponded = false;
        queryTimedOut = false;
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        queryTimer = new Timer();
        // Runs once on the Timer's own thread, 15 * 1000 ms after scheduling.
        queryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Does nothing if the reply has already arrived. Otherwise it marks the late reply
                // to be dropped and has the main-thread handler show the error view.
                if (!queryResponded) { //超时
                    queryTimedOut = true;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    queryTimeoutHandler.sendMessage(msg);
                }
            }
        }, 15 * 1000);
    }
    @Override
    public void onTEBHistroyDataSyncCompleted() {
        // Ends the loading state that onBoardReady started.
        historySynced = true;
        Logger.logMessage("历史数据同步完成");
        whiteboardView.hideLoading();
    }

    @Override
    public TEduBoardController getBoardController() {
        // Returns the controller read in joinRoom; it is null before the first join.
        return boardController;
    }

    /**
     * Moves the board's render view into whiteboardView, lays a cover view over it, and sets the
     * board to a display-only 4:3 mode.
     */
    @Override
    public void onBoardReady() {
        // Clears anything left from an earlier ready event, such as one from before a join retry,
        // before adding views again.
        whiteboardView.removeAllViews();
        //解绑定
        TEduBoardController controller = getBoardController();
        View whiteboardContent = controller.getBoardRenderView();
        // A view can have only one parent and addView throws while it still has one, so the render
        // view is detached first. This removes every child of that old parent, not just the board.
        if (whiteboardContent.getParent() != null) {
            ViewGroup parent = (ViewGroup) (whiteboardContent.getParent());
            parent.removeAllViews();
        }
        //添加白板控件
        whiteboardView.addView(whiteboardContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //添加一个遮罩，点击时切换底部工具栏
        View coverview = new View(activity);
        // The cover is added last, so it sits on top; its click listener takes the taps and
        // toggles the bars instead of passing them to the board.
        whiteboardView.addView(coverview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        coverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBottomBar();
            }
        });
        Logger.logMessage("正在使用白板：" + TEduBoardController.getVersion());
        //禁用涂鸦
        controller.setDrawEnable(false);
        //禁用数据同步
        controller.setDataSyncEnable(false);
        // With drawing, data sync, video controls and video status sync all off, the board only
        // displays content on this device.
        controller.setBoardRatio("4:3");
        //隐藏控制器
        controller.showVideoControl(false);
        //禁用视频状态同步
        controller.setSyncVideoStatusEnable(false, false);
        // Loading stays until the history sync completes.
        whiteboardView.showLoading();
    }
    @Override
    public void onRoomDestroyed() {
        // The live part has ended. Live views and chat close, the playback view takes over, and
        // roomDestroyed makes a later exit skip the classroom quit.
        Logger.logMessage("课堂已销毁-直播已结束");
        CommonUtils.showToast(activity, "直播已结束");
        timeLimitView.hide();
        avView.hide();
        rebackVideoView.showLive();
        bottomBar.close();
        whiteboardView.setVisibility(View.GONE);
        changeScreenView.setVisibility(View.GONE);
        liveCView.close();
        roomDestroyed = true;
    }
    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (CommonUtils.isNotEmpty(state)) {
            // Only the playback state reacts, by releasing the player.
            if (state.equals("2")) { //回放
                rebackVideoView.releasePlayer();
            }
        }
    }
    @Override
    public void onEnterBackground() {
        // Mutes the teacher during a live class and pauses playback, like onStop but without the
        // keyboard-page exception.
        if (trtcCloud != null && "1".equals(state) && CommonUtils.isNotEmpty(teacherUid)) {
            trtcCloud.muteRemoteAudio(teacherUid, true);
        }
        rebackVideoView.pausePlayer();
    }
    private void removeBoardView() {
        // The null checks cover a destroy before joinRoom has set the controller.
        if (boardController != null) {
            View whiteboardContent = boardController.getBoardRenderView();
            if (whiteboardView != null && whiteboardContent != null) {
                whiteboardView.removeView(whiteboardContent);
            }
        }
    }

    private void logoutRoom() {
        // Logout runs asynchronously and its result is only logged, except error 6014, which also
        // finishes the activity.
        imManager.logout(new ClassroomSession.ClassroomCallback() {
            @Override
            public void onSuccess(Object code) {
                Logger.logMessage("logout:successs");
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.logMessage("logout#onError: errCode = " + errCode + "  description " + errMsg);
                if (errCode == 6014) {
                    finish();
                }
            }
        });
    }
    /**
     * Shared exit for back, the top bar, a KICK message and late stream callbacks. For state "1"
     * it quits the classroom unless the room was destroyed; "0" and "2" just finish. Any other or
     * empty state leaves the screen open, with isExiting already set.
     */
    public void exitLiveRoom() {
        isExiting = true;
        if (CommonUtils.isNotEmpty(state)) {
            switch (state) {
                case "1":
                    if (roomDestroyed) {
                        // Tells other screens which class ended, using the LIVE_FINISH action and
                        // the liveid extra.
                        Intent intent = new Intent("LIVE_FINISH");
                        intent.putExtra("liveid", liveId);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        showLoadingView();
                        // Quit success and quit failure end the same way, with finish and an
                        // asynchronous logout; the loading view covers the wait.
                        imManager.quitClassroom(false, new ClassroomSession.ClassroomCallback() {
                            @Override
                            public void onSuccess(Object code) {
                                hideLoadingView();
                                Logger.logMessage("quit:successs");
                                finish();
                                logoutRoom();
                            }
                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                hideLoadingView();
                                //操作失败
                                Logger.logMessage("quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
                                finish();
                                logoutRoom();
                            }
                        });
                    }
                    break;
                case "0":
                    finish();
                    break;
                case "2":
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    private void stopLocalPreview() {
        // Does nothing until trtcCloud is set; otherwise it turns off both camera preview and
        // local audio.
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            setLocalAudioEnabled(false);
        }
    }
    @Override
    public void onStatistics(TRTCStatistics tRTCStatistics) {
        // Tracks the width-to-height ratio of the teacher's remote stream and passes it to avView
        // only when it changes; 1280x720, for example, gives about 1.78.
        if (tRTCStatistics != null) {
            ArrayList<TRTCStatistics.TRTCRemoteStatistics> remoteStats = tRTCStatistics.remoteArray;
            if (remoteStats != null && remoteStats.size()>0) {
                for (TRTCStatistics.TRTCRemoteStatistics remoteData : remoteStats) {
                    //只做老师的监听
                    String uid = remoteData.userId;
                    // Only entries whose id matches the teacher are used.
                    if (uid.equals(teacherUid)) {
                        int videowidth = remoteData.width;
                        int videoheight = remoteData.height;
                        // Zero or negative sizes are skipped, which also avoids dividing by zero.
                        if (videowidth>0 && videoheight>0) {
                            float oldRate = videoAspectRatio;
                            float rate = videowidth * 1.0f / videoheight;
                            // The same width and height always give the same float, so repeated
                            // reports of an unchanged size cause no update.
                            if (oldRate != rate) {
                                Logger.logMessage("rate:" + (videowidth*1.0f/videoheight) + "===" + videowidth + ":" + videoheight);
                                videoAspectRatio = rate;
                                avView.setWhrate(videoAspectRatio);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts at 0, so the first valid teacher size always differs and is sent to avView.
     */
    private float videoAspectRatio = 0f;
    /**
     * Credentials saved by requestPermissionsAndLogin for loginAndJoin.
     */
    private String userSig;
    private boolean signExpiredNotified = false;
    private String userId;
    /**
     * Request code 1 carries an "isSend" flag and "text", both passed to the chat comment view;
     * other codes and results other than OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    boolean isSend = data.getBooleanExtra("isSend", false);
                    String content = data.getStringExtra("text");
                    liveCView.getCommentView().handleInput(content, isSend);
                    break;
                }
                default:
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Set first so callbacks still in flight stop acting. After that, playback pauses, local
        // capture stops, the board view is detached, listeners are removed and the timer is
        // cancelled so it cannot post to this screen.
        isExiting = true;
        super.onDestroy();
        //停止掉播放
        rebackVideoView.pausePlayer();
        stopLocalPreview();
        removeBoardView();
        imManager.removeEventListener(this);
        imManager.removeMessageListener(this);
        imManager.removeUserStreamListener(this);
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is swallowed here.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            //ignore
        }
    }
    /**
     * Activity.onTouchEvent only receives touches that no view consumed. A release inside the
     * thumbnail view's width and height, measured from the top-left where that view is aligned,
     * toggles the bars except in playback.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (x < thumbView.getWidth() && y < thumbView.getHeight()) {
                    if (!state.equals("2")) {
                        toggleBottomBar();
                    }
                }
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //申請权限结果返回
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
