/*
 * Shows a live room's group members and its kicked-out members in one panel, with a search box
 * that filters both lists. onCreate reads the launch extras, sizes the panel and wires the
 * adapters, then fetches the kicked list and the member list through retryRequest. Each network
 * callback replaces a cached full list and hands it to its adapter. The search callback filters
 * those cached lists without new requests. Removing a member in GroupMemberAdapter reloads the
 * kicked list. Type 1 shows a full-screen portrait panel; any other type shows a square side panel
 * in landscape, and a touch left of that panel closes the activity.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.live.GroupMemberAdapter;
import com.zenbevia.android.adapter.live.KickMemberAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.live.group.GroupListBean;
import com.zenbevia.android.bean.gson.live.group.GroupListDataBean;
import com.zenbevia.android.bean.gson.live.group.GroupListoutBean;
import com.zenbevia.android.bean.gson.live.group.GroupMemberBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.live.LiveMemberSearcher;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import com.lzy.okgo.cache.CacheMode;
import app.db.UserSession;

public class AdminGroupListActivity extends ImmesionTransActivity {
    /**
     * Assigned in onCreate before initViews runs, because the adapters, the searcher, the
     * screen-size lookup and every request callback read it.
     */
    AdminGroupListActivity activity;
    GroupMemberAdapter memberAdapter;
    KickMemberAdapter outAdapter;
    NoScrollListView outList;
    NoScrollListView inList;
    View outLayout;
    View inLayout;
    View mainLayout;
    ImageView inArrow;
    ImageView outArrow;
    String roomId;
    String teacherId;
    String adminId;
    View closeButton;
    LiveMemberSearcher searcher;
    String event;
    /**
     * Full, unfiltered copies that search filters from. Each load replaces them rather than
     * appending, and a reply with no list data can leave them null, which is why the search paths
     * check for null.
     */
    ArrayList<GroupMemberBean> groupMembers = new ArrayList<>();
    ArrayList<PersonBean> outMembers = new ArrayList<>();
    /**
     * Type 1 selects the portrait full-screen layout; every other value, including the default 0,
     * selects the landscape side panel.
     */
    int type = 0;
    private LiveMemberSearcher.SearchCallback searchListener = new LiveMemberSearcher.SearchCallback() {
        @Override
        public void onSearch(String key) {
            // Matching is a case-sensitive substring test through String.contains, so "an" matches
            // "Dan" but not "DAN". When nothing matches, the kicked section is hidden. When the
            // kicked list is empty, its adapter is left unchanged.
            if (outMembers != null && outMembers.size() > 0) {
                ArrayList<PersonBean> outMemberList = new ArrayList<>();
                for (PersonBean member : outMembers) {
                    if (member.getUsername().contains(key))
                        outMemberList.add(member);
                }
                outAdapter.setItems(outMemberList);
                outLayout.setVisibility(outMemberList.size() > 0 ? View.VISIBLE : View.GONE);
            }
            if (groupMembers != null && groupMembers.size() > 0) {
                ArrayList<GroupMemberBean> groupMemberList = new ArrayList<>();
                for (GroupMemberBean member : groupMembers) {
                    // Entries with no user object never match, so they drop out of search results.
                    if (member.getUser() != null && member.getUser().getUsername().contains(key))
                        groupMemberList.add(member);
                }
                memberAdapter.setItems(groupMemberList);
            }
        }

        @Override
        public void onClear() {
            if (outMembers != null && outMembers.size() > 0) {
                outLayout.setVisibility(View.VISIBLE);
                outAdapter.setItems(outMembers);
            } else {
                outLayout.setVisibility(View.GONE);
            }
            memberAdapter.setItems(groupMembers);
        }
    };

    /**
     * These keys must be the same ones start3 writes.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        event = intent.getStringExtra("event");
        type = intent.getIntExtra("type", 0);
        roomId = intent.getStringExtra("roomid");
        teacherId = intent.getStringExtra("teacherid");
        adminId = intent.getStringExtra("adminid");
    }

    private void initViews() {
        mainLayout = findViewById(R.id.mainlayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swallows clicks on the panel so they don't reach the activity's touch handling
            }
        });
        if (type == 1) {
            //竖屏
            if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            mainLayout.setLayoutParams(layoutParams);
        } else {
            //横屏
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // The panel is a square whose side is the second value from getScreenSize, pinned to
            // the right edge. onTouchEvent uses first minus second as the panel's left edge. For
            // example, if the sizes were {1920, 1080}, the panel would be 1080 square and its left
            // edge would sit at x = 840.
            int sizes[] = DisplayUtils.getScreenSize(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    sizes[1],
                    sizes[1]
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mainLayout.setLayoutParams(layoutParams);
        }
        outLayout = findViewById(R.id.outlayout);
        inLayout = findViewById(R.id.inlayout);
        outList = (NoScrollListView) findViewById(R.id.outlist);
        inList = (NoScrollListView) findViewById(R.id.inlist);
        inArrow = (ImageView) findViewById(R.id.arrow_in);
        outArrow = (ImageView) findViewById(R.id.arrow_out);
        // Each tap flips its list between shown and gone. The arrow is rotated 180 while the list
        // is collapsed and 0 while it is expanded.
        inArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean visible = inList.getVisibility() == View.VISIBLE;
                inArrow.setRotation(visible ? 180 : 0);
                inList.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        });
        outArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean visible = outList.getVisibility() == View.VISIBLE;
                outArrow.setRotation(visible ? 180 : 0);
                outList.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        });
        // After a removal only the kicked list is fetched again, so the removed person shows up
        // there. The member list itself is not reloaded here.
        memberAdapter = new GroupMemberAdapter(activity, event, null, roomId, adminId, teacherId, new GroupMemberAdapter.OnMemberRemovedListener() {
            @Override
            public void onMemberRemoved() {
                loadOutMembers();
            }
        });
        inList.setAdapter(memberAdapter);
        outAdapter = new KickMemberAdapter(activity, event, null, roomId);
        outList.setAdapter(outAdapter);
        closeButton = findViewById(R.id.close);
        // onCreate later sets a new listener on this same view, which replaces this one. Both call
        // finish.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searcher = (LiveMemberSearcher) findViewById(R.id.searcher);
        searcher.init(activity, searchListener);
    }


    /**
     * Writes the extras that readIntentExtras reads and opens the activity with a slide-in from
     * the bottom.
     */
    public static void start3(BaseActivity activity, String event, int type, String roomid, String adminid, String teacherid) {
        Intent intent = new Intent(activity, AdminGroupListActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("type", type);
        intent.putExtra("roomid", roomid);
        intent.putExtra("teacherid", teacherid);
        intent.putExtra("adminid", adminid);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Ticket events always use type 1, the portrait layout.
     */
    public static void startTicketEvent(BaseActivity activity, String roomid, String adminid, String teacherid) {
        start3(activity, "EVENT_TIC", 1, roomid, adminid, teacherid);
    }


    private void loadGroupMembers() {
        String url = ApiEndpoints.speechStateUrl() + "&id=" + roomId;
        // The URL is logged before the auth token is appended, so the token never reaches the log.
        Logger.logMessage("获取用户列表url:" + url);
        url += "&auth=" + UserSession.getAuthToken(activity);
        activity.retryRequest(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) throws Exception {
                Gson gson = new Gson();
                GroupListBean groupListBean = gson.fromJson(data, GroupListBean.class);
                // The reply counts as success only when error is the string "0". Otherwise a toast
                // shows the server's msg when it is non-empty, or a generic failure text.
                if (groupListBean != null && groupListBean.getError() != null && groupListBean.getError().equals("0")) {
                    GroupListDataBean dataBean = groupListBean.getData();
                    if (dataBean != null) {
                        // The cached list is replaced even when the reply's list is null. In that
                        // case the adapter keeps showing its previous items.
                        groupMembers = dataBean.getMemberList();
                        if (groupMembers != null)
                            memberAdapter.setItems(groupMembers);
                    }
                } else if (groupListBean != null && CommonUtils.isNotEmpty(groupListBean.getMsg())) {
                    CommonUtils.showToast(activity, "获取用户列表失败:" + groupListBean.getMsg());
                } else {
                    CommonUtils.showToast(activity, "获取用户列表失败");
                }
            }

            @Override
            public void onError(Exception ex) {
                CommonUtils.showToast(activity, "获取用户列表失败！");
            }
        }, null, CacheMode.NO_CACHE);
    }

    private void loadOutMembers() {
        String url = ApiEndpoints.killListsUrl() + "&id=" + roomId;
        Logger.logMessage("获取已踢出用户列表url:" + url);
        url += "&auth=" + UserSession.getAuthToken(activity);
        activity.retryRequest(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) throws Exception {
                Gson gson = new Gson();
                GroupListoutBean groupListoutBean = gson.fromJson(data, GroupListoutBean.class);
                if (groupListoutBean != null && groupListoutBean.getError() != null && groupListoutBean.getError().equals("0")) {
                    // An empty or null kicked list hides the whole kicked section instead of
                    // showing an empty header.
                    outMembers = groupListoutBean.getData();
                    if (outMembers != null && outMembers.size() > 0) {
                        outLayout.setVisibility(View.VISIBLE);
                        outAdapter.setItems(outMembers);
                    } else {
                        outLayout.setVisibility(View.GONE);
                    }

                } else if (groupListoutBean != null && CommonUtils.isNotEmpty(groupListoutBean.getMsg())) {
                    CommonUtils.showToast(activity, "获取已踢出用户列表:" + groupListoutBean.getMsg());
                } else {
                    CommonUtils.showToast(activity, "获取已踢出用户列表");
                }
            }

            @Override
            public void onError(Exception ex) {
                CommonUtils.showToast(activity, "获取已踢出用户列表失败！");
            }
        }, null, CacheMode.NO_CACHE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logMessageWithTag("dy", "onCreate");
        // requestWindowFeature has to run before setContentView, which is why these window setup
        // steps come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//screenon
        // FLAG_SECURE stops this window's content from appearing in screenshots or screen
        // recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.dialog_grouplist);
        // The order matters: activity and the extras must be set before initViews builds the
        // adapters with roomId and event, and the adapters must exist before either load callback
        // calls setItems.
        activity = this;
        readIntentExtras();
        initViews();
        loadOutMembers();
        loadGroupMembers();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is checked. Touches inside the panel are taken by mainLayout's
        // empty click listener, so they do not reach this handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // A touch left of the side panel closes it
            if (x < DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.getScreenSize(activity)[1]) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Generic events always use type 0, the landscape side panel.
     */
    public static void startEvent(BaseActivity context, String event, String roomid, String adminid, String teacherid) {
        start3(context, event, 0, roomid, adminid, teacherid);
    }

    @Override
    public void finish() {
        // Every close path, including the close button and a tap outside the panel, ends here, so
        // they all play the slide-out-to-bottom animation.
        super.finishWithExitAnim(R.anim.out_from_bottom);
    }

}
