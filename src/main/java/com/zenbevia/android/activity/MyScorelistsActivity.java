/*
 * Lists the collections the user created for the model id given at launch, with pull-to-refresh
 * and load-more paging. onCreate sets the title from the model id, builds the views, starts the
 * first load directly and registers a receiver. When one of the listed create, edit, remove or add
 * broadcasts arrives, the receiver reloads the list through the refresh gesture, and onDestroy
 * unregisters it. Loading keeps a page counter, the reported total and the accumulated list in
 * fields shared with the network callbacks.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ScoreListAdapter2;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.data.ModelListApi;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/**
 * 我创建的谱集
 */
public class MyScorelistsActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {
    MyScorelistsActivity activity;
    SimpleTopbar topbar;
    ListView listView;
    SwipeToLoadLayout swipeLayout;
    /**
     * Total reported by the last non-empty response; it is 0 after a refresh, which turns off the
     * end-of-list check.
     */
    int total;
    /**
     * Null until the first page returns; that page's list becomes this field itself, and later
     * pages are appended to it.
     */
    ArrayList<ContentBean> contents;
    ScoreListAdapter2 adapter;
    //数据
    int page = 0;   //当前页数
    String modelId;  //模型id
    String title = "";  //谱集或曲集
    /**
     * Calling setRefreshing(true) makes the layout run onRefresh, so each of these broadcasts
     * reloads the list from page 1.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "CREATE_SCORELIST":    //创建新谱集
                case "MODIFY_SCORELIST":    //编辑新谱集
                case "CREATE_SONGLIST":    //创建新曲集
                case "MODIFY_SONGLIST":    //编辑新曲集
                case "DELETE_ALBUM":       //删除相册
                case "REMOVE_FROM_SCORELIST":    //谱集移除谱子
                case "REMOVE_FROM_SONGLIST":    //谱集移除歌曲
                case "ADDTO_SONG":          //歌曲添加谱子
                case "ADDTO_SCORE":         //谱子添加歌曲
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myscorelists);
        activity = this;
        // Must be present, since equals is called on it below; model id 24 switches the title from
        // 谱集 to 曲集.
        modelId = getIntent().getStringExtra("modelid");
        title = "谱集";
        if (modelId.equals("24"))
            title = "曲集";
        initViews();
        loadContents();
        registerRefreshReceiver();
    }

    private void initViews() {
        ThemeRootView themeRootView = (ThemeRootView) findViewById(R.id.rootView);
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        topbar.setTitle("我的" + title);
        pageName = "我的" + title;
        swipeLayout = themeRootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        // contents is still null here, so the adapter gets the list through setContents once data
        // arrives.
        adapter = new ScoreListAdapter2(activity, false, contents,modelId);
        listView.setAdapter(adapter);
    }

    private void loadContents() {
        // The null check covers the first call, before any response. With a known total, a
        // load-more once the list holds that many items only stops the indicators and shows the
        // finish toast.
        if (contents != null && (contents.size() >= total && total != 0)) {
            stopLoading();
            CommonUtils.showToast(activity, activity.getString(R.string.finish));
            return;
        }
        ModelListApi.getModelList(activity, modelId, page + 1, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopLoading();
                CommonUtils.showToast(activity, "获取我创建的" + title + "失败~");
            }

            @Override
            public void onFinished(String json) throws Exception {
                stopLoading();
                hideLoadingView();
                ContentlistListBean res = new Gson().fromJson(json, ContentlistListBean.class);
                // A response with no total is ignored entirely, leaving the list, page and total
                // as they were.
                if (res != null && CommonUtils.isNotEmpty(res.getTotal())) {
                    ArrayList<ContentBean> contents = res.getLists();
                    if (contents != null && contents.size() > 0) {
                        total = CommonUtils.parseInt(res.getTotal());
                        // On page 0 the response list replaces the field, which is how a refresh
                        // drops the old rows; later pages are appended.
                        if (page == 0) {
                            MyScorelistsActivity.this.contents = contents;
                        } else {
                            MyScorelistsActivity.this.contents.addAll(contents);
                        }
                        // Read before the adapter gets the longer list, so for later pages the
                        // view scrolls one past it to show the first new row. page is incremented
                        // after this check, so page != 0 here means this is not the first page.
                        int index = listView.getLastVisiblePosition();
                        adapter.setContents(MyScorelistsActivity.this.contents);
                        if (index!=0 && page!=0){
                            listView.smoothScrollToPosition(index+1);
                        }
                        page++;
                    } else {
                        // An empty first page shows an empty list; an empty later page changes
                        // nothing.
                        if (page == 0) {
                            MyScorelistsActivity.this.contents = new ArrayList<>();
                            adapter.setContents(MyScorelistsActivity.this.contents);
                        }
                    }
                }
            }
        });
    }

    /**
     * The modelid extra is required, because onCreate calls equals on it.
     */
    public static void start(BaseActivity activity, String modelId) {
        Intent intent = new Intent(activity, MyScorelistsActivity.class);
        intent.putExtra("modelid", modelId);
        activity.startActivity(intent);
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CREATE_SCORELIST");
        intentFilter.addAction("MODIFY_SCORELIST");
        intentFilter.addAction("CREATE_SONGLIST");
        intentFilter.addAction("MODIFY_SONGLIST");
        intentFilter.addAction("DELETE_ALBUM");
        intentFilter.addAction("REMOVE_FROM_SCORELIST");
        intentFilter.addAction("REMOVE_FROM_SONGLIST");
        intentFilter.addAction("ADDTO_SONG");
        intentFilter.addAction("ADDTO_SCORE");
        // Registered in onCreate and unregistered in onDestroy, where any exception from
        // unregistering is swallowed.
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Clears both indicators, whichever gesture started the load.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Resetting total to 0 lets the request go out even when the list had already reached the old
     * total.
     */
    @Override
    public void onRefresh() {
        page = 0;
        total = 0;
        loadContents();
    }

    @Override
    public void onLoadMore() {
        loadContents();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
    }
}
