/*
 * Chat panel of the live screen that combines a title, a chat on/off switch, a send box and a
 * message list, all driven by a mode string. setData stores the room, class and stream parameters
 * and then applies the mode; the switch and send box appear only in mode "1", which also hands the
 * send parameters over. memberCount holds the threshold plus the interactive member count. The
 * count methods, setThreshold and refreshMemberCount adjust it, and refreshTitle renders it.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.group.GroupListBean;
import com.zenbevia.android.bean.gson.live.group.GroupListDataBean;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.module.live.pushlive.LivePushClassActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import app.db.UserSession;

public class LiveCView extends LinearLayout {

    TextView titleView;
    LiveSwitchView switchView;
    LiveMsgListView msgListView;

    // event name
    private String eventName;
    // 当前聊天状态
    private boolean allowMessage;
    // 房间
    private String roomId;
    private String chatMode = "0"; //0 消息 1 互动 2 关闭
    int memberCount = 1; //阈值+互动人数
    private int threshold; //互动人数阈值
    String chatState = "0"; // 0 聊天打开 2 聊天关闭
    String classId;        // 课程ID
    String streamName;
    String pushUrl;
    LiveSendView commentView;

    public LiveCView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.view_live_c, null);
        bindViews(root);
        addView(root);
    }

    private void bindViews(View root) {
        titleView = (TextView) root.findViewById(R.id.title);
        switchView = (LiveSwitchView) root.findViewById(R.id.listaction);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch acts only in mode "1". It flips chatState between "0" and "2", shows
                // or hides the send box to match, and passes the new state to the message list.
                if (chatMode.equals("1")) {
                    switch (chatState) {
                        case "0": {
                            CommonUtils.showToast(getContext(), "关闭聊天");
                            switchView.setChecked(false);
                            chatState = "2";
                            commentView.setVisibility(GONE);
                            break;
                        }
                        case "2": {
                            CommonUtils.showToast(getContext(), "打开聊天");
                            switchView.setChecked(true);
                            chatState = "0";
                            commentView.setVisibility(VISIBLE);
                            break;
                        }
                    }
                    msgListView.setModel(chatState);
                }
            }
        });
        commentView = (LiveSendView) root.findViewById(R.id.commentview);
        msgListView = (LiveMsgListView) root.findViewById(R.id.msglist);
    }

    private void refreshTitle() {
        switch (chatMode) {
            case "0": {
                titleView.setText("消息");
                break;
            }
            case "1": {
                // A count of one or less shows the plain label; for example, memberCount 3 gives
                // the label followed by "(3人)".
                if (memberCount <= 1) {
                    titleView.setText("互动");
                }
                else {
                    titleView.setText("互动(" + memberCount + "人)");
                }
                Logger.logMessage("num:" + memberCount);
                break;
            }
            case "2": {
                titleView.setText("消息");
                break;
            }
        }
    }

    private void setState(String state) {
        this.chatMode = state;
        // Only mode "1" pushes the send parameters to commentView, so setData must store them
        // before calling this.
        switch (state) {
            case "0": {
                switchView.setVisibility(GONE);
                commentView.setVisibility(GONE);
                break;
            }
            case "1": {
                switchView.setVisibility(VISIBLE);
                commentView.setVisibility(VISIBLE);
                commentView.setSendParams(eventName, state, classId, streamName, pushUrl, roomId);
                break;
            }
            case "2": {
                switchView.setVisibility(GONE);
                commentView.setVisibility(GONE);
                break;
            }
        }
    }

    public void decreaseCount() {
        // Stops at zero so repeated leave events cannot drive the count negative.
        if (memberCount > 0) {
            memberCount--;
            refreshTitle();
        }
    }

    public void increaseCount() {
        memberCount++;
        refreshTitle();
    }

    public void refreshMemberCount() {
        // Runs only in mode "1"; the URL carries the room id and the session auth token.
        if (chatMode.equals("1")) {
            String url = ApiEndpoints.speechStateUrl() + "&id=" + roomId + "&auth="
                    + UserSession.getAuthToken(getContext());
            Logger.logMessage("url:" + url);
            ((BaseActivity) getContext()).retryRequest(url, new DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    Logger.logMessage("获取互动人数失败");
                }

                @Override
                public void onFinished(String result) throws Exception {
                    // A null bean or an error other than "0" leaves the count unchanged.
                    GroupListBean listBean = new Gson().fromJson(result, GroupListBean.class);
                    if (listBean != null && listBean.getError() != null && listBean.getError().equals("0")) {
                        GroupListDataBean dataBean = listBean.getData();
                        if (dataBean != null) {
                            String num = dataBean.getMemberNum();
                            // Replaces the count with the threshold plus the server's member
                            // number, discarding local increments and decrements.
                            memberCount = threshold + CommonUtils.parseIntSafe(num);
                            refreshTitle();
                        }
                    }
                    // Runs after every finished response, successful or not, when the host is a
                    // push activity whose playback has started.
                    if (getContext() instanceof LivePushClassActivity) {
                        if (((LivePushClassActivity) getContext()).playStarted) {
                            ((LivePushClassActivity) getContext()).showLoadingView();
                        }
                    }
                }
            }, null, com.lzy.okgo.cache.CacheMode.NO_CACHE);
        }
    }

    public void setTicData(String mode, int threshold, String id, String classId,
                           String streamName, String pushUrl) {
        // Same as setData with the event name fixed to EVENT_TIC.
        setData("EVENT_TIC", mode, threshold, id, classId, streamName, pushUrl);
    }

    public void setData(String eventName, String mode, int threshold, String roomId,
                        String classId, String streamName, String pushUrl) {
        this.eventName = eventName;
        this.roomId = roomId;
        this.threshold = threshold;
        this.classId = classId;
        this.streamName = streamName;
        this.pushUrl = pushUrl;

        // The mode is applied after the fields are stored, then the title and message list follow
        // it.
        setState(mode);
        refreshTitle();
        msgListView.setup(mode, classId, streamName, roomId);
    }

    public void close() {
        // Returns to the closed mode with the plain title and switches the message list to its
        // live view.
        setState("2");
        refreshTitle();
        msgListView.showLive();
    }

    public void setAllowmsg(boolean allow) {
        this.allowMessage = allow;
        // The flag is forwarded to the send box.
        commentView.setAllowmsg(allow);
    }

    public void setThreshold(int thre) {
        // Keeps the part of the count above the old threshold: with memberCount 5 and threshold 2,
        // extra is 3, so setThreshold(4) gives 7.
        int extra = memberCount - threshold;
        this.threshold = thre;
        this.memberCount = extra + thre;
        Logger.logMessage("num:" + memberCount);
        refreshTitle();
    }

    public LiveSendView getCommentView() {
        return commentView;
    }

    public void addMessage(CustomMessageBean body) {
        msgListView.addMessage(body);
    }

    public boolean containsMessage(String msgIds, String msgId) {
        // Returns whatever addMessageFromJson on the list reports for these ids.
        return msgListView.addMessageFromJson(msgIds, msgId);
    }
}
