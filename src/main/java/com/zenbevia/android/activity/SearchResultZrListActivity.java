/*
 * Shows a keyword's search results of type "gangqinjia" in a three-column grid topped by a thin
 * divider header. Pull-to-refresh resets pageIndex and total and loads page one, while load-more
 * appends pages of 21 to zhengrenList until its size reaches the server's total. After each reply
 * the whole list is handed to ZhengrenSearchAdapter, and the empty view is shown or hidden from
 * the result.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.adapter.zhengren.ZhengrenSearchAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;
import com.zenbevia.android.bean.gson.zhengren.ZrSerachBean;
import com.zenbevia.android.ui.gridlistview.HeaderGridView;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索结果列表 - 钢琴家
 */
public class SearchResultZrListActivity extends ImmesionThemeActivity implements
        OnRefreshListener, OnLoadMoreListener {

    // 搜索关键字
    String keyword;

    /**
     * Same object as this, set in onCreate before initViews, which passes it to the top bar, the
     * adapter and the header view.
     */
    SearchResultZrListActivity activity;

    SwipeToLoadLayout swipeLayout;
    HeaderGridView gridView;

    ArrayList<ContentBean> contentList;
    BackTitleTopbar topbar; // 标题栏
    /**
     * Holds a ZhengrenSearchAdapter, created with no items; loadData passes it zhengrenList after
     * every reply.
     */
    ContentListAdapter adapter;

    // 当前页的索引
    int pageIndex = 0;

    int total = 0;

    /**
     * Activity是否已经被销毁
     */
    private boolean destroyed = false;

    /**
     * Rows loaded so far; starts empty, is replaced by page one and extended by later pages, and
     * its size drives the end-of-list check.
     */
    private ArrayList<ZhengrenBean> zhengrenList = new ArrayList<ZhengrenBean>();

    /**
     * Keeps the dialog reported by RankView in currentDialog, a field this class inherits.
     */
    private final RankView.RankDialogCallback dialogCallback = new RankView.RankDialogCallback() {

        @Override
        public void onDialogReady(AlertDialog dialog) {
            currentDialog = dialog;
        }
    };

    @SuppressLint("WrongViewCast")
    private void initViews() {
        ThemeRootView rootView = (ThemeRootView) findViewById(R.id.rootView);

        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        topbar.setTitle(keyword);

        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        // The adapter starts without items; loadData supplies them through setItems.
        adapter = new ZhengrenSearchAdapter(activity, null);

        gridView = (HeaderGridView) swipeLayout.findViewById(R.id.swipe_target);
        gridView.setNumColumns(3);
        // 分割线的下边距，同时用作列表底部的padding
        int padding_margin_top_bottom = getResources().getDimensionPixelOffset(R.dimen.p5);

        // 为gridview设置顶部分割线
        View headerSplitLineView = new View(activity);
        // The header is a plain View, full width and R.dimen.p05 tall, filled with the colour
        // 0xfff5f5f5, shown above the first row of the grid.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelOffset(R.dimen.p05));
        // One spacing value serves as the divider's bottom margin and the grid's bottom padding,
        // so the gap under the header matches the gap at the end of the list.
        layoutParams.setMargins(0, 0, 0, padding_margin_top_bottom);
        headerSplitLineView.setLayoutParams(layoutParams);
        headerSplitLineView.setBackgroundColor(0xfff5f5f5);
        gridView.addHeaderView(headerSplitLineView);
        gridView.setAdapter(adapter);
        gridView.setPadding(0, 0, 0, padding_margin_top_bottom);
    }

    public static void launch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultZrListActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srlist_zr);
        activity = this;
        readIntentExtras();
        // readIntentExtras must run before initViews, which uses keyword as the title, and
        // initViews before the refresh below, since it assigns swipeLayout.
        initViews();
        // 自动刷新
        swipeLayout.setRefreshing(true);
        pageName = "搜索结果钢琴家列表";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onRefresh() {
        // 加载第一页数据
        pageIndex = 0;
        total = 0;
        // With total back at 0 the end-of-list check in loadData is skipped for this request.
        loadData();
    }

    private void readIntentExtras() {
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData() {
        // Example: total 50 with pages of 21 gives 21, 42 and then 50 rows, after which a
        // load-more only shows the finish toast.
        if (total != 0 && zhengrenList.size() >= total) {
            CommonUtils.showToast(activity, getString(R.string.finish));
            stopRefreshing();
            return;
        }
        try {
            // The type filter is appended right after the user parameters; the first request, with
            // pageIndex 0, sends page=1 and num=21, with the keyword URL-encoded as UTF-8.
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.searchUrl()) + "&typeid=gangqinjia";
            url += "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page="
                    + (pageIndex + 1) + "&num=21";
            Logger.logMessage("url:" + url);
            activity.requestCached(url, new OkDownloader.DownloadCallback() {

                @Override
                public void onError(Exception e) {
                    stopRefreshing();
                    CommonUtils.showToast(activity, "搜索失败~");
                }

                @Override
                public void onFinished(String result) throws Exception {
                    stopRefreshing();

                    boolean empty = true;
                    ZrSerachBean bean = new Gson().fromJson(result, ZrSerachBean.class);
                    if (bean != null && bean.getLists() != null
                            && bean.getLists().size() > 0) {
                        ArrayList<ZhengrenBean> items = bean.getLists();
                        // 如果是第一页，直接赋值，如果不是第一页，即是loadmore，只需将items加入已有的列表即可
                        if (pageIndex == 0) {
                            // pageIndex still holds the count before this reply, so 0 means the
                            // first page and its list replaces the old one.
                            zhengrenList = items;
                        } else {
                            zhengrenList.addAll(items);
                        }
                        pageIndex++;
                        // Each successful reply overwrites total with the server's figure.
                        total = CommonUtils.toInt(bean.getTotal());
                        empty = false;
                    } else {
                        // An empty or unparsable reply clears the whole list and shows the empty
                        // view only on the first page; during load-more the loaded rows stay.
                        // `pageIndex` and `total` keep their values.
                        if (pageIndex == 0) {
                            zhengrenList = new ArrayList<ZhengrenBean>();
                        }
                        empty = zhengrenList.isEmpty();
                    }
                    // Called on both branches, so the adapter always shows the current
                    // zhengrenList, including a freshly cleared one.
                    adapter.setItems(zhengrenList);

                    if (empty) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                }
            });
        } catch (Exception e) {
            // Encoding failures and exceptions thrown while starting the request are only printed.
            e.printStackTrace();
        }
    }

    private void stopRefreshing() {
        // Ends both indicators because one loadData call serves both refresh and load-more.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }
}
