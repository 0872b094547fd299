/*
 * Bottom-sheet activity that, when confirm is pressed, fetches the room's live_threshold from the
 * server and sends it as a SYNCMSG_PERSONS_ group text. The event extra picks which of two
 * ImChatApi send paths is used. start packs the extras, onCreate reads them and wires the buttons,
 * and requestRefresh runs the request and hands the send result to refreshCallback. The refreshing
 * flag spans both the request and the send: while it is set, finish refuses to close, so cancel
 * and taps on the empty area wait until a callback clears it.
 */
package com.zenbevia.android.module.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.live.group.GroupMemberBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 刷新用户人数的弹窗页面
 */
public class DoRefreshThresholdActivity extends ImmesionTransActivity {

    /**
     * Set in onCreate and used as the Context for toasts and requests inside callbacks.
     */
    DoRefreshThresholdActivity self;
    /** 当前事件 */
    String event;
    /** 课程ID */
    String roomId;
    /** 上课讲师id */
    String teacherId;
    /** 管理员id */
    String adminId;
    /** 刷新按钮 */
    TextView sureButton;
    /** 取消按钮 */
    View cancelButton;

    /** 是否正在刷新 */
    boolean refreshing;
    /** 成员列表 */
    ArrayList<GroupMemberBean> memberList = new ArrayList<>();

    /** 绑定控件 */
    private void bindViews() {

        sureButton = findViewById(R.id.sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                requestRefresh();
            }
        });
        cancelButton = findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /** 打开刷新人数弹窗 */
    public static void start(BaseActivity context, String flag, String Roomid, String adminId, String teacherId, boolean isAllowmsg, ArrayList<GroupMemberBean> userList) {
        Intent intent = new Intent(context, DoRefreshThresholdActivity.class);
        intent.putExtra("event", flag);
        intent.putExtra("roomid", Roomid);
        intent.putExtra("isAllowmsg", isAllowmsg);
        // The list is stored as a Serializable extra, which readIntentExtras casts back to an
        // ArrayList.
        intent.putExtra("userlist", userList);
        intent.putExtra("adminid", adminId);
        intent.putExtra("teacherid", teacherId);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * 请求刷新
     * */
    private void requestRefresh() {
        // The user-parameterised live data URL with the room id appended as id.
        String url = ApiEndpoints.appendUserParams(self, ApiEndpoints.liveDataUrl()) + "&id=" + roomId;

        // Set before the request so finish stays blocked until onError, a server error or
        // refreshCallback clears it.
        refreshing = true;
        Logger.logMessage("url:" + url);
        requestWithCache(url, new DownloadCallback() {
            @Override public void onError(Exception e) {
                super.onError(e);
                refreshing = false;
            }
            @Override public void onFinished(String data) throws Exception {
                Logger.logMessage("result:" + data);
                JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();
                String error = obj.optString("error");
                String msg = obj.optString("msg");
                // Any error value other than "0" is a failure, including a missing field, for
                // which optString returns "". Any msg is toasted and the page closes.
                if (!"0".equals(error)) {
                    if (CommonUtils.isNotEmpty(msg)) {
                        CommonUtils.showToast(self, msg);
                    }
                    refreshing = false;
                    // The flag is cleared on the line above because finish would otherwise refuse
                    // to close.
                    DoRefreshThresholdActivity.this.finish();
                    return;
                }
                JSONObject dataObj = obj.optJSONObject("data");
                // The data object is read without a null check, so a success reply must carry it.
                // For example, a threshold of 50 gives the text SYNCMSG_PERSONS_50.
                String threshold = dataObj.optString("live_threshold");
                String striing = "SYNCMSG_PERSONS_" + threshold;
                showLoadingView();
                // EVENT_IM picks the plain group send; any other event uses the Tic send, which
                // takes this activity. event must be non-null here.
                if(event.equals("EVENT_IM")){
                    ImChatApi.sendGroupText(roomId, striing, refreshCallback);
                }else{
                    ImChatApi.sendGroupTextByTic(self, striing, refreshCallback);
                }


            }
        }, null, com.lzy.okgo.cache.CacheMode.NO_CACHE, null, false);
    }

    /** 刷新消息发送回调 */
    private ImChatApi.ImCallback refreshCallback = new ImChatApi.ImCallback() {
        // Broadcasts the returned data as SEND_LOCAL_MSG with an action extra, then clears the
        // flag before finish so the page actually closes.
        @Override
        public void onSuccess(String data) {
            hideLoadingView();
            Intent intent = new Intent("SEND_LOCAL_MSG");
            intent.putExtra("action", data);
            sendBroadcast(intent);
            refreshing = false;
            finish();
            CommonUtils.showToast(self, "已刷新课堂人数");
            Logger.logMessageWithTag("dy", "data:" + data);
        }
        @Override
        public void onError2(int errCode, String msg) {
            hideLoadingView();
            refreshing = false;
            DoRefreshThresholdActivity.this.finish();
            Logger.logMessageWithTag("dy", "errorcode:" + errCode + "=========errormsg:" +msg);
        }
    };

    @Override
    public void finish() {
        // Guard shared by the cancel button, taps outside the sheet and the send callbacks, so the
        // page stays open while a refresh is pending.
        if (refreshing) {
            CommonUtils.showToast(self, "正在刷新，请稍等~");
            return;
        }
        // Closes with the slide-down animation that matches the slide-in used by start.
        super.finishWithExitAnim(R.anim.out_from_bottom);
    }

    public void readIntentExtras() {
        event = getIntent().getStringExtra("event");
        roomId = getIntent().getStringExtra("roomid");
        adminId = getIntent().getStringExtra("adminid");
        teacherId = getIntent().getStringExtra("teacherid");

        memberList = (ArrayList<GroupMemberBean>) getIntent().getSerializableExtra("userlist");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the layout is set
        // only after the window setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(128);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        self = this;

        setContentView(R.layout.dialog_do_refreshthreshold);
        // Extras are read after the layout and before bindViews; requestRefresh relies on the
        // roomId and event read here.
        readIntentExtras();

        bindViews();

        pageName = "刷新用户人数";
    }

    /**
     * 触摸事件,点击空白区域退出
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press above the sheet closes the page: the cutoff is screen height minus twice
        // p50 minus p05. With a 2000 px screen, p50 of 150 and p05 of 15, a press with y below
        // 1685 finishes. The event is consumed even when finish is blocked by a refresh.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] screenSize = DisplayUtils.getScreenSize(self);
            int height = getResources().getDimensionPixelOffset(R.dimen.p50);
            int offset = getResources().getDimensionPixelOffset(R.dimen.p05);
            if (event.getY() < screenSize[1] - height*2 - offset) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

}
