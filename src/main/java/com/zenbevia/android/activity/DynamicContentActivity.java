/*
 * Shows a single feed post, looked up by id, with its comments below it in a pull-to-refresh list.
 * onCreate creates the CommentPanel, reads the id and the login state, wires the header views and
 * the emoticon keyboard into the panel, and turns on the refresh state. A refresh loads the post
 * from the feed endpoint and reloads the comments, while load-more pages through further comments.
 * The post is kept in dynamicBeans as a one-item list and shown by DynamicAdapter inside the
 * header. A broadcast receiver tracks login, likes, purchases and playback redraws, and closes the
 * page when the post is deleted; an EventBus handler refreshes the comments.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.dynamic.DynamicAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.CommentListBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.dynamic.DynamicBean;
import com.zenbevia.android.bean.gson.dynamic.DynamicContentBean;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.common_business_module.comment.moudle.CommentPanel;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import app.db.UserSession;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sj.keyboard.EmoticonsKeyBoard;

public class DynamicContentActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {

    SimpleTopbar topbar;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    EmoticonsKeyBoard keyboard;
    String dynamicId;      // 动态ID
    /**
     * Holds at most one post: loadDynamic clears the list before adding, and the receiver edits
     * the post only when the size is 1.
     */
    ArrayList<DynamicBean> dynamicBeans = new ArrayList<>();
    public CommentPanel commentManager;
    View headView;
    private NoScrollListView dynamicList;
    private TextView tipText;
    private View noCommentView;
    private DynamicAdapter dynamicAdapter;
    public NoScrollListView wonderfulList;
    public View wonderfulLayout;

    /**
     * Set from the saved user in loadUserState, then flipped by LOGIN_SUCCESS and USER_EXIST
     * broadcasts.
     */
    boolean loggedIn = false;

    DynamicContentActivity activity;

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "LOGIN_SUCCESS":
                    loggedIn = true;
                    break;
                case "USER_EXIST":
                    loggedIn = false;
                    break;
                case "DELETE_DYNAMIC":
                    String deleteId = intent.getStringExtra("id");
                    // equals is called on dynamicId, so a missing id extra simply fails to match;
                    // only deleting this very post closes the page.
                    if (dynamicId.equals(deleteId)) {
                        finish();
                    }
                    break;
                case "DYNAMIC_ZAN":
                    String id = intent.getStringExtra("id");
                    // The likes arrive as a string and replace the post's value before the adapter
                    // redraws.
                    String likeStr = intent.getStringExtra("likes");
                    if (dynamicId.equals(id)) {
                        if (dynamicBeans != null & dynamicBeans.size() == 1) {
                            dynamicBeans.get(0).setLikes(likeStr);
                            dynamicAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Playback state changes redraw the item, once it has loaded.
                case "playing":
                case "paused":
                    if (dynamicAdapter != null) {
                        dynamicAdapter.notifyDataSetChanged();
                    }
                    break;
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    // Payments and exchanges mark the post as bought only when the goodsid extra
                    // equals the goodsid of the post's data; exceptions here, such as from absent
                    // data, are printed and ignored.
                    String goodsid = intent.getStringExtra("goodsid");
                    if(goodsid != null) {
                        if ((dynamicBeans != null & dynamicBeans.size() == 1)) {
                            try {
                                if (goodsid.equals(dynamicBeans.get(0).getData().getGoodsid())) {
                                    dynamicBeans.get(0).getData().setBought("1");
                                    dynamicAdapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case "COMMENT_ZAN":
                    // Comment likes go straight to the panel, which reads what it needs from the
                    // intent.
                    commentManager.updateSupports(intent);
                    break;
            }
        }
    };

    private void registerSystemReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("DELETE_DYNAMIC");
        intentFilter.addAction("DYNAMIC_ZAN");
        intentFilter.addAction("playing");
        intentFilter.addAction("paused");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        intentFilter.addAction("COMMENT_ZAN");
        // From Android 13 the receiver must declare its export state; it is kept to this app's own
        // broadcasts there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    // 加载用户登录状态
    private void loadUserState() {
        // Same key that start uses for the post id.
        dynamicId = getIntent().getStringExtra("id");
        // Without an id the post cannot be loaded, so finish is requested and a toast explains
        // why.
        if (dynamicId == null) {
            finish();
            CommonUtils.showToast(activity, "动态信息缺失");
        }

        UserBean currentUser = UserSession.loadCurrentUser(activity);
        // The user counts as logged in only when a saved user exists and its uid passes
        // isValidUid.
        loggedIn = currentUser != null && CommonUtils.isValidUid(currentUser.getUid());
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // The ListView is the swipe_target child that SwipeToLoadLayout pulls and scrolls.
        listView = swipeLayout.findViewById(R.id.swipe_target);

        // Inflated without a parent; it holds the post list, tip text, no-comment view and
        // highlighted comments, and stays hidden until loadDynamic succeeds.
        headView = LayoutInflater.from(activity).inflate(R.layout.head_dynamic_content, null);
        dynamicList = headView.findViewById(R.id.dynamic);
        tipText = headView.findViewById(R.id.tiptext);
        noCommentView = headView.findViewById(R.id.no_comment);
        wonderfulList = headView.findViewById(R.id.wonderfullist);
        wonderfulLayout = headView.findViewById(R.id.wonderfullayout);
        headView.setVisibility(View.GONE);

        keyboard = (EmoticonsKeyBoard) findViewById(R.id.ek_bar);

        // The panel needs these views before bindDynamic, which is why onCreate creates
        // commentManager before calling initViews.
        commentManager.initViews(tipText, keyboard, swipeLayout,
                headView, listView, wonderfulList, wonderfulLayout);
        // Only onNoData and onHasData act here: they switch the no-comment placeholder in the
        // header on and off.
        commentManager.bindDynamic(dynamicId, new CommentPanel.CommentListener() {
            @Override
            public void onLoaded(CommentListBean data) {
                //没有用
            }

            @Override
            public void onClose() {
                //没有用
            }

            @Override
            public void onNoData() {
                noCommentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHasData() {
                noCommentView.setVisibility(View.GONE);
            }
        });
        commentManager.setTitle("评论");
        commentManager.setExpanded(true);
    }

    /**
     * Takes a BaseActivity so that it can open with in_from_bottom; finish plays the matching
     * out_from_bottom.
     */
    public static void start(BaseActivity activity, String dynamicId) {
        Intent intent = new Intent(activity, DynamicContentActivity.class);
        intent.putExtra("id", dynamicId);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void loadDynamic() {
        String url = ApiEndpoints.feedInitUrl();
        url = ApiEndpoints.appendUserParams(activity, url);
        // The id is appended with a leading &, so the URL must already carry a query string once
        // appendUserParams has run.
        url += "&" + "id" + "=" + dynamicId;
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String body) throws Exception {
                DynamicContentBean dynamicBean = new Gson().fromJson(body, DynamicContentBean.class);
                // The post is accepted only when the body parses, error is "0", and data with a
                // non-null id is present; anything else closes the page with a toast.
                if (dynamicBean != null && "0".equals(dynamicBean.getError())
                        && dynamicBean.getData() != null && dynamicBean.getData().getId() != null) {
                    DynamicBean dynamic = dynamicBean.getData();
                    dynamicBeans.clear();
                    dynamicBeans.add(dynamic);
                    // A new adapter is built on each successful load and kept in dynamicAdapter,
                    // which the receiver redraws; before the first load it is null.
                    dynamicList.setAdapter(dynamicAdapter = new DynamicAdapter(activity, dynamicBeans, true));
                    headView.setVisibility(View.VISIBLE);
                } else {
                    finish();
                    CommonUtils.showToast(activity, "动态信息获取失败!");
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed request closes the page just as a bad response does.
                finish();
                CommonUtils.showToast(activity, "动态信息获取失败！");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_dynamic_content);
        commentManager = new CommentPanel(activity);
        loadUserState();
        initViews();
        // Starts the page in the refresh state; loadDynamic is called only from onRefresh.
        swipeLayout.setRefreshing(true);
        registerSystemReceiver();
        pageName = "动态内容页";
    }

    @Override
    public void onRefresh() {
        // A refresh reloads both the post and the comments, so pulling down also picks up edits to
        // the post.
        loadDynamic();
        commentManager.refresh();
    }

    @Override
    public void onLoadMore() {
        commentManager.loadMore();
    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Passes every touch to the panel together with the base result, and returns that result
        // unchanged.
        boolean flag = super.isTouchOutsideEditText(v, event);
        commentManager.interceptTouch(flag, v, event);
        return flag;
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including those from the receiver and from load failures, runs through here
        // and slides the page out to the bottom.
        overridePendingTransition(0, R.anim.out_from_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean eventBean) {
        // Runs on the main thread; only events with flag 1 reload the comments, and other flags
        // are ignored.
        if (eventBean.getFlag() == 1) {
            commentManager.refresh();
        }
    }
}
