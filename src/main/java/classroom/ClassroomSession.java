/*
 * Keeps one shared session over the IM, audio-video and whiteboard SDKs. init must run first: it
 * keeps the application context and app id and registers for IM messages. login then stores the
 * user id and signature that a join reuses for the audio-video room and the whiteboard. A join
 * first joins the IM group, and only on success records groupId and enters the room, so groupId
 * filters every incoming group message, tip and dismissal. Incoming messages, group tips, user
 * status, audio-video events and the app going to the background fan out to three copy-on-write
 * listener lists, each event once per alias name, and release tears it all down and drops every
 * listener.
 */
package classroom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One live-class session of the app, over the IM, real-time audio/video and whiteboard SDKs:
 * logs the user in to IM, joins the class group, enters the audio-video room, sets up the
 * whiteboard, sends chat messages, and hands what arrives (messages, group events, streams) to
 * the registered listeners. A screen registers itself and overrides the callbacks it uses; each
 * event is offered under every name the screens use for it.
 */
public class ClassroomSession implements TIMMessageListener {

    /**
     * Every ClassroomCallback.onError raised in this class carries this module name, since each
     * failure it reports comes from an IM call.
     */
    public static final String MODULE_IM = "IM";
    /** Result of an asynchronous call; module names the SDK that failed. */
    public interface ClassroomCallback {
        /**
         * data is the sent TIMMessage after a send, and null after login, logout, a join or a
         * quit.
         */
        void onSuccess(Object data);

        void onError(String module, int errCode, String errMsg);
    }

    /** Messages of the class group and from single users. */
    public interface CustomMessageListener {
        /** Every message, as received. */
        default void onReceiveMessage(TIMMessage message) {
        }

        /**
         * Called right after onReceiveMessage with the same message, including own messages and
         * every element type.
         */
        default void onNewMessage(TIMMessage message) {
        }

        /** A group text message (commands such as "ALLOWMSG_STATUS_NO"). */
        default void onGroupCustomMessage(String groupId, String text) {
        }

        /**
         * Gets the same group text as onGroupCustomMessage(String, String), but with the sender's
         * user id instead of the group id.
         */
        default void onGroupCustomText(String sender, String text) {
        }

        /** A group custom message (chat lines as JSON bytes). */
        default void onGroupCustomData(String groupId, byte[] data) {
        }

        /**
         * This byte[] overload of onGroupCustomMessage gets the same data as onGroupCustomData,
         * but with the sender's user id. A screen that overrides only the String overload does not
         * receive custom data.
         */
        default void onGroupCustomMessage(String sender, byte[] data) {
        }

        /** A text message sent to this user alone (e.g. "KICK"). */
        default void onC2cMessage(String fromUserId, String text) {
        }

        /**
         * Called with the same sender and text right after onC2cMessage.
         */
        default void onC2CMessage(String sender, String text) {
        }

        /** A custom message sent to this user alone. */
        default void onCustomData(String fromUserId, byte[] data) {
        }

        /**
         * Called with the same sender and bytes right after onCustomData.
         */
        default void onCustomMessage(String sender, byte[] data) {
        }
    }

    /** Members coming and going, the class ending, and the user's session state. */
    public interface GroupEventListener {
        /**
         * Gets the user ids from a join tip of the joined group; onMemberJoin follows with the
         * same list.
         */
        default void onUserJoin(List<String> userIds) {
        }

        default void onMemberJoin(List<String> userIds) {
        }

        /**
         * Gets the user ids from a quit tip of the joined group; onMemberQuit follows with the
         * same list.
         */
        default void onUserQuit(List<String> userIds) {
        }

        default void onMemberQuit(List<String> userIds) {
        }

        /** The class group was dismissed: the live has ended. */
        default void onRoomDestroyed() {
        }

        /**
         * Called right after onRoomDestroyed for the same dismissal.
         */
        default void onLiveEnded() {
        }

        /** The user logged in elsewhere and was put offline here. */
        default void onKickedOffline() {
        }

        /**
         * Called right after onKickedOffline for the same event.
         */
        default void onForceOffline() {
        }

        /**
         * The IM user signature has expired; onUserSigExpired follows at once.
         */
        default void onSignExpired() {
        }

        default void onUserSigExpired() {
        }

        /** The app went to the background (no activity of it is started). */
        default void onEnterBackground() {
        }
    }

    /** The audio-video room: remote streams, statistics, errors. */
    public interface UserStreamListener {
        /**
         * A remote user's main video started or stopped.
         */
        default void onUserVideoAvailable(String userId, boolean available) {
        }

