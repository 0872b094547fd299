/*
 * Message list of a live room that keeps two growing lists: every message, and only those whose
 * uid equals the current user. Which list the adapter shows depends on the mode set through
 * setModel, or none in MODE_HIDDEN. setup must run before any message arrives, because it creates
 * the adapter that refreshList writes to and stores the ids the lists are split by. The view's
 * height is forced to a third of the usable screen height.
 */
package com.zenbevia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.live.LiveMessageAdapter2;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.message.CustomMessageBean;
import com.zenbevia.android.bean.gson.live.message.CustomMessageInfo;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;

import java.util.ArrayList;

public class LiveEventMsgListView extends LinearLayout {

    LiveMessageAdapter2 adapter;
    ArrayList<CustomMessageInfo> allMessages = new ArrayList<>();
    /**
     * Receives the messages whose uid matches currentUserId, or all sent messages when hostId
     * equals currentUserId.
     */
    ArrayList<CustomMessageInfo> hostMessages = new ArrayList<>();

    private String currentUserId;
    private String hostId;

    /**
     * Defaults to 0, which is MODE_ALL.
     */
    private int mode;

    ListView listView;

    int state;

    public LiveEventMsgListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        int padding = getResources().getDimensionPixelOffset(R.dimen.p10);
        listView.setPadding(padding, 0, padding, 0);
        listView.setDivider(null);
        addView(listView);
        setBackgroundResource(R.color.translate);
    }

    /**
     * Uses adapter directly, so calling this before setup throws. MODE_HIDDEN passes null items
     * and does not scroll.
     */
    private void refreshList() {
        switch (mode) {
            case MODE_HOST:
                adapter.setItems(hostMessages);
                scrollToBottom();
                break;
            case MODE_ALL:
                adapter.setItems(allMessages);
                scrollToBottom();
                break;
            case MODE_HIDDEN:
                adapter.setItems(null);
                break;
        }
    }

    private void scrollToBottom() {
        // Switching stack-from-bottom off and on again makes the list re-anchor to its newest
        // item.
        if (listView.isStackFromBottom()) {
            listView.setStackFromBottom(false);
        }
        listView.setStackFromBottom(true);
    }

    private void setupAdapter(String currentUserId, String hostId, String ownerId, String liveId) {
        this.currentUserId = currentUserId;
        this.hostId = hostId;
        adapter = new LiveMessageAdapter2(getContext(), allMessages, currentUserId, hostId, ownerId, liveId);
        adapter.setStyle("STYLE_TRANSBLACK");
        listView.setAdapter(adapter);
    }

    private void setState(String state) {
        this.state = CommonUtils.parseState(state);
        // Only parsed state 1 shows the list; every other value hides it.
        setVisibility(this.state == 1 ? View.VISIBLE : View.GONE);
    }

    // 发送消息，加入消息队列，更新消息列表
    public void addMessage(CustomMessageBean message) {
        if (hostId.equals(currentUserId)) {
            hostMessages.add(new CustomMessageInfo(message.getMsg(), hostId, message.getAvatar(), message.getNickName()));
        }
        allMessages.add(new CustomMessageInfo(message.getMsg(), hostId, message.getAvatar(), message.getNickName()));
        refreshList();
    }

    // 接收消息，加入消息队列，更新消息列表
    public void receiveMessage(String uid, String message) {
        // The JSON payload is parsed into a bean; the uid is compared with currentUserId to choose
        // the second list.
        CustomMessageBean bean = (new Gson()).fromJson(message, CustomMessageBean.class);
        if (uid.equals(currentUserId)) {
            hostMessages.add(new CustomMessageInfo(bean.getMsg(), uid, bean.getAvatar(), bean.getNickName()));
        }
        allMessages.add(new CustomMessageInfo(bean.getMsg(), uid, bean.getAvatar(), bean.getNickName()));
        refreshList();
    }

    public void setup(String state,
                      String currentUserId,
                      String hostId,
                      String ownerUid,
                      String liveId) {
        setState(state);
        setupAdapter(currentUserId, hostId, ownerUid, liveId);
    }

    public void hide() {
        setState("2");
    }

    public static final int MODE_HOST = 1;
    public static final int MODE_ALL = 0;
    public static final int MODE_HIDDEN = 2;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] screenSize = DisplayUtils.getScreenSize(((BaseActivity)getContext()));
        int height = screenSize[1];
        int statusBarHeight = ((BaseActivity)getContext()).getStatusBarHeight();
        int navigationBarHeight = ((BaseActivity)getContext()).getNavigationBarHeight();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((height - statusBarHeight - navigationBarHeight) / 3, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * History is split between the two lists the same way as received messages, then shown once.
     */
    public void setHisMsg(ArrayList<CustomMessageInfo> hisMsg) {
        for (CustomMessageInfo msg :
                hisMsg) {
            if (msg.getUid().equals(currentUserId)) {
                hostMessages.add(msg);
            }
            allMessages.add(msg);
        }
        refreshList();
    }

    public void setModel(int mode) {
        this.mode = mode;
        refreshList();
    }


}
