/*
 * Shows a square admin action panel at the right side of a full-screen window for a live room and
 * hands each chosen action to another page. onCreate reads the event, room, admin and teacher ids
 * and the allow-message flag from the intent, builds the views and then requests the room's member
 * list. A successful reply puts the member count in the count label. The member list,
 * allow-message and refresh-threshold entries pass the stored values, and for the latter two the
 * last loaded members, to their pages and then close this one; each finish call plays the
 * slide-out animation.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.live.group.GroupListBean;
import com.zenbevia.android.bean.gson.live.group.GroupListDataBean;
import com.zenbevia.android.bean.gson.live.group.GroupMemberBean;
import com.zenbevia.android.module.live.DoRefreshThresholdActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import app.db.UserSession;
import com.lzy.okgo.cache.CacheMode;

public class LiveAdminActionActivity extends ImmesionTransActivity {
    LiveAdminActionActivity self;
    View mainLayout;
    View closeView;
    View cancelView;
    String event;
    String roomId;
    String adminId;
    String teacherId;
    /**
     * Starts empty and is replaced by the loaded list, so an action chosen before the reply
     * arrives passes an empty list; a reply whose data has no member list sets it to null.
     */
    ArrayList<GroupMemberBean> members = new ArrayList<>();
    private TextView countView;
	//是否开启了用户发言
    boolean allowMsg = true;
    private TextView statusView;
    View memberListView;
    View allowMsgView;
    View refreshThresholdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here super.onCreate runs before the window feature request; requestWindowFeature still
        // has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题不显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN); // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        self = this;
		//设置管理员的操作页面
        setContentView(R.layout.dialog_live_admin_action);
        // Extras are read before initViews so the status label shows the passed allow-message
        // flag, and the request is sent last so countView already exists when the reply arrives.
        readIntentExtras();
        initViews();
        pageName = "管理员操作列表";
        loadMemberList();
    }

	//获取用户列表
    private void loadMemberList() {
        // The auth token is appended only to the request URL, so the logged URL holds just the
        // endpoint and the room id.
        String baseUrl = ApiEndpoints.speechStateUrl() + "&id=" + roomId;
        String url = baseUrl + "&auth=" + UserSession.getAuthToken(self);
        Logger.logMessage("获取用户列表url:" + baseUrl);
        self.retryRequest(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String s) throws Exception {
				//群成员的bean
                GroupListBean bean = new Gson().fromJson(s, GroupListBean.class);
                // An error field of "0" counts as success; any other value, or a null bean from an
                // empty reply, shows a toast that includes the server's msg when it is non-empty.
                if(bean != null && bean.getError() != null && bean.getError().equals("0")) {
					//用户列表数据
                    GroupListDataBean data = bean.getData();
                    if(data != null){
						//解析响应的用户列表
                        members = data.getMemberList();
                        if(members != null) {
                        	//设置用户列表
                            countView.setText(members.size() + "人");
                        }
                    }
                }else {
					//获取用户列表失败，如果服务端返回的信息
                    if(bean != null && CommonUtils.isNotEmpty(bean.getMsg())){
                        CommonUtils.showToast(self, "获取用户列表失败:" + bean.getMsg());
                    }else{
                        CommonUtils.showToast(self, "获取用户列表失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(self, "获取用户列表失败！");
            }
			//缓存模式，NO_CACHE
        }, null, CacheMode.NO_CACHE);

    }

    //初始化视图
    private void initViews() {
        mainLayout = findViewById(R.id.mainlayout);
        // Index 1 of the screen size becomes the side of a square panel pinned to the right edge;
        // onTouchEvent uses the same width and height values to find the area left of it.
        int shortSize = DisplayUtils.getScreenSize(self)[1];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(shortSize, shortSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainLayout.setLayoutParams(params);
        closeView = findViewById(R.id.close);
		//设置关闭按钮对应的监听
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        memberListView = findViewById(R.id.plistlayout);
		//跳转到用户成员列表
        memberListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminGroupListActivity.startEvent(self, event, roomId, adminId, teacherId);
                finish();
            }
        });
        cancelView = findViewById(R.id.cancle);
		//设置取消按钮
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allowMsgView = findViewById(R.id.allowmsglayout);
		//设置开启或者关闭用户发言
        allowMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The allow-message page gets the flag and member list as they are at click time,
                // so a reply arriving later does not reach it.
                DoAllowMsgActivity.start(self, event, roomId, adminId, teacherId, allowMsg, members);
                finish();
            }
        });
        countView = (TextView) findViewById(R.id.count);
        // Left empty until the member request succeeds and fills it.
        countView.setText("");
        statusView = (TextView) findViewById(R.id.status);
		//获取是否开启了用户发言
        statusView.setText(allowMsg ? "已开启" : "已关闭");
        refreshThresholdView = findViewById(R.id.refreshThresholdlayout);
        refreshThresholdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoRefreshThresholdActivity.start(self, event, roomId, adminId, teacherId, allowMsg, members);
                finish();
            }
        });
    }

    //启动activity
    public static void start24(BaseActivity activity, String event, String roomId, String adminId, String teacherId, boolean isAllowmsg){
        // These keys must match readIntentExtras; a missing isAllowmsg is read there as true.
        Intent intent = new Intent(activity, LiveAdminActionActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("roomid", roomId);
        intent.putExtra("adminid", adminId);
        intent.putExtra("teacherid", teacherId);
        intent.putExtra("isAllowmsg", isAllowmsg);

        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }
    //读取启动参数
    public void readIntentExtras(){
        event = this.getIntent().getStringExtra("event");
        roomId = this.getIntent().getStringExtra("roomid");
        teacherId = this.getIntent().getStringExtra("teacherid");
        adminId = this.getIntent().getStringExtra("adminid");

        allowMsg = this.getIntent().getBooleanExtra("isAllowmsg", true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a down touch left of the square panel closes the page. Example: on a 1920 by 1080
        // screen the panel spans x 840 to 1920, so a tap at x 500 finishes; when the width is not
        // greater than the height the bound is zero or less and no tap closes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            float x = event.getX();
            float y = event.getY();
            int withd = DisplayUtils.getScreenSize(self)[0];
            int height = DisplayUtils.getScreenSize(self)[1];
            Logger.logMessage("x:" + x + ":y:" + y + ":width:" + withd + ":height:" + height);
            if(x < (withd - height)) {
                finish();
                return true;
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        // Every finish call, including those made right after starting another page, is routed to
        // finishWithExitAnim with the bottom slide-out animation.
        super.finishWithExitAnim(R.anim.out_from_bottom);
    }
}