        /**
         * A remote user's sub stream started or stopped.
         */
        default void onUserSubStreamAvailable(String userId, boolean available) {
        }

        default void onUserAudioAvailable(String userId, boolean available) {
        }

        default void onStatistics(TRTCStatistics statistics) {
        }

        /**
         * A room error, without the SDK's extra Bundle; onRoomError follows with the same values.
         */
        default void onError(int errCode, String errMsg) {
        }

        default void onRoomError(int errCode, String errMsg) {
        }

        /**
         * A room warning; onRoomNotice follows with the same code and text.
         */
        default void onWarning(int warningCode, String warningMsg) {
        }

        default void onRoomNotice(int code, String desc) {
        }
    }

    /**
     * Created on the first getInstance call and kept afterwards. release does not clear it, so the
     * same object is reused after a release.
     */
    private static ClassroomSession instance;

    /**
     * Each dispatch loop walks a snapshot of the copy-on-write list, so a listener may add or
     * remove listeners during a callback without disturbing that loop.
     */
    private final CopyOnWriteArrayList<CustomMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<GroupEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<UserStreamListener> streamListeners = new CopyOnWriteArrayList<>();

    /**
     * Application context from init. getTrtcCloud and getBoardController build on it, so init must
     * come first.
     */
    private Context context;
    private int sdkAppId;
    /**
     * userId and userSig are set by login and reused by enterAvRoom and the whiteboard sign-in, so
     * login must run before a join.
     */
    private String userId;
    private String userSig;
    /**
     * Id of the group joined last. It is set only after a join succeeds and cleared on quit.
     * Incoming group messages, tips and dismissals from other groups are dropped, and group sends
     * default to it.
     */
    private String groupId;
    private TRTCCloud trtcCloud;
    private TEduBoardController boardController;
    /**
     * The board callback currently added to the controller, kept so the next join or quit can
     * remove it before another is added.
     */
    private TEduBoardController.TEduBoardCallback boardCallback;
    /**
     * Number of activities between onActivityStarted and onActivityStopped, as counted by
     * BackgroundWatcher.
     */
    private int startedActivities;
    private BackgroundWatcher backgroundWatcher;

    public static synchronized ClassroomSession getInstance() {
        // Lazy creation under the class lock, so two threads calling at once get the same
        // instance.
        if (instance == null) instance = new ClassroomSession();
        return instance;
    }

    // ---------- set-up ----------

