/*
 * A bottom sheet in which a live room's discussion area is opened or closed. Choosing a new state
 * starts up to three jobs: saving it on the server, posting a status text to the group chat, and
 * changing members' mute state in one request. Each job raises its own flag before it starts and
 * lowers it in its callbacks. finishIfDone closes the screen only once all flags are down, and
 * updateFailed collects failures across the jobs. While any flag is up, new choices and finish()
 * are refused with a toast.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.live.group.GroupMemberBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.module.live.ImChatApi;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.db.UserSession;

public class DoAllowMsgActivity extends ImmesionTransActivity {

    DoAllowMsgActivity activity;
    /**
     * UI
     */
    TextView openView, closeView;
    View cancelView;
    /**
     * VAR
     */
    String event, roomId;
    /**
     * One busy flag per job: server state, chat notice and member mute.
     */
    boolean serverUpdating, listUpdating, shutUpUpdating;
    boolean updateFailed;
    ArrayList<GroupMemberBean> userList = new ArrayList<>();
    /**
     * The current state, mirrored by the selected button; it defaults to true when the intent
     * lacks the extra, and the server error path flips it back.
     */
    boolean allowMsg = true;
    String adminId, teacherId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activity = this;
        setContentView(R.layout.dialog_do_allowmsg);
        readIntent();
        initViews();
        pageName = "\u5f00\u542f\u5173\u95ed\u8ba8\u8bba\u533a";


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press above the sheet closes it. The threshold is the screen height minus
                // three p50 rows and two p05 gaps, so touches higher than that band count as
                // outside, and the event is consumed.
                if (event.getY() < DisplayUtils.getScreenSize(activity)[1] - getResources().getDimensionPixelOffset(R.dimen.p50) * 3 - getResources().getDimensionPixelOffset(R.dimen.p05) * 2) {
                    finish();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void readIntent() {
        event = getIntent().getStringExtra("event");
        roomId = getIntent().getStringExtra("roomid");
        adminId = getIntent().getStringExtra("adminid");
        teacherId = getIntent().getStringExtra("teacherid");
        userList = (ArrayList<GroupMemberBean>) getIntent().getSerializableExtra("userlist");
        allowMsg = getIntent().getBooleanExtra("isAllowmsg", true);
    }

    /**
     * The keys written here must match those read in readIntent; "isAllowmsg" carries the current
     * state, so the matching button starts selected.
     */
    public static void start(BaseActivity activity, String event, String roomId, String adminid, String teacherid, boolean allowMsg, ArrayList<GroupMemberBean> userList) {
        Intent intent = new Intent(activity, DoAllowMsgActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("roomid", roomId);
        intent.putExtra("isAllowmsg", allowMsg);
        intent.putExtra("userlist", userList);
        intent.putExtra("adminid", adminid);
        intent.putExtra("teacherid", teacherid);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }


    private void initViews() {
        openView = findViewById(R.id.open);
        closeView = findViewById(R.id.close);
        openView.setSelected(allowMsg);
        closeView.setSelected(!allowMsg);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllowMsg(true);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllowMsg(false);
            }
        });
        cancelView = findViewById(R.id.cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called by every callback; only the last one to complete shows the toast, and closes unless
     * an update failed.
     */
    private void finishIfDone() {
        if (!serverUpdating && !listUpdating && !shutUpUpdating) {
            // On failure the flag is reset and the screen stays open, so the user can choose
            // again.
            if (updateFailed) {
                updateFailed = false;
                CommonUtils.showToast(activity, "\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                return;
            }
            CommonUtils.showToast(activity, "\u8bbe\u7f6e\u5b8c\u6210");
            finish();
        }
    }

    private void setAllowMsg(boolean allow) {
        if (shutUpUpdating || serverUpdating || listUpdating) {
            CommonUtils.showToast(activity, "\u8ba8\u8bba\u533a\u8bbe\u7f6e\u4fee\u6539\u4e2d\uff0c\u8bf7\u7a0d\u7b49~");
            return;
        }
        // Choosing the current state again: if the area is closed, the chat notice and mute
        // request are sent again without a server update; if it is open, the screen simply closes.
        if (allow == allowMsg) {
            if (!allowMsg) {
                sendAllowMsgToChat();
                setMembersShutUp();
            } else {
                finish();
            }
            return;
        }
        // allowMsg is updated first because all three jobs read it to pick the values they send.
        allowMsg = allow;

        /**
         * 更新服务器
         */
        updateAllowState();
        /**
         * 给聊天室发通知
         */
        sendAllowMsgToChat();
        /**
         * 设置群成员禁言状态
         */
        setMembersShutUp();
    }

    private void sendAllowMsgToChat() {
        listUpdating = true;
        String msg = allowMsg ? "ALLOWMSG_STATUS_YES" : "ALLOWMSG_STATUS_NO";
        // "EVENT_IM" sends to roomId through sendGroupText; any other event goes through
        // sendGroupTextByTic. Both paths use the same callback.
        if (event.equals("EVENT_IM"))
            ImChatApi.sendGroupText(roomId, msg, chatCallback);
        else
            ImChatApi.sendGroupTextByTic(activity, msg, chatCallback);
    }


    private void updateAllowState() {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.allowMessageUrl())
                + "&id=" + roomId
                + "&state=" + (allowMsg ? "1" : "0");
        serverUpdating = true;
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                serverUpdating = false;
                // A failed save reverts the local state, so the next choice is compared against
                // the state the server still holds.
                allowMsg = !allowMsg;
                updateFailed = true;
                finishIfDone();
            }

            @Override
            public void onFinished(String data) throws Exception {
                super.onFinished(data);
                serverUpdating = false;
                // The flag is lowered and finishIfDone runs before the body is parsed; a non-"0"
                // error here is only shown as a toast and does not set updateFailed.
                finishIfDone();
                Logger.logMessageWithTag("dy", "updateAllowServer:" + data);
                Gson gson = new Gson();
                com.zenbevia.android.bean.gson.ResultBean resultBean = gson.fromJson(data, ResultBean.class);
                if (resultBean != null && !"0".equals(resultBean.getError())) {
                    if (resultBean.getMsg() != null)
                        CommonUtils.showToast(DoAllowMsgActivity.this, resultBean.getMsg());
                }
            }
        });

    }

    /**
     * A chat error clears listUpdating without setting updateFailed, so by itself it does not keep
     * the screen open.
     */
    private ImChatApi.SendCallback chatCallback = new ImChatApi.SendCallback() {
        @Override
        public void onError(int errCode, String errInfo) {
            listUpdating = false;
            finishIfDone();
            Logger.logMessageWithTag("dy", "errorcode:" + errCode + "=========errormsg:" + errInfo);
        }

        @Override
        public void onSuccess(String data) {
            listUpdating = false;
            // On success, the returned data is rebroadcast as "SEND_LOCAL_MSG" under the "action"
            // extra before the completion check.
            Intent intent = new Intent("SEND_LOCAL_MSG");
            intent.putExtra("action", data);
            sendBroadcast(intent);
            finishIfDone();
            Logger.logMessageWithTag("dy", "data:" + data);
        }
    };

    private void setMembersShutUp() {
        String second;
        // shutUp is the target state; second is "999999" when muting and "0" when unmuting, and is
        // sent as the second parameter.
        boolean shutUp = !allowMsg;
        if (shutUp) second = "999999";
        else second = "0";
        String uids = "";
        for (GroupMemberBean groupMemberBean : userList) {
            PersonBean user = groupMemberBean.getUser();
            if (user != null) {
                boolean userShutUp = false;
                // A member counts as muted only when speech is exactly "1"; an empty value or any
                // other value means not muted.
                if (!CommonUtils.isNotEmpty(user.getSpeech()) || !user.getSpeech().equals("1")) {
                    userShutUp = false;
                } else {
                    userShutUp = true;
                }

                // Only members whose mute state differs from the target are collected. When
                // muting, the admin and teacher ids are skipped; when unmuting, only members whose
                // flag is "1" are included.
                if (shutUp != userShutUp) {
                    if (shutUp) {
                        if (!(adminId.equals(user.getUid()) || teacherId.equals(user.getUid())))
                            uids += user.getUid() + ",";
                    } else {
                        if ("1".equals(groupMemberBean.getFlag())) {
                            uids += user.getUid() + ",";
                        }
                    }
                }

            }
        }
        // If no member needs a change, no request is sent and shutUpUpdating stays false, so
        // finishIfDone then depends only on the other two jobs.
        if (CommonUtils.isNotEmpty(uids)) {

            // Drops the trailing comma, so for example "u1,u2," becomes "u1,u2".
            if (uids.charAt(uids.length() - 1) == ',')
                uids = uids.substring(0, uids.length() - 1);
            shutUpUpdating = true;

            String url = ApiEndpoints.liveShutUpOnUrl()
                    + "&second=" + second
                    + "&id=" + roomId
                    + "&auth=" + UserSession.getAuthToken(activity);
            // The uid list goes in the POST body, while second, the room id and the auth token go
            // in the query string; NO_CACHE keeps a cached reply from answering the request.
            LinkedHashMap<String, String> post = new LinkedHashMap<>();
            post.put("uid", uids);
            retryRequest(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    shutUpUpdating = false;
                    updateFailed = true;
                    finishIfDone();
                }

                @Override
                public void onFinished(String data) throws Exception {
                    super.onFinished(data);
                    shutUpUpdating = false;
                    Logger.logMessageWithTag("dy", "allowmsgToShutup:" + data);
                    ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                    // A response whose error field is not "0" counts as a failure, so finishIfDone
                    // keeps the screen open.
                    if (resultBean != null && !"0".equals(resultBean.getError()))
                        updateFailed = true;
                    finishIfDone();
                }
            }, post, com.lzy.okgo.cache.CacheMode.NO_CACHE);
        }

    }

    @Override
    public void finish() {
        // This override blocks closing while any job is still running, which covers the cancel
        // button, outside taps and any other path that calls finish().
        if (!shutUpUpdating && !serverUpdating && !listUpdating) {
            super.finishWithExitAnim(R.anim.out_from_bottom);
        } else {
            CommonUtils.showToast(activity, "\u6b63\u5728\u8bbe\u7f6e\uff0c\u8bf7\u7a0d\u7b49~");
        }


    }
}
