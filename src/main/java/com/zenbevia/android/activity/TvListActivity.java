/*
 * Shows the latest programs of one video type as a paged list. The list header holds a short list
 * of recommended columns and an entry that opens TvColumnListActivity for the same type. The swipe
 * layout's refresh listener resets paging and requests both the first content page and the
 * recommendations, and reaching the bottom of the list fetches the next content page. Login,
 * payment and user broadcasts restart the refresh. pageIndex, totalPages and contents are shared
 * by the refresh and load-more paths.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.tv.list.ColumnListAdapter;
import com.zenbevia.android.adapter.tv.list.ProgramListAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.list.TvTypeListBean;
import com.zenbevia.android.bean.gson.tv.list.TypeRecommendBean;
import com.zenbevia.android.data.ContentListApi;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class TvListActivity extends ImmesionThemeActivity {

    private SimpleTopbar topbar;
    private ThemeRootView rootView;
    private ListView listView;

    private NoScrollListView columnListView;
    private ColumnListAdapter recommendAdapter;
    /**
     * Null until loadRecommend receives a video module; openColumn needs it to be non-empty.
     */
    private ArrayList<ContentBean> recommends;

    /**
     * Header entry that leads to the full column list.
     */
    private View allView;

    private TvListActivity activity;

    private ProgramListAdapter listAdapter;
    /**
     * Null until the first page arrives; loadContents checks for null before reading its size.
     */
    private ArrayList<ContentBean> contents;

    private String typeId;
    private String title;


    /**
     * Puts the layout back into its refreshing state, which reruns both loaders.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                    rootView.swipeToLoadLayout.setRefreshing(true);
                    break;
            }
        }
    };

    /**
     * Must run before initViews, which sets the topbar title from title.
     */
    private void readIntent() {
        title = getIntent().getStringExtra("title");
        typeId = getIntent().getStringExtra("typeid");
    }



    /**
     * Wires the recommended-columns list and the entry view found in the inflated header.
     */
    private void initColumnList(View headView) {
        columnListView = (NoScrollListView) headView.findViewById(R.id.columnlist);
        allView = headView.findViewById(R.id.allview);
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColumn();
            }
        });
        recommendAdapter = new ColumnListAdapter(activity, recommends);
        columnListView.setAdapter(recommendAdapter);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {

        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setTitle(title);
        topbar.setBackListener(activity);
        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                listView.smoothScrollToPosition(0);
            }
        });

        rootView = findViewById(R.id.newlayout);
        // The list is the swipe_target child of the root's swipe layout.
        listView = (ListView) rootView.swipeToLoadLayout.findViewById(R.id.swipe_target);

        View headView = LayoutInflater.from(activity).inflate(R.layout.head_tvtypelist, null);

        listView.addHeaderView(headView);
        initColumnList(headView);

        // 设置刷新监听
        rootView.swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadContents();
            }
        });
        rootView.swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only pageIndex is reset; totalPages keeps its old value until the first page
                // replaces it.
                pageIndex = 0;
                loadContents();
                loadRecommend();
            }
        });
        listAdapter = new ProgramListAdapter(activity, contents);
        listView.setAdapter(listAdapter);

        // Set last, after the listeners and the adapter exist, because it starts the first
        // refresh.
        rootView.swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * The type id and title extras are read back by readIntent.
     */
    public static void start(Context context, String typeId, String title) {
        Intent intent = new Intent(context, TvListActivity.class);
        intent.putExtra("typeid", typeId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * Pages loaded so far; each request asks for pageIndex + 1.
     */
    int pageIndex;
    /**
     * Parsed total from the last response, compared with contents.size() as an item count.
     */
    int totalPages;

    private void loadContents() {

        // On later pages, stops once the loaded items reach the total, e.g. 60 items against a
        // total of 60. The pageIndex check lets a refresh always fetch page 1.
        if (contents != null && pageIndex != 0 && contents.size() >= totalPages) {
            CommonUtils.showToast(activity, getString(R.string.finish));
            stopLoading(rootView.swipeToLoadLayout);
            return;
        }

        // Both callbacks stop the indicators, so the refresh animation ends with the content
        // request and not with loadRecommend.
        ContentListApi.getListByTypeId(activity, "30", typeId, pageIndex + 1, null, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopLoading(rootView.swipeToLoadLayout);
                CommonUtils.showToast(activity, "获取" + title + "最新列表失败~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                stopLoading(rootView.swipeToLoadLayout);
                Gson gson = new Gson();
                ContentlistListBean bean = gson.fromJson(result, ContentlistListBean.class);
                ArrayList<ContentBean> contentlst = bean.getLists();
                if (contentlst != null && contentlst.size() > 0) {
                    totalPages = CommonUtils.toInt(bean.getTotal());
                    // The first page replaces the list outright; later pages append.
                    if (pageIndex == 0) {
                        contents = contentlst;
                    } else {
                        contents.addAll(contentlst);
                    }
                    // Header counts as row 0. After appending, the list scrolls one row past the
                    // old last visible row, e.g. 12 to 13.
                    int preLastIndex = listView.getLastVisiblePosition();
                    listAdapter.setItems(contents);
                    if (preLastIndex != 0 && pageIndex != 0) {
                        listView.smoothScrollToPosition(preLastIndex + 1);
                    }
                    // Advanced only on non-empty pages, so an empty response retries the same
                    // page.
                    pageIndex++;
                }
            }
        });
    }


    /**
     * Appends typeid to the URL with user parameters and fetches it through the inherited
     * requestCached. A response without a video module keeps the earlier recommendations.
     */
    private void loadRecommend() {
        String beanUrl = ApiEndpoints.appendUserParams(activity, ApiEndpoints.videoTypeListUrl())
                + "&typeid=" + typeId;
        Logger.logMessage("url:" + beanUrl);
        requestCached(beanUrl, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {

                Gson gson = new Gson();
                TvTypeListBean bean = gson.fromJson(result, TvTypeListBean.class);
                if (bean != null) {
                    TypeRecommendBean moduleBean = bean.getVideo();
                    if (moduleBean != null) {
                        recommends = moduleBean.getLists();
                        recommendAdapter.setItems(recommends);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取" + title + "推荐列表失败~");
            }
        });
    }

    /**
     * The tap does nothing until at least one recommendation has loaded.
     */
    private void openColumn() {
        if (recommends != null && recommends.size() > 0) {
            TvColumnListActivity.start(activity, typeId);
        }
    }


    /**
     * Called from both content callbacks and from the early stop in loadContents.
     */
    private void stopLoading(SwipeToLoadLayout swipeLayout) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }


    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_tvlist);
        readIntent();
        initViews();
        pageName = "视频分类列表页";

        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Ignores the exception thrown for a receiver that was never registered.
        try {
            unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }

    }


}