    public void init(Context context, int sdkAppId) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        this.sdkAppId = sdkAppId;
        TIMManager.getInstance().init(this.context, new TIMSdkConfig(sdkAppId));
        TIMManager.getInstance().addMessageListener(this);
        // The watcher is registered only once even if init runs again, so activity starts are not
        // counted twice. A context that is not an Application gets no background reporting.
        if (this.context instanceof Application && backgroundWatcher == null) {
            backgroundWatcher = new BackgroundWatcher();
            ((Application) this.context).registerActivityLifecycleCallbacks(backgroundWatcher);
        }
    }

    /** Leaves everything and lets go of the SDKs. */
    public void release() {
        // The IM message listener is removed first, so dispatch stops before the rest is torn
        // down.
        TIMManager.getInstance().removeMessageListener(this);
        // A null callback is allowed here, because imCallback ignores the result.
        if (groupId != null) TIMGroupManager.getInstance().quitGroup(groupId, imCallback(null));
        groupId = null;
        if (boardController != null) boardController.uninit();
        boardController = null;
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
            // The shared audio-video instance is destroyed and trtcCloud is nulled below. The next
            // getTrtcCloud therefore makes a new instance and attaches a new StreamForwarder.
            TRTCCloud.destroySharedInstance();
        }
        trtcCloud = null;
        // All listeners are dropped, so screens must register again after a release.
        messageListeners.clear();
        eventListeners.clear();
        streamListeners.clear();
    }

    public TRTCCloud getTrtcCloud() {
        if (trtcCloud == null) {
            // Created on first use and wired to StreamForwarder once; later calls return the same
            // object until release.
            trtcCloud = TRTCCloud.sharedInstance(context);
            trtcCloud.setListener(new StreamForwarder());
        }
        return trtcCloud;
    }

    public TEduBoardController getBoardController() {
        // Created lazily with the application context. quitClassroom(false) keeps it, so the next
        // join reuses it.
        if (boardController == null) boardController = new TEduBoardController(context);
        return boardController;
    }

    // ---------- listeners ----------

    public void addMessageListener(CustomMessageListener l) {
        // addIfAbsent compares with equals, so a listener registered twice still gets each event
        // once.
        messageListeners.addIfAbsent(l);
    }

    /**
     * Alias of addMessageListener.
     */
    public void addCustomMessageListener(CustomMessageListener l) {
        addMessageListener(l);
    }

    public void removeMessageListener(CustomMessageListener l) {
        messageListeners.remove(l);
    }

    public void addEventListener(GroupEventListener l) {
        eventListeners.addIfAbsent(l);
    }

    /**
     * Alias of addEventListener.
     */
    public void addGroupEventListener(GroupEventListener l) {
        addEventListener(l);
    }

    public void removeEventListener(GroupEventListener l) {
        eventListeners.remove(l);
    }

    /**
     * Alias of removeEventListener.
     */
    public void removeGroupEventListener(GroupEventListener l) {
        removeEventListener(l);
    }

    public void addStatusListener(UserStreamListener l) {
        streamListeners.addIfAbsent(l);
    }

    /**
     * Alias of addStatusListener.
     */
    public void addUserStreamListener(UserStreamListener l) {
        addStatusListener(l);
    }

    public void removeUserStreamListener(UserStreamListener l) {
        streamListeners.remove(l);
    }

    // ---------- login ----------

    public void login(String userId, String userSig, final ClassroomCallback callback) {
        this.userId = userId;
        this.userSig = userSig;
        // The user config, with its status and group listeners, is set before login so that events
        // following the login reach them.
        TIMUserConfig config = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        // Each listener gets both names for the same event, in this order.
                        for (GroupEventListener l : eventListeners) {
                            l.onKickedOffline();
                            l.onForceOffline();
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                        for (GroupEventListener l : eventListeners) {
                            l.onSignExpired();
                            l.onUserSigExpired();
                        }
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        // Group tips go through onGroupTips, which keeps only those of the joined
                        // group.
                        onGroupTips(elem);
                    }
                });
        TIMManager.getInstance().setUserConfig(config);
        // The login result reaches callback through imCallback: onSuccess with null data, or
        // onError with MODULE_IM.
        TIMManager.getInstance().login(userId, userSig, imCallback(callback));
    }

    public void logout(ClassroomCallback callback) {
        TIMManager.getInstance().logout(imCallback(callback));
    }

    // ---------- joining ----------

    /** Joins the class group, enters the audio-video room and sets up the whiteboard. */
    public void joinClassroom(final JoinRoomParams params, final ClassroomCallback callback) {
        // The class id, in decimal, serves as the IM group id, the room id and the whiteboard's
        // class id. For example, classId 1024 joins group "1024" and room 1024.
        final String group = String.valueOf(params.classId);
        // Joins with an empty request message; nothing else happens until the join succeeds.
        TIMGroupManager.getInstance().applyJoinGroup(group, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE_IM, code, desc);
            }

            @Override
            public void onSuccess() {
                // groupId is set only here, so messages of this group pass the dispatch filter
                // only from now on.
                groupId = group;
                enterAvRoom(params.classId, params.roleType, params.classScene);
                TEduBoardController board = getBoardController();
                // The previous board callback is removed before the new one is added, so repeated
                // joins do not stack callbacks on the same controller.
                if (boardCallback != null) board.removeCallback(boardCallback);
                boardCallback = params.boardCallback;
                if (boardCallback != null) board.addCallback(boardCallback);
                // The whiteboard signs in with the same app id, user id and signature as IM. When
                // no init options are given, a default TEduBoardInitParam is used.
                board.init(new TEduBoardController.TEduBoardAuthParam(sdkAppId, userId, userSig), params.classId,
                        params.boardInitParam != null ? params.boardInitParam : new TEduBoardController.TEduBoardInitParam());
                // Success is reported right after the room entry and board init calls return.
                // Later room errors arrive through the stream listeners.
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /** Joins a video-only room: its group and its audio-video room. */
    public void joinRoom(final JoinRoomParams params, final ClassroomCallback callback) {
        // Here the group id arrives as text, and the room id is derived from it.
        final String group = params.groupId;
        TIMGroupManager.getInstance().applyJoinGroup(group, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE_IM, code, desc);
            }

            @Override
            public void onSuccess() {
                groupId = group;
                int roomId;
                try {
                    // A numeric group id is used as the room id, so " 42 " becomes 42.
                    roomId = Integer.parseInt(group.trim());
                } catch (NumberFormatException e) {
                    // Otherwise the room id is the string's hash with the sign bit cleared, so it
                    // is never negative. A hash of -1 becomes 2147483647, while "abc" (hash 96354)
                    // stays 96354.
                    roomId = group.hashCode() & 0x7fffffff;
                }
                enterAvRoom(roomId, params.role, params.roomType);
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    private void enterAvRoom(int roomId, int role, int scene) {
        TRTCCloudDef.TRTCParams p = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId);
        // A role of 0 leaves the TRTCParams default role; any other value replaces it.
        if (role != 0) p.role = role;
        // getTrtcCloud creates the instance on first use, so StreamForwarder is attached before
        // the room is entered.
        getTrtcCloud().enterRoom(p, scene);
    }

    /** Leaves the audio-video room and the group; clearBoard also resets the whiteboard. */
    public void quitClassroom(boolean clearBoard, ClassroomCallback callback) {
        // The board callback is detached and the board uninitialised whether or not the controller
        // object is kept.
        if (boardController != null) {
            if (boardCallback != null) boardController.removeCallback(boardCallback);
            boardCallback = null;
            boardController.uninit();
            // Only with clearBoard is the controller dropped; otherwise getBoardController hands
            // it back for the next join.
            if (clearBoard) boardController = null;
        }
        quitRoom(clearBoard, callback);
    }

    public void quitRoom(boolean clearBoard, final ClassroomCallback callback) {
        // The room is left first, regardless of how the group quit turns out.
        if (trtcCloud != null) trtcCloud.exitRoom();
        final String group = groupId;
        // groupId is cleared before quitGroup replies, so the group's messages and tips are
        // dropped from now on.
        groupId = null;
        // With no joined group there is nothing to quit, so success is reported at once.
        if (group == null) {
            if (callback != null) callback.onSuccess(null);
            return;
        }
        TIMGroupManager.getInstance().quitGroup(group, imCallback(callback));
    }

    // ---------- sending ----------

    public void sendGroupTextMessage(String text, ClassroomCallback callback) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // Sends to the joined group; with none joined, send reports an error.
        send(TIMConversationType.Group, groupId, elem, callback);
    }

    /** Sends custom bytes to the group (the joined one when groupId is null). */
    public void sendGroupCustomMessage(String groupId, byte[] data, ClassroomCallback callback) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        // An explicit groupId takes precedence over the joined group.
        send(TIMConversationType.Group, groupId != null ? groupId : this.groupId, elem, callback);
    }

    public void sendGroupMessage(String groupId, byte[] data, ClassroomCallback callback) {
        // Alias of sendGroupCustomMessage.
        sendGroupCustomMessage(groupId, data, callback);
    }

    public void sendTextMessage(String targetUserId, String text, ClassroomCallback callback) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(TIMConversationType.C2C, targetUserId, elem, callback);
    }

    private void send(TIMConversationType type, String peer, TIMElem elem, final ClassroomCallback callback) {
        // A null or empty target fails at once with the IM invalid-parameter code, and no message
        // is built or sent.
        if (peer == null || peer.isEmpty()) {
            if (callback != null) callback.onError(MODULE_IM, TIMManager.ERR_INVALID_PARAMETERS, "no group or user to send to");
            return;
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // type decides whether peer is read as a group id or as a user id.
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, peer);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE_IM, code, desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // The sent message is passed on as data.
                if (callback != null) callback.onSuccess(sent);
            }
        });
    }

    // ---------- receiving ----------

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Messages are dispatched one by one in list order.
        for (TIMMessage msg : msgs) dispatch(msg);
        return false;
    }

    private void dispatch(TIMMessage msg) {
        // Every message reaches these two callbacks first, including own messages, messages from
        // other groups and all element types. The filters below apply only to the typed callbacks.
        for (CustomMessageListener l : messageListeners) {
            l.onReceiveMessage(msg);
            l.onNewMessage(msg);
        }
        TIMConversation conversation = msg.getConversation();
        // Without a conversation there is no peer or type to route by, so only the two calls above
        // happen.
        if (conversation == null) return;
        String peer = conversation.getPeer();
        String sender = msg.getSender();
        // Each element of a message is routed separately, so a message holding two text elements
        // calls the text callbacks twice.
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            // System elements are checked before the own-message test. Only a dismissal of the
            // joined group is reported, and every system element stops here.
            if (elem instanceof TIMGroupSystemElem) {
                TIMGroupSystemElem sys = (TIMGroupSystemElem) elem;
                if (sys.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
                        && sys.getGroupId() != null && sys.getGroupId().equals(groupId)) {
                    for (GroupEventListener l : eventListeners) {
                        l.onRoomDestroyed();
                        l.onLiveEnded();
                    }
                }
                continue;
            }
            // Own messages are not handed back: the screens show what they send themselves.
            if (msg.isSelf()) continue;
            if (conversation.getType() == TIMConversationType.Group) {
                // Group messages from any group other than the joined one are dropped. With no
                // group joined, groupId is null and every group message is dropped.
                if (peer == null || !peer.equals(groupId)) continue;
                if (elem instanceof TIMTextElem) {
                    String text = ((TIMTextElem) elem).getText();
                    for (CustomMessageListener l : messageListeners) {
                        // The two onGroupCustomMessage overloads differ by argument type. Group
                        // text goes to the String overload with the group id, and custom bytes go
                        // to the byte[] overload with the sender.
                        l.onGroupCustomMessage(peer, text);
                        l.onGroupCustomText(sender, text);
                    }
                } else if (elem instanceof TIMCustomElem) {
                    byte[] data = ((TIMCustomElem) elem).getData();
                    for (CustomMessageListener l : messageListeners) {
                        l.onGroupCustomData(peer, data);
                        l.onGroupCustomMessage(sender, data);
                    }
                }
            } else if (conversation.getType() == TIMConversationType.C2C) {
                // For one-to-one messages both names receive the sender's user id. Elements other
                // than text and custom are not routed.
                if (elem instanceof TIMTextElem) {
                    String text = ((TIMTextElem) elem).getText();
                    for (CustomMessageListener l : messageListeners) {
                        l.onC2cMessage(sender, text);
                        l.onC2CMessage(sender, text);
                    }
                } else if (elem instanceof TIMCustomElem) {
                    byte[] data = ((TIMCustomElem) elem).getData();
                    for (CustomMessageListener l : messageListeners) {
                        l.onCustomData(sender, data);
                        l.onCustomMessage(sender, data);
                    }
                }
            }
        }
    }

    private void onGroupTips(TIMGroupTipsElem elem) {
        // Tips of any group other than the joined one are ignored, as are tip types other than
        // Join and Quit.
        if (elem.getGroupId() == null || !elem.getGroupId().equals(groupId)) return;
        List<String> users = elem.getUserList();
        if (elem.getTipsType() == TIMGroupTipsType.Join) {
            for (GroupEventListener l : eventListeners) {
                l.onUserJoin(users);
                l.onMemberJoin(users);
            }
        } else if (elem.getTipsType() == TIMGroupTipsType.Quit) {
            for (GroupEventListener l : eventListeners) {
                l.onUserQuit(users);
                l.onMemberQuit(users);
            }
        }
    }

    /**
     * Adapts an IM callback to ClassroomCallback. A null callback drops the result, success
     * carries null data, and errors carry MODULE_IM.
     */
    private static TIMCallBack imCallback(final ClassroomCallback callback) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE_IM, code, desc);
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(null);
            }
        };
    }

    /** Hands the audio-video room's events to the stream listeners. */
    private class StreamForwarder extends TRTCCloudListener {
        /**
         * The extra Bundle is dropped, and listeners get the code and message under both names, as
         * they do for warnings below.
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            for (UserStreamListener l : streamListeners) {
                l.onError(errCode, errMsg);
                l.onRoomError(errCode, errMsg);
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            for (UserStreamListener l : streamListeners) {
                l.onWarning(warningCode, warningMsg);
                l.onRoomNotice(warningCode, warningMsg);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (UserStreamListener l : streamListeners) l.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            for (UserStreamListener l : streamListeners) l.onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            for (UserStreamListener l : streamListeners) l.onUserAudioAvailable(userId, available);
        }

        /**
         * The statistics object is passed through unchanged.
         */
        @Override
        public void onStatistics(TRTCStatistics statistics) {
            for (UserStreamListener l : streamListeners) l.onStatistics(statistics);
        }
    }

    /** Counts started activities to tell the listeners when the app goes to the background. */
    private class BackgroundWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Counts each activity start; every stop takes one back.
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The > 0 guard keeps the count from going negative on a stop whose start was never
            // counted, such as an activity started before init registered the watcher. Only the
            // step down to zero fires onEnterBackground: with two activities started, the first
            // stop leaves 1 and the second reaches 0 and notifies.
            if (startedActivities > 0 && --startedActivities == 0) {
                for (GroupEventListener l : eventListeners) l.onEnterBackground();
            }
        }

        /**
         * The remaining lifecycle callbacks play no part in the count.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
