/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMManager): the chat server cannot be had, so
 * this is a small working replacement inside one process. A user logs in and out, joins and quits
 * groups (TIMGroupManager) and sends text or custom messages (TIMConversation; a group message
 * passes the room's rule first); each sent message is delivered to every registered message
 * listener while a user other than its sender is logged in, as a chat service hands no one their
 * own message back. Callbacks run on the main thread.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    private static final TIMManager instance = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return config != null;
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** Any non-empty signature is accepted: there is no server here to check it. */
    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        final TIMUserConfig config;
        final List<TIMConversation> known;
        synchronized (this) {
            if (sdkConfig == null) {
                fail(callBack, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
                return;
            }
            if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                fail(callBack, ERR_INVALID_PARAMETERS, "invalid identifier or userSig");
                return;
            }
            loginUser = identifier;
            config = userConfig;
            known = new ArrayList<>(conversations.values());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
                if (config.connectionListener != null) {
                    config.connectionListener.onConnected();
                }
                if (config.refreshListener != null) {
                    config.refreshListener.onRefresh();
                    config.refreshListener.onRefreshConversation(known);
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        synchronized (this) {
            if (loginUser == null) {
                fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            loginUser = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    synchronized TIMUserConfig userConfig() {
        return userConfig;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void fail(final TIMCallBack callBack, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    /** Hands the message to every message listener, on the main thread. */
    void deliver(final TIMMessage msg) {
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> msgs = Collections.singletonList(msg);
                for (TIMMessageListener listener : messageListeners) {
                    listener.onNewMessages(msgs);
                }
            }
        });
    }

    /** A group tip goes to the group event listener and, as a group message, to the message listeners. */
    void deliverTips(final TIMGroupTipsElem elem) {
        final TIMGroupEventListener listener = userConfig().groupEventListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGroupTipsEvent(elem);
                }
            }
        });
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.stamp(getConversation(TIMConversationType.Group, elem.getGroupId()), elem.getOpUser());
        deliver(msg);
    }
}
