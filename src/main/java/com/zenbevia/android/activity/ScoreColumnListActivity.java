/*
 * Shows a paged list of score columns or radio stations, chosen by the isScore extra, which
 * switches the endpoint, the header labels and the error text. Above the list sits a header with a
 * horizontal row of persons and at most two hot entries. The header stays hidden until the first
 * response arrives. onCreate reads the extras, builds the list with its header, and sets the swipe
 * layout refreshing. onRefresh resets paging and calls loadPage, and onLoadMore calls loadPage for
 * the next page. loadPage shares the page counter, the noMoreData flag and contentList with the
 * response callback: page 0 replaces the list and fills the header, later pages append, and an
 * empty page ends paging until the next refresh.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.HotRadioAdapter;
import com.zenbevia.android.adapter.score.PersonListAdapter;
import com.zenbevia.android.adapter.score.ScorelistBigAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/**
 * 谱列列表
 */

public class ScoreColumnListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

    SimpleTopbar topbar;

    SwipeToLoadLayout swipeLayout;
    /**
     * The swipe target inside the theme root's SwipeToLoadLayout, so pull-to-refresh and load-more
     * act on this list.
     */
    ListView listView;

    ScoreColumnListActivity self;

    ScorelistBigAdapter contentAdapter;
    ArrayList<ContentBean> contentList = new ArrayList<>();

    String title;
    String modelId;
    boolean isScore;

    PersonListAdapter personAdapter;
    RecyclerView personRecyclerView;
    ArrayList<PersonBean> personList = new ArrayList<>();
    //头部内容
    View headerView;
    HotRadioAdapter hotAdapter;
    private View hotListLayout;
    private NoScrollListView hotList;
    private TextView allTip, hotTip;
    //页码
    int page = 0;
    /**
     * Set when a response brings no items and cleared only by onRefresh; while set, loadPage sends
     * no request.
     */
    boolean noMoreData = false;


    @SuppressLint("WrongViewCast")
    private void initViews() {
        ThemeRootView rootView = findViewById(R.id.rootView);
        topbar = findViewById(R.id.topbar);
        topbar.setTitle(title);
        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        listView = swipeLayout.findViewById(R.id.swipe_target);
        topbar.setBackListener(self);

        // Hidden at first and made visible by the first successful response, so an empty header is
        // not shown while loading.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_scorealbumlist, null);
        headerView.setVisibility(View.GONE);
        initHeaderView(headerView);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        // The adapter starts with the initial empty list; later lists reach it through updateData,
        // because page 0 replaces contentList with a new object.
        contentAdapter = new ScorelistBigAdapter(this, contentList, modelId, isScore);
        listView.setAdapter(contentAdapter);
    }

    //初始化头部内容
    private void initHeaderView(View header) {
        personRecyclerView = header.findViewById(R.id.personView);
        LinearLayoutManager manager = new LinearLayoutManager(self);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        personRecyclerView.setLayoutManager(manager);
        personAdapter = new PersonListAdapter(self);
        personRecyclerView.setAdapter(personAdapter);

        hotListLayout = header.findViewById(R.id.hotlistlayout);
        hotTip = header.findViewById(R.id.hottip);
        hotTip.setText(isScore ? "热门专栏" : "热门电台");
        allTip = header.findViewById(R.id.alltip);
        allTip.setText(isScore ? "全部专栏" : "全部电台");
        hotList = header.findViewById(R.id.hotlist);
        // Created without items; setItems supplies the hot entries once page 0 arrives.
        hotAdapter = new HotRadioAdapter(self, isScore, null);
        hotList.setAdapter(hotAdapter);
        header.findViewById(R.id.person_title);

    }

    private void readIntentExtras() {
        modelId = getIntent().getStringExtra("modelid");
        title = getIntent().getStringExtra("title");
        isScore = getIntent().getBooleanExtra("isScore", false);
        // pageName is set here rather than in onCreate because its value depends on the isScore
        // extra.
        pageName = isScore ? "曲谱专栏列表" : "电台列表";
    }


    public static void start(Context context, String id, String title, boolean isScore) {
        Intent intent = new Intent(context, ScoreColumnListActivity.class);
        intent.putExtra("modelid", id);
        intent.putExtra("title", title);
        intent.putExtra("isScore", isScore);
        context.startActivity(intent);
    }


    private void loadPage() {
        if (!noMoreData) {
            // For example, with page 0 the query ends in "&page=1&num=20"; after two loaded pages
            // it asks for page 3.
            String url = ApiEndpoints.appendUserParams(self, isScore ? ApiEndpoints.columnUrl() : ApiEndpoints.diantaiUrl())
                    + "&page=" + (page + 1) + "&num=" + 20;
            Logger.logMessage("url:" + url);
            requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception ex) {
                    // Both spinners stop; page and noMoreData are left unchanged, so the next pull
                    // or load-more retries the same page.
                    stopRefreshing();
                    CommonUtils.showToast(self, "获取" + (isScore ? "专栏" : "电台") + "列表数据失败~");
                }

                @Override
                public void onFinished(String str) throws Exception {
                    stopRefreshing();
                    Gson gson = new Gson();
                    ContentlistListBean listBean = gson.fromJson(str, ContentlistListBean.class);

                    // The header becomes visible on any parsed response, even one with no items.
                    headerView.setVisibility(View.VISIBLE);
                    if (listBean != null && listBean.getLists() != null
                            && listBean.getLists().size() > 0) {

                        ArrayList<ContentBean> nextLists = listBean.getLists();
                        // A double tap on the top bar scrolls the list back to its first row; the
                        // listener is set again on each non-empty page.
                        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                            @Override
                            public void onDoubleClick() {
                                listView.smoothScrollToPosition(0);
                            }
                        });
                        // The first page replaces the whole list and rebuilds the header, so a
                        // refresh drops everything loaded before.
                        if (page == 0) {
                            contentList = nextLists;
                            //添加headerview
                            ArrayList<PersonBean> persons = listBean.getYinyueren();
                            if (persons == null || persons.size() == 0) {
                                personRecyclerView.setVisibility(View.GONE);
                            } else {
                                personRecyclerView.setVisibility(View.VISIBLE);
                                personList = persons;
                                personAdapter.setPersons(personList);
                            }

                            ArrayList<ContentBean> hots = listBean.getHot_lists();

                            if (hots == null || hots.size() == 0) {
                                hotListLayout.setVisibility(View.GONE);
                            } else {
                                hotListLayout.setVisibility(View.VISIBLE);
                                ArrayList<ContentBean> hot2 = new ArrayList<>();
                                // Only the first two hot entries are kept: five entries become
                                // entries 0 and 1, while one or two are shown as they are.
                                if (hots.size() > 2) {
                                    for (int i = 0; i < 2; i++) {
                                        hot2.add(hots.get(i));
                                    }
                                    hots = hot2;
                                }
                                hotAdapter.setItems(hots);
                            }
                        } else {
                            contentList.addAll(nextLists);
                        }
                        // Read before the adapter update so that, after a later page is appended,
                        // the list can move one row past the last row the user saw; for example,
                        // with position 19 it scrolls to 20.
                        int position = listView.getLastVisiblePosition();
                        contentAdapter.updateData(contentList);
                        // This scroll is skipped on the first page and when the last visible
                        // position is 0.
                        if (position != 0 && page != 0) {
                            listView.smoothScrollToPosition(position + 1);
                        }

                        // The counter advances only when items arrived, so the next request asks
                        // for the page after this one.
                        page++;
                    } else {
                        // An empty or missing list ends paging without a toast; the next load-more
                        // shows the finish toast instead.
                        noMoreData = true;
                    }
                }
            });
        } else {
            // Both the refresh and load-more indicators are stopped here, because either gesture
            // can lead to this branch.
            stopRefreshing();
            CommonUtils.showToast(self, getString(R.string.finish));
        }
    }

    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorelistlist);
        self = this;
        readIntentExtras();
        initViews();
        swipeLayout.setRefreshing(true);
    }


    @Override
    public void onRefresh() {
        // A refresh restarts from the first page and clears the end flag, so paging works again
        // after the list ran out.
        page = 0;
        noMoreData = false;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }
}
