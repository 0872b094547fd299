/*
 * Shows paged course items for one model id in a pull-to-refresh ListView. loadContents requests
 * page pageIndex + 1, then replaces or extends contentList depending on pageIndex. onRefresh and
 * the login, payment and user broadcasts reset pageIndex to 0, while onLoadMore just asks for the
 * next page. totalCount from the latest response decides when no more pages are requested, and
 * stopRefreshing clears both swipe indicators after each outcome.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.adapter.tv.list.ColumnListAdapter;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/**
 * 高级课程列表
 */
public class TvVipListActivity extends ImmesionThemeActivity implements
        OnRefreshListener, OnLoadMoreListener {

    TvVipListActivity activity;

    private SimpleTopbar topBar;
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;

    private ColumnListAdapter listAdapter;

    private ArrayList<ContentBean> contentList;

    private String modelId;

    /**
     * The "modelid" key must match the one read in readModelId.
     */
    public static void start(Context context, String modelid) {
        Intent intent = new Intent(context, TvVipListActivity.class);
        intent.putExtra("modelid", modelid);
        context.startActivity(intent);
    }

    /**
     * swipeLayout and the ListView come from the ThemeRootView, not straight from the layout; the
     * adapter is created while contentList is still null.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        ThemeRootView rootView = (ThemeRootView) findViewById(R.id.rootView);

        topBar = (SimpleTopbar) findViewById(R.id.topbar);
        topBar.setTitle("精品课");
        topBar.setBackListener(activity);
        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(TvVipListActivity.this);
        swipeLayout.setOnLoadMoreListener(TvVipListActivity.this);
        listView = (ListView) swipeLayout
                .findViewById(R.id.swipe_target);

        listAdapter = new ColumnListAdapter(activity, contentList);
        listView.setAdapter(listAdapter);
    }

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent arg1) {
            String action = arg1.getAction();
            switch (action) {
                // These actions reset pageIndex, so the list is reloaded from the first page.
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                case "USER_EXIST":
                    pageIndex = 0;
                    loadContents();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_tvtyperecommend);

        // modelId must be read before any load builds the URL. onCreate never calls loadContents
        // itself; loading is started by the swipe listener callbacks or the broadcasts, and
        // setRefreshing(true) shows the indicator.
        readModelId();
        initViews();
        swipeLayout.setRefreshing(true);
        pageName = "精品课";

        registerLoginReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadContents();
    }

    private void readModelId() {
        modelId = getIntent().getStringExtra("modelid");
    }

    @Override
    public void onLoadMore() {
        loadContents();
    }

    /**
     * pageIndex counts pages loaded since the last reset; totalCount is the item total the server
     * last reported.
     */
    int pageIndex = 0;
    int totalCount = 0;

    private void loadContents() {
        // Once at least totalCount items are held, this stops without a request, except when
        // pageIndex is 0. Example: with totalCount 20 and pages of 10, after two loads pageIndex
        // is 2 and the size is 20, so the next load-more only shows the finish toast.
        if (contentList != null && pageIndex != 0 && contentList.size() >= totalCount) {
            CommonUtils.showToast(activity, getString(R.string.finish));
            stopRefreshing();
        } else {
            // Page numbers sent to the server start at 1, so pageIndex 0 requests page=1.
            final String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.vipUrl())
                    +"&modelid=" +modelId + "&page=" + (pageIndex + 1);
            Logger.logMessage("url:" + url);
            requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    stopRefreshing();
                    CommonUtils.showToast(activity, "获取精品课列表失败~");
                }

                @Override
                public void onFinished(String json) throws Exception {
                    stopRefreshing();

                    ContentlistListBean bean = new Gson().fromJson(json, ContentlistListBean.class);
                    ArrayList<ContentBean> data = bean.getLists();

                    // An empty or missing list changes nothing, so pageIndex does not advance and
                    // the same page is requested next time.
                    if (data != null && data.size() > 0) {
                        topBar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                            @Override
                            public void onDoubleClick() {
                                listView.smoothScrollToPosition(0);
                            }
                        });
                        // totalCount is refreshed from every non-empty response through
                        // CommonUtils.toInt.
                        totalCount = CommonUtils.toInt(bean.getTotal());
                        if (pageIndex == 0) {
                            contentList = data;
                        } else {
                            contentList.addAll(data);
                        }
                        // The last visible position is read before the adapter is updated; on
                        // later pages the list then scrolls one row past it, toward the appended
                        // rows. Example: if row 9 was last visible, it scrolls to row 10.
                        int currentListPosition = listView.getLastVisiblePosition();
                        listAdapter.setItems(contentList);
                        if (currentListPosition != 0 && pageIndex != 0) {
                            listView.smoothScrollToPosition(currentListPosition + 1);
                        }
                        pageIndex++;
                    }
                }
            });
        }
    }

    void registerLoginReceiver() {
        IntentFilter intf = new IntentFilter();
        intf.addAction("LOGIN_SUCCESS");
        intf.addAction("PAY_SUCCESS");
        intf.addAction("USER_EXIST");
        registerReceiver(loginReceiver, intf);
    }

    /**
     * Both indicators are cleared because the same load path serves refresh and load-more.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }
}
