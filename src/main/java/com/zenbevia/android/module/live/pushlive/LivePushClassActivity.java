/*
 * Runs a viewer's live-class screen, which combines a Tencent live stream player, Tencent IM group
 * messaging and, in sync mode, a read-only Tencent interactive whiteboard. onCreate sets up the
 * window and views and calls loadLiveInfo. A purchased class whose state is "1" then runs this
 * chain: startPlayback, initImSdk, requestUserSig, checkPermissions, imLogin, joinGroup and
 * finally initWhiteboard. IM messages, player events and local broadcasts all update shared fields
 * such as liveState, syncMode, groupDismissed and playing. stopPlayback uses those fields to
 * choose between the ended screen and a reconnect button, and exitLive uses them to decide how to
 * leave.
 */
package com.zenbevia.android.module.live.pushlive;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.NormalActivity;
import com.zenbevia.android.bean.gson.live.LiveClassBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.module.common.TimeoutTimer;
import com.zenbevia.android.module.live.BoardEventForwarder;
import com.zenbevia.android.module.live.LiveBoardCallback;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.TimeLimitView;
import com.zenbevia.android.ui.self.live.LiveWhiteboardView;
import com.zenbevia.android.ui.self.live.land.LiveBottomBar;
import com.zenbevia.android.ui.self.live.land.LiveCView;
import com.zenbevia.android.ui.self.live.land.LiveChangeScreenView;
import com.zenbevia.android.ui.self.live.land.LiveNetErrorView;
import com.zenbevia.android.ui.self.live.land.LiveThumbView;
import com.zenbevia.android.ui.self.live.land.LiveTopBar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import com.lzy.okgo.cache.CacheMode;

/**
 * 直播间
 */
public class LivePushClassActivity extends NormalActivity implements ITXLivePlayListener, LiveBoardCallback, EasyPermissions.PermissionCallbacks {
    /**
     * 腾讯云 IM 的 SDKAppID，需替换为实际值
     */
    private static final int IM_SDK_APP_ID = 0;

