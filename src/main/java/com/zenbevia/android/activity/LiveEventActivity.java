/*
 * Runs the screen for one live class. It reads the class id and state from the launching intent,
 * fetches the class details from the server under a 15-second watchdog, and then shows a waiting
 * view, a live view or a replay view depending on the returned state. For a live class it checks
 * permissions, logs into the shared classroom session, joins the group room and binds the
 * teacher's remote video once the session reports it. Session callbacks feed the message list or
 * lead to exit, and a local broadcast receiver handles locally sent messages and rejoin requests.
 * The flags exited, retried, responded, timedOut and liveEnded carry state between asynchronous
 * callbacks and the activity lifecycle.
 */
package com.zenbevia.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.live.LiveClassBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.bean.gson.live.message.CustomMessageInfo;
import com.zenbevia.android.module.live.ChatHistoryApi;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.live.LiveAVView;
import com.zenbevia.android.ui.self.live.LiveActionView;
import com.zenbevia.android.ui.self.live.LiveEventMsgListView;
import com.zenbevia.android.ui.self.live.LiveEventVideoView;
import com.zenbevia.android.ui.self.live.LiveUnstartView;
import com.zenbevia.android.ui.self.topbar.BackTitleShareTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.lzy.okgo.cache.CacheMode;
import classroom.ClassroomSession;
import classroom.JoinRoomParams;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import app.db.UserSession;
import stack.ActivityStack;

/**
 * The listener interfaces are registered on the shared session in onCreate and removed in
 * onDestroy, so the session's callbacks reach this activity only while it is alive.
 */
public class LiveEventActivity extends ImmesionThemeActivity implements ClassroomSession.CustomMessageListener, ClassroomSession.GroupEventListener, ClassroomSession.UserStreamListener, EasyPermissions.PermissionCallbacks {


    LiveEventVideoView videoView;

     LiveEventMsgListView msgListView;
     LiveUnstartView unstartView;
    LiveActionView actionView;
    BackTitleShareTopbar topbar;

     /**
      * Taken from the intent extra "id"; it is used for the data request query, the group id
      * passed to joinRoom and the history fetch.
      */
     String liveId;

    /**
     * Assigned to this in onCreate before initViews, because the topbar listener and the toast
     * calls inside anonymous callbacks use it as their context.
     */
    LiveEventActivity activity;

     /**
      * Null until applyLiveState runs, so equals checks against it fail and the lifecycle mute and
      * unmute calls are skipped until class data arrives.
      */
     String teacherUid;


    /**
     * The application-wide session from MyApp.getImManager; because it outlives this activity,
     * every listener added in onCreate is removed again in onDestroy.
     */
    private ClassroomSession roomManager;

    /**
     * Stays null until joinRoom calls initTrtcCloud, which is why the lifecycle methods and
     * stopLocalMedia check it before use.
     */
    TRTCCloud trtcCloud;
    LiveAVView avView;


    /**
     * Set only when a response reports error "0" and isbuy "1", before the waiting-state check in
     * loadLiveInfo, so it can hold data that was never applied to the views.
     */
    LiveClassDataBean classData;

    /**
     * Recreated by each startLoadTimeout and cancelled in onDestroy, so at most one watchdog task
     * is pending at a time.
     */
    Timer timer;
    String state = "0"; //直播课状态；0-等待，1-直播，2-回放

