/*
 * Shows one keyword's paged search results for the content kind named by the "flag" extra, which
 * picks both the list adapter in initViews and the typeid sent by loadData. Pull-to-refresh resets
 * pageIndex and total and fetches page one, while load-more appends the next page of 20 until
 * items reaches the server's total. For "qupu" and "zhengqu" results, each loaded page starts a
 * downloaded-ids query whose answer comes back through handler. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, updates download marks, closes the rank dialog or
 * restarts the refresh.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.adapter.search.SearchTvAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索结果列表
 */
public class SearchResultListActivity extends ImmesionThemeActivity implements
        OnRefreshListener, OnLoadMoreListener {

    // 搜索关键字
    String keyword;
    // 列表项类别
    String flag;

    /**
     * Same object as this, assigned first in onCreate so that initViews and the anonymous
     * callbacks can pass it as a Context.
     */
    SearchResultListActivity activity;

    SwipeToLoadLayout swipeLayout;
    ListView listView;

    /**
     * Null until the first page arrives; page one replaces it with the parsed list, later pages
     * are appended to that list, and the whole list is then handed to the adapter.
     */
    ArrayList<ContentBean> items;
    BackTitleTopbar topbar; // 标题栏
    /**
     * Concrete type is chosen from flag in initViews; the handler and the receiver refresh it
     * after changing items.
     */
    ContentListAdapter adapter;
    /**
     * Set by rankDialogCallback when an adapter reports its rank dialog, so the receiver can
     * dismiss it once a new list has been created.
     */
    Dialog dialog;
    /**
     * Handles the results of the download queries started in loadData: what 1 comes from the
     * "qupu" query and what 2 from the "zhengqu" one. Both go to refreshAfterQuery with the
     * current items and adapter, and any other code is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int w = msg.what;
            if (w == 1) {// 曲谱
                DownloadHelper.refreshAfterQuery(msg, items, adapter);
            } else if (w == 2) {// 整曲
                DownloadHelper.refreshAfterQuery(msg, items, adapter);
            }
        }
    };

    // 当前页的索引
    int pageIndex = 0;

    /**
     * Total result count reported by the server; 0 means not yet known, so loadData does not stop
     * early before the first page arrives.
     */
    int total = 0;

    /**
     * Activity是否已经被销毁
     */
    private boolean destroyed = false;
    /**
     * Handles only the actions added in registerSystemReceiver; an action not listed in the switch
     * falls through and does nothing.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 需要判断 Activity 是否还存在
            if (destroyed || activity.isFinishing()) {
                // Skips broadcasts that arrive while the activity is finishing or after onDestroy
                // has run.
                return;
            }
            switch (intent.getAction()) {
                case "DOWNLOAD_SUCCESS":
                    updateDownloadStatus(intent, true);
                    break;
                case "DELETE_LOCAL":
                    // 删除了本地文件
                    updateDownloadStatus(intent, false);
                    break;
                case "ADDTO_NEW_SCORELIST":
                case "ADDTO_NEW_SONGLIST":
                    // 创建了列表，关闭弹窗
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // 以下三种情况均需要重新加载数据的，直接刷新
                case "USER_EXIST":
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                    // Turning on the refresh indicator starts a refresh, so onRefresh reloads the
                    // results from page one.
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    /**
     * Passed only to the song and score adapters; keeps the latest dialog they report in the
     * dialog field.
     */
    private final RankView.RankDialogCallback rankDialogCallback = new RankView.RankDialogCallback() {

        @Override
        public void onDialogReady(AlertDialog dialog) {
            SearchResultListActivity.this.dialog = dialog;
        }
    };

    /**
     * The receiver sees only these seven actions, so a new action handled in onReceive must also
     * be added here.
     */
    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADDTO_NEW_SONGLIST");
        filter.addAction("ADDTO_NEW_SCORELIST");
        filter.addAction("DELETE_LOCAL");
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        registerReceiver(receiver, filter);
    }

    private void readIntentExtras() {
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

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);

        // Each flag value gets its own adapter: "pudan" and "qudan" share the search
        // ContentListAdapter and differ only in its boolean argument, while "zhengqu" and "qupu"
        // also receive rankDialogCallback.
        switch (flag) {
            case "pudan":// 搜索谱单
                adapter = new com.zenbevia.android.adapter.search.ContentListAdapter(activity, items, true);
                break;
            case "qudan":// 搜索曲单
                adapter = new com.zenbevia.android.adapter.search.ContentListAdapter(activity, items, false);
                break;
            case "zhengqu":// 搜索整曲
                adapter = new com.zenbevia.android.adapter.song.SongAdapter(activity, items, rankDialogCallback);
                break;
            case "qupu":// 搜索曲谱
                adapter = new com.zenbevia.android.adapter.score.ScoreListAdapter(activity, items, rankDialogCallback, false);
                break;
            case "tv":// tv搜索
                adapter = new com.zenbevia.android.adapter.tv.list.ColumnListAdapter(activity, items);
                break;
            case "jiemu":// 搜索节目
                adapter = new SearchTvAdapter(activity, items);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Guards against clicks before the first page, when items is still null,
                        // and against positions outside the loaded list.
                        if (items == null || position >= items.size() || position < 0) {
                            return;
                        }
                        TvActivity.start(activity, items.get(position).getId());
                    }
                });
                break;
        }
        // The adapter was built while items was still null; loadData gives it rows later through
        // setItems.
        listView.setAdapter(adapter);
    }

    /**
     * Starts this screen; both extras are read back by readIntentExtras, and flag should be one of
     * the values handled in initViews and loadData.
     */
    public static void launch(Context context, String keyword, String flag) {
        Intent intent = new Intent(context, SearchResultListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srlist);
        // activity must be set before initViews, which passes it to the top bar and the adapters.
        activity = this;
        readIntentExtras();
        // initViews assigns swipeLayout, so it must run before the automatic refresh that follows.
        initViews();
        // 自动刷新
        swipeLayout.setRefreshing(true);
        // The page name embeds the flag, for example "搜索结果qupu列表" for score results.
        pageName = "搜索结果" + flag + "列表";

        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // ignored so teardown still completes.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        // 加载第一页数据
        pageIndex = 0;
        total = 0;
        // With total reset to 0, the end-of-list check in loadData is skipped for this request.
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData() {
        // Stops once every row is loaded: with total 45 and pages of 20, the third page brings
        // items to 45, so the next load-more only shows the finish toast.
        if (total != 0 && items != null && items.size() >= total) {
            stopRefreshing();
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }
        String url = ApiEndpoints.appendUserParams(activity,
                ApiEndpoints.searchUrl());
        // flag=tv时， typeid=video
        String typeid = "";
        // Maps flag to the server's typeid: "pudan" and "qupu" send "pu", "qudan" and "zhengqu"
        // send "qu", and "jiemu" and "tv" send "video".
        switch (flag) {
            case "pudan":
            case "qupu":
                typeid = "pu";
                break;
            case "qudan":
            case "zhengqu":
                typeid = "qu";
                break;
            case "jiemu":
            case "tv":
                typeid = "video";
                break;
        }
        try {
            // page is one-based while pageIndex counts loaded pages, so with pageIndex 0 this asks
            // for page=1 with 20 rows; URLEncoder turns a keyword such as "a b" into "a+b".
            url += "&typeid=" + typeid + "&flag=" + flag + "&keyword="
                    + URLEncoder.encode(keyword, "utf-8") + "&page="
                    + (pageIndex + 1) + "&num=20";
            Logger.logMessage("url:" + url);
            activity.requestCached(url, new OkDownloader.DownloadCallback() {

                @Override
                public void onError(Exception e) {
                    // Ends both the refresh and load-more animations; the loaded list, pageIndex
                    // and total stay unchanged.
                    stopRefreshing();
                    CommonUtils.showToast(activity, "搜索失败~");
                }

                @Override
                public void onFinished(String result) throws Exception {
                    // Stopped before parsing so the indicators end even if the JSON cannot be
                    // parsed.
                    stopRefreshing();
                    ContentlistListBean bean = new Gson().fromJson(result,
                            ContentlistListBean.class);

                    // A null reply or an empty lists value leaves items, pageIndex and total as
                    // they were, so a later load-more asks for the same page again.
                    if (bean != null && bean.getLists() != null
                            && bean.getLists().size() > 0) {
                        pageIndex++;
                        total = CommonUtils.toInt(bean.getTotal());
                        ArrayList<ContentBean> list = bean.getLists();
                        // pageIndex was just incremented, so 1 here means this reply is the first
                        // page and replaces the old list.
                        if (pageIndex == 1) {
                            items = list;
                        } else {
                            items.addAll(list);
                        }
                        // 记录当前最后一条可见item
                        int position = listView.getLastVisiblePosition();
                        adapter.setItems(items);
                        // position was taken before setItems, so after a load-more the list
                        // scrolls one row past the last row seen, into the new rows; a position of
                        // -1 is not scrolled to.
                        if (pageIndex != 1 && position != -1) {
                            listView.smoothScrollToPosition(position + 1);
                        }

                        // 查询下载状态
                        boolean isQupu = flag.equals("qupu");
                        boolean isZhengqu = flag.equals("zhengqu");
                        if (isQupu) {
                            // Only score and song results carry a download state; the query covers
                            // the whole items list, not just the new page, and answers through
                            // handler with what 1 or 2.
                            DownloadHelper.queryDownloadedIdsAsync(
                                    activity,
                                    "29",
                                    items,
                                    1,
                                    handler);
                        }
                        if (isZhengqu) {
                            DownloadHelper.queryDownloadedIdsAsync(
                                    activity,
                                    "21",
                                    items,
                                    2,
                                    handler);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches the encoding exception URLEncoder declares and anything thrown while
            // starting the request; the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Called on every path that ends a load, because the same loadData serves both pull-to-refresh
     * and load-more.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    // 下载成功或删除本地文件后，更新对应条目的下载状态
    private void updateDownloadStatus(Intent intent, boolean success) {
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        // Does nothing unless flag and both extras are non-empty; modelid must match the current
        // list kind, "29" for "qupu" and "21" for "zhengqu", the same codes passed to the download
        // queries in loadData.
        if (CommonUtils.isNotEmpty(flag) && CommonUtils.isNotEmpty(modelid)
                && CommonUtils.isNotEmpty(id)) {
            boolean isQupu = flag.equals("qupu") && modelid.equals("29");
            boolean isZhengqu = flag.equals("zhengqu") && modelid.equals("21");
            if ((isQupu || isZhengqu) && items != null) {
                for (int i = 0; i < items.size(); i++) {
                    // Every row with the matching id is updated, duplicates included: a download
                    // marks it 3, and a deleted local file resets it to 0.
                    if (items.get(i).getId().equals(id)) {
                        items.get(i).setDownload_status(
                                success ? 3 : 0);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
