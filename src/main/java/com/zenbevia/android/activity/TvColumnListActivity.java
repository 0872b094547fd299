/*
 * Shows a paged list of video columns under a header that holds a grid of type tags and a toggle
 * between most-viewed and newest order. Loading starts when the swipe layout enters its refreshing
 * state, which runs onRefresh. onRefresh fetches the tags, marks the one matching typeId and calls
 * reload, which resets paging and fetches page 1 through loadContents. Reaching the bottom of the
 * list calls onLoadMore for the next page. A tap on a tag or a sort toggle, and the login, payment
 * or user broadcasts, restart paging.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.tv.TvTagAdapter;
import com.zenbevia.android.adapter.tv.list.ColumnListAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.index.TapBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.data.ContentListApi;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 视频栏目列表
 */

public class TvColumnListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

    SimpleTopbar topbar;

    SwipeToLoadLayout swipeLayout;
    ListView listView;
    View headView;
    View hotestView, newestView;
    NoScrollGridView tagGridView;

    ColumnListAdapter listAdapter;
    TvTagAdapter tagAdapter;
    /**
     * Items shown by listAdapter; replaced by the first page's list and appended to by later
     * pages, so the adapter is handed this reference again after each load.
     */
    ArrayList<ContentBean> contents = new ArrayList<>();
    /**
     * Tags in the header grid; replaced whenever onRefresh gets a non-empty tag response.
     */
    ArrayList<TapBean> tags = new ArrayList<>();

    TvColumnListActivity activity;

    /**
     * Type filter sent with every content request; starts from the "typeid" extra and follows tag
     * taps.
     */
    String typeId;
    /**
     * Either "hits" or "inputtime", set by selectSort and sent with every request.
     */
    String sortType;

    /**
     * Restarts the full load, tags included, by putting the layout into its refreshing state,
     * which runs onRefresh.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * Maps the toggle to its request sort key and keeps exactly one of the two header views
     * selected; it does not load, so callers reload afterwards.
     */
    private void selectSort(boolean ishotest) {
        sortType = ishotest ? "hits" : "inputtime";
        hotestView.setSelected(ishotest);
        newestView.setSelected(!ishotest);
    }

    private void initTagView(View righView) {
        tagGridView = righView.findViewById(R.id.taglist);
        tagAdapter = new TvTagAdapter(activity, tags);
        tagGridView.setAdapter(tagAdapter);
        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlights the tapped tag, switches the type filter to it and restarts paging;
                // positions outside the current tag list are ignored.
                if (tags != null && i < tags.size()) {
                    tagAdapter.setMode(i);
                    typeId = tags.get(i).getTypeid();
                    reload();
                }
            }
        });

        hotestView = righView.findViewById(R.id.hotest);
        newestView = righView.findViewById(R.id.newest);
        hotestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(true);
                reload();
            }
        });

        newestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(false);
                reload();
            }
        });

        // Starts with most-viewed selected and does not load, because the first load comes from
        // onRefresh.
        selectSort(true);
    }


    @SuppressLint("WrongViewCast")
    private void initViews() {
        ThemeRootView rootView1 = (ThemeRootView) findViewById(R.id.rootView);
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setTitle("全部视频栏目");

        // The swipe layout comes from the theme root view, and its swipe_target child is the list
        // that takes the header and the adapter.
        swipeLayout = rootView1.swipeToLoadLayout;
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);

        topbar.setBackListener(activity);
        // Inflated without a parent and wired by initTagView, then added as a header before
        // setAdapter.
        headView = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelistlist, null);

        initTagView(headView);
        listView.addHeaderView(headView);
        listAdapter = new ColumnListAdapter(activity, contents);
        listView.setAdapter(listAdapter);
        // Stays hidden until the first finishLoading, so the tags and toggles do not appear before
        // any data.
        headView.setVisibility(View.GONE);
    }

    private void initData() {
        typeId = getIntent().getStringExtra("typeid");
        pageName = "全部视频栏目";
    }

    public static void start(Context context, String typeId) {
        Intent intent = new Intent(context, TvColumnListActivity.class);
        intent.putExtra("typeid", typeId);
        context.startActivity(intent);
    }


    /**
     * Pages loaded so far; each request asks for pageIndex + 1, so 0 means nothing has loaded yet.
     */
    int pageIndex = 0;
    /**
     * Parsed total from the last response, compared with contents.size() as an item count; 0 means
     * unknown.
     */
    int totalPages = 0;
    /**
     * Bumped by each reload so that responses to earlier requests can be recognised and dropped.
     */
    int loadGeneration = 0;

    private void loadContents() {


        // Stops once the loaded items reach the total. With a total of 45 and pages of 20, the
        // call after 20, 40 and 45 items ends here with the finished toast. A zero total skips the
        // check, so a reload always requests.
        if (contents.size() >= totalPages && totalPages != 0) {
            finishLoading();
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }


        // Captured per request. If a tag tap moves loadGeneration from 1 to 2 while page 2 is in
        // flight, the old response is ignored.
        final int generation = loadGeneration;
        ContentListApi.getSortedList(activity, typeId, pageIndex + 1, sortType, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                finishLoading();
                CommonUtils.showToast(activity, "获取栏目列表数据失败~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                // Indicators are cleared before the staleness check, so they also stop for
                // discarded responses.
                finishLoading();
                if (generation != loadGeneration) {
                    return;
                }
                Gson gson = new Gson();
                ContentlistListBean bean = gson.fromJson(result, ContentlistListBean.class);
                // A response without a total changes nothing, and an empty page only clears the
                // list when it is page 1.
                if (bean != null && CommonUtils.isNotEmpty(bean.getTotal())) {
                    ArrayList<ContentBean> contLst = bean.getLists();
                    if (contLst != null && contLst.size() > 0) {
                        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                            @Override
                            public void onDoubleClick() {
                                listView.smoothScrollToPosition(0);
                            }
                        });
                        totalPages = CommonUtils.toInt(bean.getTotal());
                        if (pageIndex == 0) {
                            contents = contLst;
                        } else {
                            contents.addAll(contLst);
                        }
                        // Positions count the header as row 0. After appending, the list scrolls
                        // one row past the old last visible row, e.g. from 12 to 13, to reveal new
                        // items; first pages do not scroll.
                        int preLastIndex = listView.getLastVisiblePosition();
                        listAdapter.setItems(contents);
                        if (preLastIndex != 0 && pageIndex != 0) {
                            listView.smoothScrollToPosition(preLastIndex + 1);
                        }
                        // Advanced only when items arrived, so an error or an empty page retries
                        // the same page.
                        pageIndex++;
                    } else if (pageIndex == 0) {
                        contents = new ArrayList<>();
                        listAdapter.setItems(contents);
                    }
                }
            }
        });
    }


    private void reload() {
        loadGeneration++;
        pageIndex = 0;
        totalPages = 0;
        loadContents();
    }

    /**
     * Ends both the refresh and the load-more animations and shows the header hidden by initViews
     * and onRefresh.
     */
    private void finishLoading() {

        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        headView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorelistlist);

        activity = this;
        initData();
        initViews();
        // Entering the refreshing state triggers onRefresh, which performs the first load.
        swipeLayout.setRefreshing(true);
        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swallows the exception unregisterReceiver throws for a receiver that is not registered.
        try {
            unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public void onRefresh() {
        // The header stays hidden until finishLoading runs after this refresh.
        headView.setVisibility(View.GONE);
        String beanUrl = ApiEndpoints.appendUserParams(activity, ApiEndpoints.videoTypeUrl());
        Logger.logMessage("url:" + beanUrl);
        requestCached(beanUrl, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Type listType = new TypeToken<ArrayList<TapBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<TapBean> list = gson.fromJson(result, listType);
                if (list != null && list.size() > 0) {
                    tagGridView.setVisibility(View.VISIBLE);
                    tags = list;
                    tagAdapter.setItems(tags);
                    // 选中当前类型
                    if (CommonUtils.isNotEmpty(typeId)) {
                        for (int i = 0; i < tags.size(); i++) {
                            if (typeId.equals(tags.get(i).getTypeid())) {
                                tagAdapter.setMode(i);
                                break;
                            }
                        }
                    }
                    // Content reloads only once tags arrive; with no tags the old items stay and
                    // only the indicators stop.
                    reload();
                } else {
                    tagGridView.setVisibility(View.GONE);
                    finishLoading();
                }
            }
        });
    }

    /**
     * loadContents itself returns early once all items are in.
     */
    @Override
    public void onLoadMore() {
        loadContents();
    }

}