    LivePushClassActivity hostActivity;
    /**
     * True while the video fills the main area aligned to thumbview and the whiteboard sits in the
     * small changeScreenview window; swapVideoLayout flips it.
     */
    boolean thumbFullScreen = true;
    LiveThumbView thumbView;
    TimeLimitView unstartView;
    LiveWhiteboardView whiteboardView;
    LiveTopBar topBar;
    LiveBottomBar bottomBar;
    TCVodQualityView qualityText;
    TXCloudVideoView videoView;
    TXLivePlayer livePlayer;
    private TXLivePlayConfig playConfig;
    LiveNetErrorView netErrorView;
    TEduBoardController boardController;
    TEduBoardController.TEduBoardCallback boardCallback;
    LiveCView chatView;
    /**
     * Set only when a loadLiveInfo response reports the class as bought; later steps read the user
     * uuid, play URLs and display fields from it.
     */
    LiveClassDataBean classData;
    public String userId;
    public String roomId;
    public String userSig;
    private TimeoutTimer loadingHelper;
    /**
     * Set when an ASK_JOIN_ROOM broadcast triggers a reload, so that loadLiveInfo can warn that
     * the host has not started yet instead of showing content; cleared after each bought-class
     * response.
     */
    private boolean joinRequested = false;
    /**
     * Set by the loading timeout so that a response arriving after the network error view appeared
     * is ignored; loadLiveInfo resets it for each new request.
     */
    private boolean loadFailed = false;
    /**
     * True when the server's mode is "0"; it enables the whiteboard, feeds custom group messages
     * into it and creates it after the group is joined.
     */
    private boolean syncMode = false;
    /**
     * Live state string from the server: "1" starts playback and IM, and stopPlayback sets "2"
     * when the group has been dismissed so that exitLive can broadcast LIVE_FINISH.
     */
    String liveState = "0";
    /**
     * Keeps the chat view's member count current: a Join tip adds one per listed user, while a
     * Quit tip subtracts one per event whatever its user list holds.
     */
    TIMGroupEventListener groupEventListener = new TIMGroupEventListener() {
        @Override
        public void onGroupTipsEvent(TIMGroupTipsElem elem) {
            TIMGroupTipsType type = elem.getTipsType();
            Logger.logMessage("onGroupTipsEvent, type: " + type);

            if (type == TIMGroupTipsType.Join) {
                for (String user : elem.getUserList()) {
                    Logger.logMessage(user + " join.");
                    chatView.increaseCount();
                }
            }

            if (type == TIMGroupTipsType.Quit) {
                Logger.logMessage(elem.getOpUser() + " quit.");
                chatView.decreaseCount();

            }
        }

    };
    /**
     * Sorts incoming IM messages by conversation type, handling each one in a single branch: C2C
     * text "KICK" forces an exit, group custom data feeds the whiteboard, group text runs
     * handleAction, and a system delete-group notice for this room marks the group dismissed.
     */
    TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            if (msgs != null && msgs.size() > 0) {
                for (TIMMessage msg : msgs) {
                    // Only a plain text element equal to "KICK" has an effect here; other
                    // one-to-one elements are only logged.
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        for (int i = 0; i < msg.getElementCount(); ++i) {
                            TIMElem elem = msg.getElement(i);
                            TIMElemType elemType = elem.getType();
                            Logger.logMessage("elemType:" + elemType);
                            if (elemType == TIMElemType.Text) {
                                String data = ((TIMTextElem) elem).getText();
                                Logger.logMessage("data:" + data);
                                if ("KICK".equals(data)) {
                                    //被踢出了
                                    CommonUtils.showToast(hostActivity, "你已离开直播");
                                    exitLive(true);
                                }
                            }
                        }
                        continue;
                    }
                    //消息来自群组
                    if (msg.getConversation().getType() == TIMConversationType.Group) {
                        Logger.logMessage("msg.getElementCount():" + msg.getElementCount());
                        for (int i = 0; i < msg.getElementCount(); ++i) {
                            TIMElem elem = msg.getElement(i);
                            TIMElemType elemType = elem.getType();
                            Logger.logMessage("elemType:" + elemType);
                            if (elemType == TIMElemType.Custom) {
                                String user = msg.getSender();
                                String data = new String(((TIMCustomElem) elem).getData());
                                Logger.logMessage("elem send: " + user + "=======" + data);
                                // Custom data that the chat view already holds under the same
                                // sender is not passed on again, so the whiteboard does not get
                                // the same sync payload twice.
                                boolean exists = chatView.containsMessage(msg.getSender(), data);
                                if (syncMode) {
                                    //同步模式
                                    if (!exists) {
                                        boardController.addSyncData(data);
                                    }
                                }
                            } else if (elemType == TIMElemType.Text) {
                                String data = ((TIMTextElem) elem).getText();
                                Logger.logMessage("data:" + data);
                                handleAction(data);
                            }
                        }
                        continue;
                    }
                    // Every element of a system message is cast to a group system element; only a
                    // delete-group subtype whose group id matches roomId sets the flag.
                    if (msg.getConversation().getType() == TIMConversationType.System) {
                        for (int i = 0; i < msg.getElementCount(); ++i) {
                            TIMGroupSystemElem elem = (TIMGroupSystemElem) msg.getElement(i);
                            if (elem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
                                    && roomId.equals(elem.getGroupId())) {
                                Logger.logMessage("群被解散");
                                // This flag is not acted on here; stopPlayback reads it once the
                                // stream stops to show the ended screen instead of the reconnect
                                // button.
                                groupDismissed = true;
                            }
                        }
                    }
                }
            }
            return true;
        }
    };
    /**
     * Handles in-app broadcasts by first mapping the action string to a small code and then
     * switching on that code. SEND_LOCAL_MSG adds the carried message to chat and applies its
     * action, and ASK_JOIN_ROOM reloads the class info in join mode. CHANGE_TO_PLAY maps to 2,
     * which has no case of its own, so it ends in the default branch.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int temp = -1;
            String action = intent.getAction();
            switch (action) {
                case "SEND_LOCAL_MSG":
                    temp = 0;
                    break;
                case "ASK_JOIN_ROOM":
                    temp = 1;
                    break;
                case "CHANGE_TO_PLAY":
                    temp = 2;
                    break;
                default:
            }
            switch (temp) {
                case 0:
                    CustomMessageBean msgBean = (CustomMessageBean) intent.getSerializableExtra("msg");
                    if (msgBean != null) {
                        chatView.addMessage(msgBean);
                    }
                    String msgAction = intent.getStringExtra("action");
                    handleAction(msgAction);
                    break;
                case 1:
                    joinRequested = true;
                    loadLiveInfo();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stream type handed to startPlay, set by checkPlayUrl: 0 for rtmp, 1 for flv and 3 for m3u8.
     */
    private int playType = 0;
    String logTag = "TXLivePlayer";
    private long playStartTime = 0L;
    private int renderMode = 1;
    private int renderRotation = 0;
    private boolean hardwareDecode = false;
    /**
     * True only after startPlayback succeeded and until stopPlayback; onStart, onStop and
     * onHomeKeyPressed use it to unmute or mute the player.
     */
    private boolean playing = false;
    private boolean groupDismissed = false;
    /**
     * Mirrors whether the loading view should show; setPlaying keeps both in step, and
     * requestUserSig shows the loading view again if it is set.
     */
    public boolean playStarted = false;
    LiveTopBar.TopBarListener topBarListener = new LiveTopBar.TopBarListener() {
        @Override
        public void onExit() {
            exitLive(false);
        }
    };
    LiveNetErrorView.ReconnectListener reconnListener = new LiveNetErrorView.ReconnectListener() {
        @Override
        public void onReconnect() {
            loadLiveInfo();
        }
    };
    View reConnectView;
    View liveEndView;
    LiveChangeScreenView changeScreenView;

    /**
     * Swaps the video view and whiteboard between the large area and the small window, and does
     * nothing if the requested state is already current. For example, a first call with false
     * after the initial true gives the whiteboard the thumbview bounds and the video the
     * changeScreenview bounds.
     */
    private void swapVideoLayout(boolean thumbFullScreen) {
        if (this.thumbFullScreen != thumbFullScreen) {
            this.thumbFullScreen = thumbFullScreen;
            // Both sets of params are MATCH_PARENT, but their four align rules pin the view to the
            // edges of the given sibling, so the sibling's size decides the result.
            RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rp2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumbview);
            rp2.addRule(RelativeLayout.ALIGN_TOP, R.id.thumbview);
            rp2.addRule(RelativeLayout.ALIGN_LEFT, R.id.thumbview);
            rp2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumbview);

            RelativeLayout.LayoutParams vp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            vp2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.changeScreenview);
            vp2.addRule(RelativeLayout.ALIGN_TOP, R.id.changeScreenview);
            vp2.addRule(RelativeLayout.ALIGN_LEFT, R.id.changeScreenview);
            vp2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.changeScreenview);

            videoView.setLayoutParams(this.thumbFullScreen ? rp2 : vp2);
            whiteboardView.setLayoutParams(this.thumbFullScreen ? vp2 : rp2);
            Logger.logMessage("调整结束");
        }
    }

    private boolean checkPlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/"))) {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 0: rtmp, 1: flv, 3: m3u8
        if (playUrl.startsWith("rtmp://")) {
            playType = 0;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
            playType = 1;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".m3u8")) {
            playType = 3;
        } else {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv,m3u8播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Toggles the top bar and makes the bottom bar follow the visibility the top bar reports, so
     * the two always end in the same state.
     */
    private void updateControlBars() {
        boolean visible = topBar.toggleVisibility();
        bottomBar.setShownAnimated(visible);
    }

    /**
     * Fetches the IM user signature and then continues the login chain through checkPermissions.
     * It runs on first entry and again whenever the SDK reports that the signature expired.
     */
    private void requestUserSig() {
        String url = ApiEndpoints.buildUrl(hostActivity, ApiEndpoints.userSigPath());
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                JSONTokener tokener = new JSONTokener(result);
                JSONObject obj = (JSONObject) tokener.nextValue();
                // optString gives an empty string when "usersig" is absent, and imLogin then skips
                // login because it needs a non-empty signature.
                userSig = obj.optString("usersig");
                checkPermissions();
                if (playStarted) {
                    showLoadingView();
                }
            }
        });
    }

    /**
     * SDK init and the user config with its status, connection, group and refresh listeners are
     * set only in the main process. The message listener is added in every case, and onDestroy
     * removes it again.
     */
    private void initImSdk() {
        // init sdk
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            TIMSdkConfig config = new TIMSdkConfig(IM_SDK_APP_ID)
                    .enableLogPrint(true)
                    .setLogLevel(3)
                    .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
            TIMManager.getInstance().init(getApplicationContext(), config);

            TIMUserConfig userConfig = new TIMUserConfig()
                    .setUserStatusListener(new TIMUserStatusListener() {

                        @Override
                        public void onForceOffline() {
                            Logger.logMessage("onForceOffline");
                            // A forced exit skips quitGroup2 and logoutIm inside exitLive, because
                            // this session is already offline.
                            CommonUtils.showToast(hostActivity, "您已被挤下线，请检查后重新进入直播");
                            exitLive(true);
                        }

                        @Override
                        public void onUserSigExpired() {
                            Logger.logMessage("onUserSigExpired");
                            // Fetching a new signature runs checkPermissions and imLogin again, so
                            // the session logs back in with the fresh value.
                            requestUserSig();
                        }
                    })
                    .setConnectionListener(new TIMConnListener() {

                        @Override
                        public void onConnected() {
                            Logger.logMessage("onConnected");
                        }

                        @Override
                        public void onDisconnected(int code, String desc) {
                            Logger.logMessage("onDisconnected");
                        }

                        @Override
                        public void onWifiNeedAuth(String name) {
                            Logger.logMessage("onWifiNeedAuth");
                        }
                    })

                    .setGroupEventListener(groupEventListener)
                    .setRefreshListener(new TIMRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Logger.logMessage("onRefresh");
                        }

                        @Override
                        public void onRefreshConversation(List<TIMConversation> conversations) {
                            Logger.logMessage("onRefreshConversation, conversation size: " + conversations.size());
                        }
                    });

            userConfig.disableStorage();
            userConfig.enableReadReceipt(true);
            TIMManager.getInstance().setUserConfig(userConfig);
        }

        // Registered outside the process check, so messages reach this activity even when init was
        // skipped.
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Logs in only when a signature is present, using the class data's uuid as the IM user id;
     * joinGroup runs only after a successful login, and errors are just logged.
     */
    private void imLogin() {
        if (CommonUtils.isNotEmpty(userSig)) {
            userId = classData.getUuid();
            TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
                @Override
                public void onSuccess() {
                    Logger.logMessage("登录成功");
                    joinGroup();
                }

                @Override
                public void onError(int errCode, String errInfo) {
                    Logger.logMessage("IM登录：" + errCode + "==s:" + errInfo);
                }
            });
        }
    }

    /**
     * Builds the whiteboard with the same app id, user id and signature used for IM; timSync makes
     * it use IM for syncing, and the numeric form of roomId serves as the class id.
     */
    private void initWhiteboard() {
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(IM_SDK_APP_ID, userId, userSig);
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.timSync = true;

        boardController = new TEduBoardController(hostActivity);
        // The forwarder is registered as the board callback so that board events come back through
        // this activity's LiveBoardCallback methods; releaseWhiteboard removes it again.
        boardCallback = new BoardEventForwarder(this);
        boardController.addCallback(boardCallback);
        boardController.init(authParam, CommonUtils.parseInt(roomId), initParam);
    }

    /**
     * Must run before setContentView, since Android rejects requestWindowFeature once content has
     * been set; the flags make the window fullscreen and keep the screen on during playback.
     */
    private void setupWindow() {
        if (MyApp.debugMode) {
            MusicService.pauseMusic(hostActivity);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Looks up every view and creates the player and its config, so startPlayback, stopPlayback
     * and showLiveContent all depend on this having run.
     */
    private void initViews() {
        videoView = findViewById(R.id.video_view);
        livePlayer = new TXLivePlayer(this);
        playConfig = new TXLivePlayConfig();
        thumbView = findViewById(R.id.thumbview);
        unstartView = findViewById(R.id.unstartview);
        topBar = findViewById(R.id.topbar);
        bottomBar = findViewById(R.id.bottomlayout);
        netErrorView = findViewById(R.id.neterrorview);
        chatView = findViewById(R.id.livecView);
        qualityText = findViewById(R.id.vodQualityView);
        topBar.setListener(topBarListener);
        netErrorView.setListener(reconnListener);
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateControlBars();
            }
        });
        // Called once right away so the bars start from a toggled state, the same way each later
        // tap on the thumbnail toggles them.
        updateControlBars();
        reConnectView = findViewById(R.id.reConnect);
        reConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reConnectView.setVisibility(View.GONE);
                // A reconnect reuses the classData from the last load instead of fetching it
                // again.
                startPlayback();
            }
        });
        liveEndView = findViewById(R.id.liveend);

        whiteboardView = findViewById(R.id.liveboard);
        changeScreenView = findViewById(R.id.changeScreenview);

        changeScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapVideoLayout(thumbFullScreen ? false : true);
            }
        });
    }

    /**
     * Keeps playStarted and the loading view in step; player events call this with true while
     * buffering and false once frames render.
     */
    private void setPlaying(boolean status) {
        playStarted = status;
        if (playStarted) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    /**
     * Camera, microphone and storage must all be granted before IM login; otherwise
     * EasyPermissions asks for them with request code 0 and later reports the result through the
     * callbacks below.
     */
    private void checkPermissions() {
        String[] params = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, params)) {
            imLogin();
        } else {
            PermissionRequest request = new PermissionRequest.Builder(this, 0, params)
                    .setRationale("应用需要获取一些基本权限，否则将无法观看直播")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回")
                    .build();
            EasyPermissions.requestPermissions(request);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        imLogin();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When at least one permission was permanently denied, a camera and microphone notice is
        // shown; a plain denial gets the general denied notice. Neither path logs in.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showCameraMicRationale();
        } else {
            onPermissionDenied();
        }
    }

    /**
     * Starts this screen for a room; the id goes in the "roomid" extra, which onCreate reads into
     * roomId.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, LivePushClassActivity.class);
        intent.putExtra("roomid", id);
        context.startActivity(intent);
    }

    /**
     * Loads the class details for roomId while a timeout guard runs. A response counts only if its
     * error field is "0" and it has data. A bought class ("isbuy" "1") stores classData and
     * syncMode and then shows content. A class that has not been bought opens the product page for
     * its goods id and exits.
     */
    private void loadLiveInfo() {
        String url = ApiEndpoints.buildUrl(hostActivity, ApiEndpoints.liveClassPath());
        url += "&id=" + roomId;
        Logger.logMessage("url:" + url);
        loadFailed = false;
        // If the timer fires first, the net error view appears and loadFailed discards this
        // response; its retry listener calls loadLiveInfo again, which resets both.
        loadingHelper.start();
        requestWithCache(url, new OkDownloader.DownloadCallback() {

            @Override
            public void onFinished(String result) throws Exception {
                if (loadFailed) {
                    //请求数据结束（有可能是已经超时失败了），就直接让函数返回
                    return;
                }
                // Stopped only when the response arrives in time; a response after the timeout
                // returns above without touching the timer.
                loadingHelper.cancel();
                LiveClassBean bean = new Gson().fromJson(result, LiveClassBean.class);
                if (bean != null
                        && CommonUtils.isNotEmpty(bean.getError())
                        && bean.getError().equals("0")) {
                    LiveClassDataBean data = bean.getData();
                    if (data != null) {
                        if (CommonUtils.isNotEmpty(data.getIsbuy()) && data.getIsbuy().equals("1")) {
                            //已经购买了课程
                            classData = data;
                            syncMode = "0".equals(data.getMode());
                            // In join mode with state "0" only a toast is shown and the screen
                            // keeps its current content; every other case, including a first load
                            // in state "0", goes on to showLiveContent.
                            if (joinRequested && data.getState().equals("0")) {
                                //请求加入直播间过程中发现主播在赶来的路上
                                CommonUtils.showToast(hostActivity, "主播正在赶来的路上，请稍等片刻");
                            } else {
                                showLiveContent();
                            }
                            joinRequested = false;
                        } else {
                            //还未购买课程
                            ProductLiveActivity.start(hostActivity, data.getGoodsid());
                            // Forced, so no group quit or IM logout is tried before finishing.
                            exitLive(true);
                        }
                    }
                }

            }

            @Override
            public void onError(Exception e) {
            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    /**
     * Applies control strings from group text or local broadcasts. Two fixed values open or close
     * chat input, and a "SYNCMSG_PERSONS_" prefix carries a threshold: "SYNCMSG_PERSONS_30" passes
     * 30 to setThreshold. Empty and unrecognised actions do nothing.
     */
    private void handleAction(String action) {
        if (CommonUtils.isNotEmpty(action)) {
            switch (action) {
                case "ALLOWMSG_STATUS_YES":
                    chatView.setAllowmsg(true);
                    break;
                case "ALLOWMSG_STATUS_NO":
                    chatView.setAllowmsg(false);
                    break;
                default:
                    if (action.startsWith("SYNCMSG_PERSONS_")) {
                        int seq = CommonUtils.parseInt(action.substring("SYNCMSG_PERSONS_".length()));
                        Logger.logMessage("threshold:" + seq);
                        chatView.setThreshold(seq);
                    }
                    break;
            }
        }
    }

    /**
     * Leaves the IM group for roomId; the result is only logged, and exitLive calls this together
     * with logoutIm on a normal exit.
     */
    private void quitGroup2() {
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logMessage("退出群组失败：" + code + "==s:" + desc);
            }

            @Override
            public void onSuccess() {
                Logger.logMessage("quit group succ");
            }
        };
        TIMGroupManager.getInstance().quitGroup(roomId, callBack);
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SEND_LOCAL_MSG");
        intentFilter.addAction("ASK_JOIN_ROOM");
        intentFilter.addAction("CHANGE_TO_PLAY");
        // Not exported, so only broadcasts sent from within this app reach the receiver.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Plays the flv URL from classData after checkPlayUrl has validated it and set playType. It
     * returns false on an invalid URL or a non-zero startPlay result, and showLiveContent stores
     * that value in playing.
     */
    private boolean startPlayback() {
        String playUrl = classData.getPlay_urls().getFlv();
        Logger.logMessage("playurl:" + playUrl);
        boolean ret = checkPlayUrl(playUrl);
        if (!ret) {
            Logger.logMessage("检查地址合法性:不合法");
            return false;
        }
        // The view, listener, decoding, rotation and render mode are applied again on every call
        // because stopPlayback clears the listener; that matters when the reconnect button starts
        // playback again.
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);
        livePlayer.enableHardwareDecode(hardwareDecode);
        livePlayer.setRenderRotation(renderRotation);
        livePlayer.setRenderMode(renderMode);
        playConfig.setEnableMessage(true);
        livePlayer.setConfig(playConfig);

        int result = livePlayer.startPlay(playUrl, playType);
        if (result != 0) {
            Logger.logMessage("result：" + result);
            return false;
        }
        // Shows loading until the first-frame event, and records the start time used to work out
        // the first-render cost.
        setPlaying(true);
        playStartTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Runs when the network drops or the stream ends. It stops and detaches the player and clears
     * playing, then either switches to the ended screen, if the IM group was dismissed, or shows
     * the reconnect button.
     */
    private void stopPlayback() {
        setPlaying(false);
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        playing = false;
        if (groupDismissed) {
            // State "2" together with liveEnded makes exitLive broadcast LIVE_FINISH for this
            // room.
            liveState = "2";
            Logger.logMessage("直播结束");
            CommonUtils.showToast(hostActivity, "直播已结束");
            unstartView.hide();
            bottomBar.close();
            chatView.close();
            liveEnded = true;
            liveEndView.setVisibility(View.VISIBLE);
            changeScreenView.setVisibility(View.GONE);
            whiteboardView.setVisibility(View.GONE);
        } else {
            //群未解散，显示重连按钮
            reConnectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shuts down the board, drops the callback added in initWhiteboard and takes its render view
     * out of the container; onDestroy calls this only in sync mode.
     */
    private void releaseWhiteboard() {
        boardController.uninit();
        boardController.removeCallback(boardCallback);
        if (boardController != null) {
            View whiteboardRenderView = boardController.getBoardRenderView();
            if (whiteboardView != null && whiteboardRenderView != null) {
                whiteboardView.removeView(whiteboardRenderView);
            }
        }
    }

    /**
     * Only state "1" starts playback and the IM chain. Any non-empty state binds data to the
     * thumbnail, countdown, bars and chat, and hides the net error view.
     */
    private void showLiveContent() {
        liveState = classData.getState();
        if ("1".equals(liveState)) {
            playing = startPlayback();
            initImSdk();
            requestUserSig();
        }
        ShareHelper.ShareContent content = new ShareHelper.ShareContent(classData.getUrl(), classData.getThumb(), classData.getTitle(), classData.getDescription());
        if (CommonUtils.isNotEmpty(liveState)) {
            thumbView.setData(classData.getThumb());
            unstartView.setStatus(classData.getState(), classData.getStart_timestamp(), classData.getStart_time());
            topBar.bindData(hostActivity, classData, content);
            bottomBar.bindData(liveState, classData.getCourseware(), roomId, classData.getTeacher(), classData.getTitle());
            chatView.setData("EVENT_IM", liveState, CommonUtils.parseInt(classData.getLive_threshold()), roomId,
                    classData.getAdmin_uid(), classData.getUuid(), classData.getTeacher_uid());
            netErrorView.setVisibility(View.GONE);
            switch (liveState) {
                case "1":
                    // Chat input is open only when the class is live and allow_message is "1".
                    chatView.setAllowmsg("1".equals(classData.getAllow_message()) ? true : false);
                    break;
                default:
                    break;
            }
            whiteboardView.setVisibility(syncMode ? View.VISIBLE : View.GONE);

            //显示切屏按钮
            if (syncMode & "1".equals(classData.getState())) {
                changeScreenView.setVisibility(View.VISIBLE);
                int width = DisplayUtils.getScreenWidth(hostActivity) / 4;
                // Integer division gives a 4:3 box a quarter of the screen wide; on a
                // 1080-pixel-wide screen that is 270 by 202.
                int height = width * 3 / 4;
                RelativeLayout.LayoutParams vp2 = new RelativeLayout.LayoutParams(width, height);
                vp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                changeScreenView.setLayoutParams(vp2);
                // home_screen "1" puts the whiteboard in the large area. "0" asks for the video
                // there, which is the initial state, so on a first load it leaves the layout
                // unchanged.
                if ("1".equals(classData.getHome_screen())) {
                    swapVideoLayout(false);
                } else if ("0".equals(classData.getHome_screen())) {
                    swapVideoLayout(true);
                }
            } else {
                changeScreenView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves the live room and then always finishes the activity. A normal exit while live quits
     * the group and logs out of IM. In the ended state the LIVE_FINISH broadcast carries the room
     * id, but only if stopPlayback marked the live as ended.
     */
    public void exitLive(boolean forced) {
        switch (liveState) {
            case "1":
                if (!forced) {
                    //正常退出直播
                    quitGroup2();
                    logoutIm();
                }
                break;
            case "2":
                if (liveEnded) {
                    Intent intent = new Intent("LIVE_FINISH");
                    intent.putExtra("liveid", roomId);
                    sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
        super.finish();
    }

    @Override
    public void onBoardReady() {
        //先删除上一次加入的白板控件（如有），避免重复渲染
        whiteboardView.removeAllViews();
        // The render view may still be attached to a container from an earlier board instance, and
        // Android throws if a view with a parent is added again, so its old parent is emptied
        // first.
        View boardRenderView = boardController.getBoardRenderView();
        if (boardRenderView.getParent() != null) {
            ((ViewGroup) boardRenderView.getParent()).removeAllViews();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        whiteboardView.addView(boardRenderView, lp);
        // The empty view is added after the board, so it sits on top and receives taps, which
        // toggle the control bars just like taps on the thumbnail.
        View v = new View(hostActivity);
        whiteboardView.addView(v, lp);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateControlBars();
            }
        });
        Logger.logMessage("正在使用白板：" + TEduBoardController.getVersion());
        // Drawing, outgoing data sync and video controls are all switched off, so a viewer only
        // sees what comes from the group's sync data.
        boardController.setDrawEnable(false);
        boardController.setDataSyncEnable(false);
        boardController.setBoardRatio("4:3");
        boardController.showVideoControl(false);
        boardController.setSyncVideoStatusEnable(false, false);
        // The loading indicator stays until onTEBHistroyDataSyncCompleted hides it.
        whiteboardView.showLoading();
    }

    @Override
    public void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        // Mutes rather than stops, so playback can resume with sound when onStart runs.
        if (playing) livePlayer.setMute(true);
    }

    @Override
    public TEduBoardController getBoardController() {
        return boardController;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 returns text input to the chat comment view together with a send flag
            // that defaults to false.
            if (requestCode == 1) {
                boolean isSend = data.getBooleanExtra("isSend", false);
                String result = data.getStringExtra("text");
                chatView.getCommentView().onInputResult(result, isSend);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup comes first, because requestWindowFeature must run before setContentView.
        setupWindow();
        setContentView(R.layout.activity_livenoboard);
        hostActivity = this;
        roomId = getIntent().getStringExtra("roomid");
        // The timeout listener must exist before loadLiveInfo starts it.
        initLoadingHelper();
        loadLiveInfo();
        initViews();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        // Removes the message listener and replaces the user config with an empty one, so that IM
        // events no longer reach this activity's listeners after it is gone.
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().setUserConfig(new TIMUserConfig());
        if (syncMode) {
            if (boardController != null) {
                releaseWhiteboard();
            }
        }
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // swallowed here.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        Logger.logMessage("ondestory");
    }

    /**
     * Set only by stopPlayback when the group was dismissed; exitLive sends LIVE_FINISH only when
     * it is true.
     */
    boolean liveEnded = false;

    @Override
    public void onNetStatus(Bundle status) {
        String netStatusLog = "Current status, CPU:" + status.getString("CPU_USAGE") +
                ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + status.getInt("VIDEO_FPS") +
                ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps";
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        String playEventLog = "receive event: " + event + ", " + param.getString("EVT_MSG");
        // Player events follow the existing comments: the first frame hides loading, a disconnect
        // or the end stops playback, and loading shows the indicator again. Event 2003 also hides
        // it, and rotation events return early.
        if (event == 2004) {
            //首帧画面已渲染
            setPlaying(false);
            long playCost = System.currentTimeMillis() - playStartTime;
            String log = "PlayFirstRender,cost=" + playCost;

        } else if (event == -2301 || event == 2006) {
            //网络断开或播放结束
            stopPlayback();
        } else if (event == 2007) {
            //加载中
            setPlaying(true);
        } else if (event == 2003) {
            setPlaying(false);
        } else if (event == 2009) {
            //分辨率改变
            Logger.logMessage(param.getInt("EVT_PARAM1") + "*" + param.getInt("EVT_PARAM2"));
        } else if (event == 2011) {
            //旋转事件
            return;
        } else if (event == 2012) {
            //收到流中的消息
            String msg;
            // Message bytes embedded in the stream are decoded as UTF-8 and shown as a toast; a
            // missing or empty array, or a decoding failure, gives an empty toast.
            byte[] buffer = param.getByteArray("EVT_GET_MSG");
            if (buffer != null && buffer.length > 0) {
                try {
                    msg = new String(buffer, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "";
                }
            } else {
                msg = "";
            }
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which in turn calls onPermissionsGranted
        // or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unmutes only when playback is active, which undoes the muting done in onStop or
        // onHomeKeyPressed.
        if (playing) {
            livePlayer.setMute(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playing) {
            livePlayer.setMute(true);
        }
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        Logger.logMessage("历史数据同步完成");
        // Ends the loading state that onBoardReady started, once the board has replayed its
        // history.
        whiteboardView.hideLoading();
    }

    private void logoutIm() {
        TIMManager.getInstance().logout(
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.logMessage("logout failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.logMessage("登出成功");
                    }
                }
        );

    }

    /**
     * On timeout, shows the net error view (whose reconnect calls loadLiveInfo) and marks the
     * current load as failed so its late response is dropped.
     */
    private void initLoadingHelper() {
        loadingHelper = new TimeoutTimer(new TimeoutTimer.TimeoutListener() {
            @Override
            public void onTimeout() {
                netErrorView.setVisibility(View.VISIBLE);
                loadFailed = true;
            }
        });
    }

    private void joinGroup() {
        // Requests to join the room's IM group; failures are only logged, so in that case the
        // member count is not refreshed and no whiteboard is created.
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "some reason", new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                //接口返回了错误码 code 和错误描述 desc，可用于判断具体的失败原因
                Logger.logMessage("加入群组：" + code + "==s:" + desc);
            }

            @Override
            public void onSuccess() {
                Logger.logMessage("加群成功");
                chatView.refreshMemberCount();
                // The whiteboard is created only after joining, since with timSync it depends on
                // the IM group to carry its data.
                if (syncMode) {
                    initWhiteboard();
                }
            }
        });
    }

    private void onPermissionDenied() {
        PermissionHelper.showDenied(hostActivity);
    }

    private void showCameraMicRationale() {
        PermissionHelper.showPermanentlyDenied(hostActivity, "相机、麦克风");
    }

}
