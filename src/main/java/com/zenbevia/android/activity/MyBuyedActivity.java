/*
 * Shows the courses the user has bought, split into a live tab (index 0) and a content tab (index
 * 1), each backed by its own ListView and adapter. The live list sits inside a SwipeToLoadLayout,
 * whose refresh and load-more callbacks page through the live endpoint, while the content list is
 * fetched in one request. Both request callbacks update an empty flag, then ask the tab helpers to
 * show or hide the empty view. A broadcast receiver registered in onCreate and removed in
 * onDestroy reacts to payment and live-state events.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.BoughtListAdapter;
import com.zenbevia.android.adapter.live.BoughtLiveAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.live.BoughtLiveListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.buy.BoughtListBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/**
 * 我购买的课程Activity
 *
 */
public class MyBuyedActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Taken from the root view, and only shown while the live tab is selected.
     */
    SwipeToLoadLayout swipeLayout;

    ListView liveListView;

    ListView contentListView;

    SimpleTopbar topbar;

    /**
     * Assigned at the start of onCreate before initViews runs, because the adapters and the topbar
     * back listener need it.
     */
    MyBuyedActivity self;

    /**
     * Null until the first non-empty live page arrives. Page 0 replaces the list and later pages
     * append to it.
     */
    ArrayList<ProductBean> products;
    BoughtLiveAdapter liveAdapter;

    ArrayList<ContentBean> contents;
    BoughtListAdapter contentAdapter;

    TextView liveTab, classTab;

    View liveLine, classLine;
    /**
     * 0 selects the live tab and 1 the content tab. It is first read from the launching intent and
     * then changed by the tab clicks.
     */
    int tabIndex;

    // true while the corresponding list has nothing to show, which selects the empty view
    boolean contentLoaded;
    boolean liveLoaded;

    /**
     * Set once a live page comes back empty. It is cleared only by onRefresh, so load-more stops
     * requesting until a refresh.
     */
    boolean liveEnded;
    /**
     * Counts the non-empty live pages loaded so far. The request asks for livePage + 1, so the
     * server pages start at 1.
     */
    int livePage = 0;

    /**
     * Both tab helpers are called, but each one acts only when tabIndex matches its own tab. The
     * empty view therefore follows the flag of the selected tab only.
     */
    private void refreshTabs() {
        liveTab.setSelected(tabIndex == 0);
        classTab.setSelected(tabIndex == 1);
        liveLine.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        classLine.setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);
        loadLiveTab();
        loadClassTab();
        swipeLayout.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        contentListView.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears both indicators, because either a refresh or a load-more may have started the live
     * request.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Does nothing unless the content tab is selected, so a content response that arrives while
     * the live tab is shown leaves the empty view alone.
     */
    private void loadClassTab() {
        if (tabIndex == 1) {
            if (contentLoaded) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    private void loadLiveTab() {
        if (tabIndex == 0) {
            if (liveLoaded) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    /**
     * Wires the tab clicks, the swipe listeners and both adapters, then applies the starting tab.
     * The live adapter gets products while it may still be null.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        ThemeRootView rootView = findViewById(R.id.rootView);
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(self);
        liveTab = findViewById(R.id.livetext);
        liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 0;
                refreshTabs();
            }
        });
        classTab = findViewById(R.id.classtext);
        classTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 1;
                refreshTabs();
            }
        });
        liveLine = findViewById(R.id.line1);
        classLine = findViewById(R.id.line2);
        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        liveListView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        contentListView = findViewById(R.id.listview);

        liveAdapter = new BoughtLiveAdapter(self, products);
        liveListView.setAdapter(liveAdapter);
        contentAdapter = new BoughtListAdapter(self, contents);
        contentListView.setAdapter(contentAdapter);
        refreshTabs();
    }

    /**
     * The index extra is read back by readTabIndex. Pass 0 for the live tab or 1 for the content
     * tab.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, MyBuyedActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Adds the user parameters to the purchase URL, then a fixed modelid, and requests it through
     * the cached request helper.
     */
    private void loadBoughtContents() {
        String url = ApiEndpoints.buyUrl();
        url = ApiEndpoints.appendUserParams(self, url);
        url = url + "&modelid=31";
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String paramString) throws Exception {
                BoughtListBean boughtListBean = new Gson().fromJson(paramString, BoughtListBean.class);
                // Marked empty first and cleared only when the response has a non-empty list. So
                // an empty list, a missing list or a null parse all end up showing the empty view.
                contentLoaded = true;
                if (boughtListBean != null) {
                    contents = boughtListBean.getLists();
                    if (contents != null && contents.size() > 0) {
                        contentLoaded = false;
                        contentAdapter.setItems(contents);
                    }
                }
                loadClassTab();
            }

            @Override
            public void onError(Exception e) {
                // On failure the empty flag and the list are left as they were.
                CommonUtils.showShortToast(self, "获取我购买的精品课失败~");
            }
        });
    }

    /**
     * Turns on the swipe refresh indicator before the content request. In this code only the live
     * callbacks and the ended branch turn it off again, through stopRefreshing.
     */
    private void reloadBoughtContents() {
        swipeLayout.setRefreshing(true);
        loadBoughtContents();
    }

    /**
     * For example, after a refresh livePage is 0, so the URL asks for page=1. A non-empty reply
     * replaces products and livePage becomes 1. The next load-more asks for page=2 and appends. An
     * empty reply sets liveEnded instead.
     */
    private void loadLiveContents() {
        if (!liveEnded) {
            String url = ApiEndpoints.buyGoodsUrl();
            url = ApiEndpoints.appendUserParams(self, url);
            url = url + "&page=" + (livePage + 1);
            Logger.logMessage("url:" + url);
            requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    stopRefreshing();
                    CommonUtils.showShortToast(self, "获取我购买的直播课失败~");
                }

                @Override
                public void onFinished(String paramString) throws Exception {
                    stopRefreshing();
                    // Only the first page can mark the live tab empty. An empty later page just
                    // ends the paging and keeps the rows already shown.
                    if (livePage == 0) {
                        liveLoaded = true;
                    }
                    BoughtLiveListBean boughtListBean = new Gson().fromJson(paramString, BoughtLiveListBean.class);
                    if (boughtListBean != null) {
                        ArrayList<ProductBean> productList = boughtListBean.getLists();
                        if (productList != null && productList.size() > 0) {
                            liveLoaded = false;
                            if (livePage == 0) {
                                products = productList;
                            } else {
                                products.addAll(productList);
                            }
                            // Read before setItems, so it still refers to the last row that was
                            // visible before the new page was added.
                            int curentPosition = liveListView.getLastVisiblePosition();
                            liveAdapter.setItems(products);
                            // after loading a further page, move on to the newly appended rows
                            if (livePage != 0 && curentPosition != 0) {
                                liveListView.smoothScrollToPosition(curentPosition + 1);
                            }
                            livePage++;
                        } else {
                            liveEnded = true;
                        }
                    }
                    loadLiveTab();
                }
            });
        } else {
            // The paging has ended, so no request is made. The indicators are cleared and the
            // finish message is shown.
            stopRefreshing();
            CommonUtils.showShortToast(self, getString(R.string.finish));
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Payment and exchange events reload the bought content list. Live start and end
            // events only turn on the refresh indicator.
            switch (action) {
                case "ACTION_EXCHANGE_SUCCESS":
                case "PAY_SUCCESS": {
                    reloadBoughtContents();
                    break;
                }
                case "START_LIVE":
                case "END_LIVE":
                case "LIVE_FINISH": {
                    swipeLayout.setRefreshing(true);
                    break;
                }
            }
        }
    };

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("START_LIVE");
        filter.addAction("END_LIVE");
        filter.addAction("LIVE_FINISH");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        // Registered in onCreate and unregistered in onDestroy. That pairing keeps the receiver
        // from outliving the activity.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybuyed);
        self = this;
        // Must run before initViews, because refreshTabs there depends on tabIndex.
        readTabIndex();
        initViews();
        registerPayReceiver();
        reloadBoughtContents();
        pageName = "我购买的课程";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception thrown while unregistering is caught and ignored, so destroy always
            // completes.
            unregisterReceiver(receiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onRefresh() {
        // Restarts the live paging from the first page and lifts the end marker, so the next
        // response replaces the list instead of appending to it.
        livePage = 0;
        liveEnded = false;
        loadLiveContents();
    }

    private void readTabIndex() {
        // Defaults to 0, so an intent without the extra opens on the live tab.
        tabIndex = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void onLoadMore() {
        // Keeps the current page count, so each call asks for the next page until liveEnded is
        // set.
        loadLiveContents();
    }
}