    /**
     * Set by onLiveEnded; it makes exitClassroom in the live state broadcast LIVE_FINISH and
     * finish without quitting the room.
     */
    boolean liveEnded;
    /**
     * Only the two actions added in registerMessageReceiver are delivered here, so the default
     * branch is not reached in practice.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                // A message sent locally is added straight to the list, without waiting for the
                // session to echo it back.
                case "SEND_LOCAL_MSG":
                    CustomMessageBean gsonMsg = (CustomMessageBean) intent.getSerializableExtra("msg");
                    if (gsonMsg != null) {
                        msgListView.addMessage(gsonMsg);
                    }
                    break;



                // Reloads with first set to false, so if the class is still waiting the user gets
                // a toast and the current views stay as they are.
                case "ASK_JOIN_ROOM":
                    loadLiveInfo(false);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 日志消息元素提取
     *
     * @param msg       消息结构{@link TIMMessage}
     */
    private void logMessageElements(TIMMessage msg) {
        // Walks every element of the message and only logs its type; no content is read or shown.
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            switch (elem.getType()) {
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



    private void readIntentExtras() {
        liveId = getIntent().getStringExtra("id");


        // A missing extra becomes "0", so initViews shows the waiting view until the server
        // response says otherwise.
        state = getIntent().getStringExtra("state");
        if (state == null) {
            state = "0";
        }




    }

    /**
     * Called on every join attempt, including the retry; it takes the cloud from the session and
     * then stops local preview and audio, so this viewer publishes neither camera nor microphone.
     */
    private void initTrtcCloud() {
        trtcCloud = roomManager.getTrtcCloud();
        stopLocalMedia();
    }

    private void initViews() {

        topbar = findViewById(R.id.topbar);
        // The topbar back button goes through exitClassroom, the same path as the system back key.
        topbar.setBackListener(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitClassroom();
            }
        });



        videoView = findViewById(R.id.startView);

        avView = videoView.avView;
        // A manual refresh passes first as true, so even a waiting state is applied again instead
        // of only showing a toast.
        videoView.setRefreshListener(new LiveEventVideoView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadLiveInfo(true);
            }
        });


        actionView = findViewById(R.id.actionView);

        unstartView = findViewById(R.id.unstartView);


        msgListView = findViewById(R.id.msgView);


        // Uses the state read from the intent, because no server data has arrived when the views
        // are first set up.
        unstartView.setVisibility(CommonUtils.isNotEmpty(state) && state.equals("0") ? View.VISIBLE : View.GONE); //等待中

    }

    /**
     * IM 流程
     */
    private void joinRoom() {
        // Reached only from the login success callback or from the single retry below.
        initTrtcCloud();

        // 加入房间配置
        JoinRoomParams jParams = new JoinRoomParams();
        // The group id comes from liveId through CommonUtils.toGroupId, so both values must refer
        // to the same class.
        jParams.groupId = CommonUtils.toGroupId(liveId);
        jParams.role = 1;
        jParams.roomType = 21;


        roomManager.joinRoom(jParams, new ClassroomSession.ClassroomCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                hideLoadingView();
                // Once the activity has been destroyed or forced offline, join errors are ignored
                // so no toast, retry or logout starts from a dead screen.
                if (!exited) {
                    Logger.logMessage("加入课堂失败：" + errCode + "," + errMsg);

                    // Only one automatic retry happens per activity instance. For example, a first
                    // failure of -1 with "http request error" sets retried and joins again; if the
                    // second attempt fails the same way, the next branch shows a network toast and
                    // the activity stays open.
                    if (!retried && ((errCode == -1 && errMsg.contains("http request error")) || (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("but sync whiteboard data failed")))) {
                        retried = true;
                        LiveEventActivity.this.joinRoom();
                    } else if (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) {
                        CommonUtils.showToast(LiveEventActivity.this.activity, "加入课堂失败:网络连接异常" + errCode + "," + errMsg);
                    } else {
                        // Error 10010 gets a message saying the group does not exist; any other
                        // code shows the raw code and message.
                        if(errCode == 10010){
                            CommonUtils.showToast(LiveEventActivity.this.activity, "加入课堂失败,群组不存在");
                        }else{
                            CommonUtils.showToast(LiveEventActivity.this.activity, "加入课堂失败,请核对后重新进入：" + errCode + "," + errMsg);
                        }
                        // Any failure that is not a network one closes the screen and then logs
                        // the session out.
                        LiveEventActivity.this.finish();
                        logout();
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                // The loading view is hidden only while the activity is still active; a successful
                // join needs no further step here, since the stream callbacks then bind the video.
                if(!exited) {
                    hideLoadingView();
                }

            }
        });
    }

    /**
     * Uses the userSig field stored by checkPermissionsAndLogin, so it must run after that method.
     * Every error finishes the activity, with specific messages for 6023 and 8050, and success
     * goes on to joinRoom.
     */
    private void login() {
        showLoadingView();
        roomManager.login(UserSession.getUserId(activity), userSig, new ClassroomSession.ClassroomCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {

                hideLoadingView();

                Logger.logMessage("登录鉴权失败：" + errCode + "," + errMsg);
                if (errCode == 6023) {
                    CommonUtils.showToast(LiveEventActivity.this.activity, "已有设备在线，请检查后重新进入直播间");
                    LiveEventActivity.this.finish();
                } else if (errCode == 8050) {
                    CommonUtils.showToast(LiveEventActivity.this.activity, "您的账号在其他端口登陆，请退出后重试");
                    LiveEventActivity.this.finish();
                } else {
                    CommonUtils.showToast(LiveEventActivity.this.activity, "登录鉴权失败,请核对后重新进入：" + errCode + "," + errMsg);
                    LiveEventActivity.this.finish();
                }

            }

            @Override
            public void onSuccess(Object data) {
                LiveEventActivity.this.joinRoom();
            }
        });
    }




    /**
     * The state passed here decides only the first view; the server response then replaces it
     * through applyLiveState.
     */
    public static void start(Context activity, String id, String state) {
        Intent intent = new Intent(activity, LiveEventActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        activity.startActivity(intent);
    }

    /**
     * The first flag separates the initial load or a manual refresh from a rejoin request; only a
     * rejoin refuses to re-apply a class that is still waiting.
     */
    private void loadLiveInfo(boolean first) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.liveDataAjaxUrl());
        url += "&id=" + liveId;

        Logger.logMessage("url:" + url);
        // The watchdog starts before the request, so a response that arrives after 15 seconds
        // finds timedOut set and is dropped.
        startLoadTimeout();
        // Request errors are ignored here; if nothing arrives, the watchdog's warning is the only
        // feedback the user gets.
        requestWithCache(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinished(String response) throws Exception {
                // Set before the timedOut check so that a watchdog firing later knows a response
                // already came in.
                responded = true;
                if (!timedOut) {
                    Gson gson = new Gson();
                    LiveClassBean loadBean = gson.fromJson(response, LiveClassBean.class);
                    if (loadBean != null) {
                        // Only an error value of "0" counts as success; any other value, or a
                        // missing data object, leaves the screen unchanged without a message.
                        if (CommonUtils.isNotEmpty(loadBean.getError()) && loadBean.getError().equals("0")) {
                            LiveClassDataBean bean = loadBean.getData();
                            if(bean != null) {
                                // An isbuy value other than "1" opens the product page for the
                                // goods id and closes this screen, so a class that was not bought
                                // never reaches applyLiveState.
                                if( CommonUtils.isNotEmpty(bean.getIsbuy()) && bean.getIsbuy().equals("1")){ //购买了
                                    classData = bean;


                                    // On a rejoin request while the class is still waiting, the
                                    // user gets a toast and the current views stay as they are.
                                    if (!first && bean.getState().equals("0")) {
                                        CommonUtils.showToast(LiveEventActivity.this.activity, "主播正在赶来的路上，请稍等片刻");
                                        return;
                                    }

                                    applyLiveState(bean);

                                }else{ //没购买，直接进入商城

                                    ProductLiveActivity.start(activity, bean.getGoodsid());


                                    LiveEventActivity.this.finish();
                                }
                            }
                        }


                    }
                }
            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    /**
     * 注册消息广播
     */
    private void registerMessageReceiver() {
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; the receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SEND_LOCAL_MSG");
        intentFilter.addAction("ASK_JOIN_ROOM");

        ContextCompat.registerReceiver(this, messageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Set by the response callback; the watchdog task reads it to decide whether the request has
     * timed out.
     */
    private boolean responded = false;
    /**
     * Set only by the watchdog; once true, a late response is ignored until the next load resets
     * it.
     */
    private boolean timedOut = false;

    /**
     * Cancels any earlier watchdog and resets both flags, so each load gets its own window.
     * Example: a request with no reply by 15000 ms sets timedOut and posts what=1, and the handler
     * shows the warning on the video view.
     */
    private void startLoadTimeout() {
        responded = false;
        timedOut = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!responded) {
                    timedOut = true;
                    // The timer task runs on the timer's own thread, so it posts a message to
                    // reach the view instead of touching it directly.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        };

        timer.schedule(task, 15000);
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main looper where
     * view calls are allowed; what=1 is the only code it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                videoView.showWarning();
            }
        }
    };

    /**
     * Does nothing before joinRoom has obtained the cloud.
     */
    private void stopLocalMedia() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            setLocalAudio(false);
        }
    }


    /**
     * The share content is built from the server fields and passed to both the topbar and the
     * action view.
     */
    private void applyLiveState(LiveClassDataBean bean) {
        final ShareHelper.ShareContent shareContent = new ShareHelper.ShareContent(bean.getUrl(), bean.getThumb(), bean.getTitle(),  bean.getDescription());
        // The state field is overwritten here, so exitClassroom and the lifecycle mute logic
        // follow the server state, not the intent.
        state = bean.getState();
        // An empty server state leaves every view as it was.
        if (CommonUtils.isNotEmpty(state)) {
            teacherUid = bean.getTeacher_uid();
            topbar.setShare(shareContent.getTitle(), shareContent);


            msgListView.setup(bean.getState(), bean.getAdmin_uid(), bean.getUuid(), bean.getTeacher_uid(), liveId);

            // A mode change in the action view is forwarded to the message list.
            actionView.setup(bean.getState(), new LiveActionView.StateChangeListener() {
                @Override
                public void onModeChanged(int mode) {
                    msgListView.setModel(mode);
                }
            }, bean.getRemark(), bean.getAdmin_uid(), bean.getUuid(), liveId, bean.getTeacher_uid(), shareContent);


            // Live: the video view is shown, then permissions lead to login, login to joinRoom,
            // and the stream callbacks bind the teacher's video; history is loaded at the same
            // time.
            if (bean.getState().equals("1")) { //直播

                unstartView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                videoView.setup(bean.getState(), bean.getThumb(), bean.getTeacher_uid(), liveId, bean.getRemark(), bean.getVideoid());

                checkPermissionsAndLogin(UserSession.getUserId(activity), bean.getUserSig());

                loadHistoryMessages();



            } else if (bean.getState().equals("2")) { //回放

                unstartView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                videoView.setup(bean.getState(), bean.getThumb(), bean.getTeacher_uid(), liveId, bean.getRemark(), bean.getVideoid());

                loadHistoryMessages();

            } else { //等待直播
                unstartView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);

                unstartView.update(bean.getThumb(), bean.getStart_timestamp(), bean.getStart_time());


            }
        }
    }

    /**
     * Expects trtcCloud to be non-null; its only caller, stopLocalMedia, checks for null first.
     */
    private void setLocalAudio(boolean enable) {
        if (enable) {
            trtcCloud.startLocalAudio();
        } else {
            trtcCloud.stopLocalAudio();
        }
    }

    /**
     * Set by the first qualifying join failure and never reset, so a later join in the same
     * activity gets no retry.
     */
    private boolean retried = false;

    @Override
    public void onGroupCustomMessage(String sender, byte[] data) {
        Logger.logMessage(String.format("[%s]（Group:Custom）说: %s", sender, new String(data)));
        msgListView.receiveMessage(sender, new String(data));
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        if (exited) {
            exitClassroom();
            return;
        }
        Logger.logMessage("onTICUserVideoAvailable:" + userId + "|" + available);
        if (available) {

            // Only the teacher's video is rendered; other users' streams are only logged.
            if (userId.equals(teacherUid)) {

                TXCloudVideoView renderView = avView.bindUser(userId);

                // If the view returns no render view for the teacher, the stream is not started.
                if (renderView != null) {
                    trtcCloud.setRemoteViewFillMode(userId, 0); //直播模式
                    trtcCloud.startRemoteView(userId, renderView);
                    renderView.setUserId(userId);
                    Logger.logMessage("摄像头推流开始");
                }
            } else {

                Logger.logMessage("非老师onTICUserVideoAvailable：" + userId + "|" + available);
            }

        } else {
            // When a stream goes away, its remote view is stopped and unbound for any user, not
            // only the teacher.
            trtcCloud.stopRemoteView(userId);
            avView.unbindUser(userId);
        }



    }

    @Override
    public void onWarning(int warningCode, String warningMsg) {

    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {

    }


    private String userId;
    /**
     * Stored by checkPermissionsAndLogin so that login can use it after an asynchronous permission
     * grant.
     */
    private String userSig;


    /**
     * Records both values, then logs in straight away if audio recording, camera and storage are
     * already granted; otherwise it asks for them and the result arrives in onPermissionsGranted
     * or onPermissionsDenied.
     */
    public void checkPermissionsAndLogin(String userId, String userSig) {
        this.userId = userId;
        this.userSig = userSig;
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(this, perms)){
            login();
        }else{
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, perms).setRationale("应用需要获取一些基本权限，否则将无法观看直播").setPositiveButtonText("确认").setNegativeButtonText("返回").build());
        }
    }

    /**
     * Login starts from the permission result, completing the path that checkPermissionsAndLogin
     * began.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        login();
    }

    @Override
    public void onGroupCustomText(String sender, String message) {
        Logger.logMessage(String.format("[%s]（Group:Custom）说: %s", sender, message));

    }

    /**
     * Set by onForceOffline and onDestroy; join and stream callbacks check it to stop work on a
     * screen that is leaving.
     */
    boolean exited = false;

    /**
     * The exited guard lets the forced-offline handling run once. Error codes 6014 and 40005 from
     * quitRoom are handled the same as success; any other error shows a failure toast, then
     * finishes and logs out.
     */
    @Override
    public void onForceOffline() {
        if (!exited) {
            exited = true;
            Logger.logMessage("您已被挤下线/未真正登录: user not login in");
            if (trtcCloud != null) {
                trtcCloud.exitRoom();
            }
            roomManager.quitRoom(false, new ClassroomSession.ClassroomCallback() {
                @Override
                public void onError(String module, int errCode, String errMsg) {
                    if (errCode == 6014 || errCode == 40005 ) {
                        kickedOut();
                    } else {
                        Logger.logMessage("errCode:" + errCode + "errmsg:" + errMsg);
                        CommonUtils.showToast(LiveEventActivity.this.activity, "您已被挤下线:退出课堂失败");
                        LiveEventActivity.this.finish();
                        logout();
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    kickedOut();
                }
            });
        }
    }

    /**
     * Shared end of the forced-offline path: toast, finish, then logout.
     */
    private void kickedOut(){
        CommonUtils.showToast(activity, "您已被挤下线，请检查后重新进入直播");
        LiveEventActivity.this.finish();
        logout();
    }

    /**
     * The exit depends on state. Live quits the room and logs out, or only broadcasts and finishes
     * once the live has ended. Waiting just finishes. Replay only calls videoView.exit and does
     * not finish the activity here.
     */
    public void exitClassroom() {
        if (CommonUtils.isNotEmpty(state)) {
            switch (state) {
                case "1":
                    if (liveEnded) {
                        // Other screens receive the ended class id through the LIVE_FINISH
                        // broadcast.
                        Intent intent = new Intent("LIVE_FINISH");
                        intent.putExtra("liveid", liveId);
                        sendBroadcast(intent);

                        LiveEventActivity.this.finish();
                    } else {
                        // The activity finishes and logs out in both quitRoom callbacks, so a
                        // failed quit still closes the screen.
                        showLoadingView();

                        roomManager.quitRoom(false, new ClassroomSession.ClassroomCallback() {
                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                hideLoadingView();
                                Logger.logMessage("quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
                                LiveEventActivity.this.finish();
                                logout();
                            }

                            @Override
                            public void onSuccess(Object data) {
                                hideLoadingView();
                                Logger.logMessage("quit:successs");
                                LiveEventActivity.this.finish();
                                logout();
                            }
                        });
                    }
                    // Runs right after quitRoom is started, without waiting for its callback.
                    videoView.exit();
                    break;

                case "0":
                    LiveEventActivity.this.finish();
                    break;
                case "2":
                    videoView.exit();
                    break;
            }

        }
    }

    /**
     * Handled the same way as group custom messages; the bytes are decoded with the default
     * charset.
     */
    @Override
    public void onCustomMessage(String sender, byte[] data) {
        Logger.logMessage(String.format("[%s]（Custom）说: %s", sender, new String(data)));

        msgListView.receiveMessage(sender, new String(data));
    }

    @Override
    public void onUserSigExpired() {
        Logger.logMessage("用户签名已过期！");

    }

    /**
     * The order matters: activity is assigned before initViews, the session listeners are added
     * before the first load, and readIntentExtras runs before initViews because initViews reads
     * state.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "纯视频模式直播课";
        activity = this;
        if(MyApp.debugMode){
            MusicService.pauseMusic(this);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); //屏幕锁定时自动亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕常亮
        // FLAG_SECURE blocks screenshots and screen capture of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 防止截屏
        setContentView(R.layout.activitity_liveevent);
        roomManager = ((MyApp) getApplication()).getImManager();


        roomManager.addUserStreamListener(this);
        roomManager.addCustomMessageListener(this);
        roomManager.addGroupEventListener(this);

        readIntentExtras();
        initViews();
        loadLiveInfo(true);

        registerMessageReceiver();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of -1 is the window's no-override setting, so the screen follows the system
        // brightness.
        lp.screenBrightness = -1; // 设置亮度

        getWindow().setAttributes(lp);
    }

    /**
     * exited is set first so that pending join and stream callbacks stop acting. Cancelling the
     * timer and removing what=1 keeps the warning from reaching views that are gone.
     */
    @Override
    protected void onDestroy() {
        exited = true;
        super.onDestroy();
        videoView.pauseReplay();
        stopLocalMedia();
        roomManager.removeUserStreamListener(this);
        roomManager.removeMessageListener(this);
        roomManager.removeGroupEventListener(this);
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(1);
        try {
            // Failures from unregistering are swallowed, so onDestroy always finishes its cleanup.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
    }


    /**
     * EasyPermissions turns the raw result into calls to onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Permanently denied permissions lead to the camera and microphone request helper; otherwise a
     * dialog explains the denial.
     */
    @Override
    public void onPermissionsDenied(int requestCode,  @NonNull List<String> perms) {
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            requestCameraMicPermission();
        } else {
            showPermissionDeniedDialog();
        }
    }

    /**
     * Returning to the foreground unmutes the teacher only when a live class is running and the
     * teacher is known.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (trtcCloud != null && "1".equals(state) && CommonUtils.isNotEmpty(teacherUid)) {
            trtcCloud.muteRemoteAudio(teacherUid, false);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        videoView.stopReplay();
    }

    /**
     * The teacher is muted when the screen stops, except when the top activity's simple name
     * contains "KeyboardActivity", so audio keeps playing while that input screen covers this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //停止音频播放
        String name = ActivityStack.getTopActivity().getClass().getSimpleName();
        if (!name.contains("KeyboardActivity")) { //最后一个activity不是弹出键盘的activity
            if (trtcCloud != null && "1".equals(state) && CommonUtils.isNotEmpty(teacherUid)) {
                trtcCloud.muteRemoteAudio(teacherUid, true);
            }
        }

        // Replay playback is paused in every case, including when the keyboard screen is on top.
        videoView.pauseReplay();
    }

    @Override
    public void onMemberJoin(List<String> membersInfo) {
        for (String s : membersInfo) {
            Logger.logMessage(s + " join.");

        }
    }

    /**
     * The loop stops at the first entry equal to the current user's id; other members only get
     * logged.
     */
    @Override
    public void onMemberQuit(List<String> membersInfo) {
        for (String s : membersInfo) {
            Logger.logMessage(s + " quit.");
            if (s.equals(UserSession.getUserId(activity))) {
                CommonUtils.showToast(activity, "你已离开直播");
                exitClassroom();
                break;
            }
        }
    }

    /**
     * Same mute as onStop, but without the keyboard screen exception.
     */
    @Override
    public void onHomeKeyPressed() {
        if (trtcCloud != null && "1".equals(state) && CommonUtils.isNotEmpty(teacherUid)) {
            trtcCloud.muteRemoteAudio(teacherUid, true);
        }
        videoView.pauseReplay();
    }

    /**
     * Hides the video, message and action views, and sets liveEnded so the next exit broadcasts
     * LIVE_FINISH instead of quitting the room.
     */
    @Override
    public void onLiveEnded() {
        CommonUtils.showToast(activity, "直播已结束");
        videoView.hide();
        msgListView.hide();
        actionView.hide();
        liveEnded = true;
    }

    @Override
    public void onC2CMessage(String sender, String message) {
        Logger.logMessage(String.format("[%s]（C2C）说: %s", sender, message));
        // Only the exact text "KICK" counts as a kick; other direct messages are only logged.
        if ("KICK".equals(message)) {
            CommonUtils.showToast(activity, "你已离开直播");
            exitClassroom();
        }
    }

    @Override
    public void onNewMessage(TIMMessage msg) {
        logMessageElements(msg);
    }

    /**
     * super is not called, so back presses go only through exitClassroom; in the replay state this
     * does not finish the activity.
     */
    @Override
    public void onBackPressed() {
        exitClassroom();

    }

    /**
     * Makes the teacher's render view visible when audio arrives; a report of unavailable audio is
     * only logged.
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        if (exited) {
            exitClassroom();
            return;
        }
        Logger.logMessage("onTICUserAudioAvailable:" + userId + "|" + available);
        if (available) {

            if (userId.equals(teacherUid)) {

                View renderView = avView.bindUser(userId);
                if (renderView != null) {
                    renderView.setVisibility(View.VISIBLE);

                }
            } else {
                Logger.logMessage("非老师onTICUserAudioAvailable：" + userId + "|" + available);
            }


        }


    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Logger.logMessage("onTICUserSubStreamAvailable:" + userId + "|" + available);
    }

    /**
     * Only error 6014 finishes the activity; other logout errors and success are only logged.
     */
    private void logout() {
        roomManager.logout(new ClassroomSession.ClassroomCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.logMessage("logout#onError: errCode = " + errCode + "  description " + errMsg);
                if (errCode == 6014) {
                    LiveEventActivity.this.finish();
                }
            }

            @Override
            public void onSuccess(Object data) {
                Logger.logMessage("logout:successs");

            }
        });
    }


    /**
     * Fills the message list with earlier messages on success; a failure leaves the list as it is.
     */
    private void loadHistoryMessages() {
        ChatHistoryApi.fetchHistory(activity, liveId, new ChatHistoryApi.HistoryCallback() {
            @Override
            public void onSuccess(ArrayList<CustomMessageInfo> messageInfos) {
                msgListView.setHisMsg(messageInfos);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void showPermissionDeniedDialog() {
        PermissionHelper.showPermissionDenied(activity);
    }
    /**
     * The helper is given the permission names to show to the user.
     */
    private void requestCameraMicPermission() {
        PermissionHelper.requestPermission(activity, "相机、麦克风");
    }

}
