/*
 * Shows paged news search results for one keyword in a RecyclerView, keeping the rows inside
 * SearchResultAdapter rather than in a field here. Pull-to-refresh resets pageIndex and total and
 * loads page one, while load-more asks for the next page of 21 until the adapter holds total rows.
 * A reply with error 0 replaces or extends the adapter's rows, anything else clears them, and the
 * empty view is shown or hidden to match.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.search.SearchResultAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.Response;
import com.zenbevia.android.bean.gson.RowData;
import com.zenbevia.android.bean.gson.search.NewsBean;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索结果新闻列表
 */
public class SearchResultNewsListActivity extends ImmesionThemeActivity implements
        OnRefreshListener, OnLoadMoreListener {

    // 搜索关键字
    String keyword;
    // 列表项类别
    String flag;

    /**
     * Same object as this, set in onCreate before initViews, which passes it to the top bar, the
     * layout manager and the adapter's callers.
     */
    SearchResultNewsListActivity activity;

    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;

    BackTitleTopbar topbar; // 标题栏

    /**
     * Sole store of the loaded rows; loadData reads its item count for the end-of-list check.
     */
    private SearchResultAdapter adapter;

    // 当前页的索引
    int pageIndex = 0;

    /**
     * Server-reported row count; 0 means unknown and turns off the end-of-list check.
     */
    int total = 0;

    /**
     * Activity是否已经被销毁
     */
    private boolean destroyed = false;

    private void readIntentExtras() {
        // launch puts only the keyword extra, so flag stays null when the screen is started
        // through it.
        flag = getIntent().getStringExtra("flag");
        keyword = getIntent().getStringExtra("keyword");
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        ThemeRootView rootView = (ThemeRootView) findViewById(R.id.rootView);

        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        topbar.setTitle(keyword);

        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        recyclerView = (RecyclerView) swipeLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The keyword is the only extra; it becomes both the title and the search term.
     */
    public static void launch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultNewsListActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srlist_news);
        activity = this;
        readIntentExtras();
        // initViews assigns swipeLayout, so it must run before the automatic refresh that follows,
        // which calls onRefresh to load page one.
        initViews();
        // 自动刷新
        swipeLayout.setRefreshing(true);
        pageName = "搜索结果新闻列表";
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
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData() {
        // Example: with total 50 and 21 rows per page, pages one to three give 21, 21 and 8 rows,
        // so the fourth call only shows the finish toast.
        if (total != 0 && adapter.getItems().size() >= total) {
            CommonUtils.showToast(activity, getString(R.string.finish));
            stopRefreshing();
            return;
        }
        try {
            String url = ApiEndpoints.appendUserParams(activity,
                    ApiEndpoints.searchNewsUrl());
            // pageIndex counts loaded pages, so the first request sends page=1; the keyword is
            // URL-encoded as UTF-8.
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
                    Response<RowData<NewsBean>> response = new Gson().fromJson(result,
                            new TypeToken<Response<RowData<NewsBean>>>() {
                            }.getType());
                    // A null reply or a non-zero error clears the adapter, even during load-more,
                    // and leaves pageIndex and total unchanged.
                    if (response != null && response.getError() == 0) {
                        // Checked before the increment below, so 0 here means the first page,
                        // whose rows replace the old ones.
                        if (pageIndex == 0) {
                            adapter.setNewItems(response.getData().getRows());
                        } else {
                            adapter.addItems(response.getData().getRows());
                        }
                        pageIndex++;
                        // Each successful reply overwrites total with the server's latest figure.
                        total = response.getData().getTotal();
                        empty = false;
                    } else {
                        adapter.setNewItems(new ArrayList<NewsBean>());
                    }

                    if (empty) {
                        // empty is false after any reply with error 0, even when that reply
                        // carries no rows.
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRefreshing() {
        // Ends both indicators, since one loadData call serves both refresh and load-more.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }
}
