/*
 * Shows a paged list of content items for one model id, with a header of tag filters and a
 * hottest/newest sort toggle. onCreate reads the extras, builds the views and turns on the refresh
 * state. Pull-to-refresh, a tag tap and a sort tap all go through reload, which resets paging and
 * calls loadContent; load-more calls loadContent directly to fetch the next page. loadContent asks
 * ContentListApi for page pageIndex + 1, and its callback replaces or appends contentList,
 * advances pageIndex, refreshes the tag grid and stops the loading indicators. requestSeq is
 * shared between reload and each callback so that responses from before the latest reload are
 * dropped.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.score.ScorelistBigAdapter;
import com.zenbevia.android.adapter.score.TagAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.data.ContentListApi;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class ScorelistListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {
    boolean isScore;
    ListView listView;
    /**
     * modelId and tagId go with every list request. sortKey is "hits" for hottest and null for
     * newest, and tagId stays null until a tag is tapped.
     */
    String modelId, title, sortKey, tagId;
    ScorelistListActivity self;
    SimpleTopbar topbar;
    SwipeToLoadLayout swipeLayout;
    ArrayList<ContentBean> contentList = new ArrayList<>();
    ScorelistBigAdapter adapter;
    NoScrollGridView tagGrid;
    TagAdapter tagAdapter;
    ArrayList<TagBean> tagList = new ArrayList<>();
    int selectedTag;
    View hottestView, newestView;
    View headerView;
    //页码统一从1开始
    int pageIndex = 0;
    //获取的总数量
    int totalCount = 0;
    //每次重新加载递增，用于丢弃过期的响应
    int requestSeq = 0;

    /**
     * Only sets the sort key and the two toggles' selected state. Callers must call reload
     * themselves for the list to change.
     */
    private void selectSort(boolean hottest) {
        sortKey = hottest ? "hits" : null;
        hottestView.setSelected(hottest);
        newestView.setSelected(!hottest);
    }

    private void initHeader(View head) {
        tagGrid = head.findViewById(R.id.taglist);
        tagGrid.setAdapter(tagAdapter = new TagAdapter(self, tagList));
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps past the end of the current tag list.
                if (tagList != null && position < tagList.size()) {
                    selectedTag = position;
                    tagAdapter.setMode(position);
                    tagId = tagList.get(position).getId();
                    // Reloads with progress so the list starts again from the first page under the
                    // new tag.
                    reload(true);
                }
            }
        });
        hottestView = head.findViewById(R.id.hotest);
        newestView = head.findViewById(R.id.newest);
        hottestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(true);
                reload(true);
            }
        });
        newestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(false);
                reload(true);
            }
        });
        // Hottest is the default, set before any request so that the first load already sends
        // "hits".
        selectSort(true);
    }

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
        // Inflated without a parent and added as a header before setAdapter, which older ListView
        // versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelistlist, null);
        initHeader(headerView);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter = new ScorelistBigAdapter(this, contentList, modelId, isScore));
        // Stays hidden until finishLoading runs on the first response, so the filters do not show
        // over an empty list.
        headerView.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        modelId = getIntent().getStringExtra("modelid");
        title = getIntent().getStringExtra("title");
        isScore = getIntent().getBooleanExtra("isScore", false);
        //设置页面标识
        pageName = isScore ? "谱集列表" : "曲集列表";
    }

    /**
     * These extra keys must match the ones read in readIntentExtras.
     */
    public static void start(Context context, String modelId, String title, boolean isScore) {
        Intent intent = new Intent(context, ScorelistListActivity.class);
        intent.putExtra("modelid", modelId);
        intent.putExtra("title", title);
        intent.putExtra("isScore", isScore);
        context.startActivity(intent);
    }

    private void loadContent(final boolean showProgress) {
        // A totalCount of 0 means no total is known yet (a fresh start or a reset), so this guard
        // fires only after a response has set it. Example: with a total of 45 and 45 rows loaded,
        // it stops here and shows a toast instead of asking for page 4.
        if (contentList.size() >= totalCount && totalCount != 0) {
            finishLoading();
            CommonUtils.showToast(self, getString(R.string.finish));
            return;
        }
        // Snapshot of the reload counter. If reload runs before this response arrives, seq no
        // longer matches and the result is ignored, including its finishLoading call.
        final int seq = requestSeq;
        // The page number sent is pageIndex + 1, so a reset pageIndex of 0 asks for page 1. The
        // last argument is the inverse of showProgress.
        ContentListApi.getListWithCache(self, modelId, tagId, pageIndex + 1, sortKey, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                if (seq != requestSeq) {
                    return;
                }
                finishLoading();
                ContentlistListBean bean = new Gson().fromJson(result, ContentlistListBean.class);
                // A response without a total changes nothing beyond the indicators already stopped
                // above.
                if (bean != null && CommonUtils.isNotEmpty(bean.getTotal())) {
                    final ArrayList<ContentBean> contents = bean.getLists();
                    if (contents != null && contents.size() > 0) {
                        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                            @Override
                            public void onDoubleClick() {
                                listView.smoothScrollToPosition(0);
                            }
                        });
                        totalCount = CommonUtils.parseInt(bean.getTotal());
                        // Page 0 replaces the list with the response's own list, and later pages
                        // append to it.
                        if (pageIndex == 0) {
                            contentList = contents;
                        } else {
                            contentList.addAll(contents);
                        }
                        // Read before the adapter update so that, after appending, the list can
                        // scroll one row past what was last visible and bring the first new row
                        // into view.
                        int lastVisibleIndex = listView.getLastVisiblePosition();
                        adapter.updateData(contentList);
                        if (lastVisibleIndex != 0 && pageIndex != 0) {
                            listView.smoothScrollToPosition(lastVisibleIndex + 1);
                        }
                        // Advanced only when items arrived, so an empty page is asked for again on
                        // the next load-more.
                        pageIndex++;
                        ArrayList<TagBean> beans = bean.getTags();
                        // Tags in each non-empty response replace the grid's items, and a missing
                        // or empty tag list hides the grid.
                        if (beans != null && beans.size() != 0) {
                            tagGrid.setVisibility(View.VISIBLE);
                            tagList = beans;
                            tagAdapter.setItems(tagList);
                        } else {
                            tagGrid.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty first page clears any earlier rows, while an empty later page
                        // leaves the list as it is.
                        if (pageIndex == 0) {
                            contentList = new ArrayList<>();
                            adapter.updateData(contentList);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                finishLoading();
                CommonUtils.showToast(self, "获取谱集列表数据失败~");
            }
        }, !showProgress);
    }

    /**
     * Bumping requestSeq first voids any request in flight. Resetting totalCount to 0 turns off
     * the all-loaded guard for the new first page.
     */
    private void reload(boolean showProgress) {
        requestSeq++;
        pageIndex = 0;
        totalCount = 0;
        loadContent(showProgress);
    }

    /**
     * Runs on every accepted response and on errors. It also reveals the header, which stays
     * hidden until then.
     */
    private void finishLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        headerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorelistlist);
        self = this;
        readIntentExtras();
        initViews();
        // Shows the refresh state on open. The first page is fetched only through onRefresh, which
        // calls reload.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Hides the header while a pull-to-refresh runs, and finishLoading shows it again.
        headerView.setVisibility(View.GONE);
        reload(false);
    }

    @Override
    public void onLoadMore() {
        // Continues from pageIndex without touching requestSeq, so this response is dropped only
        // if a reload happens first.
        loadContent(true);
    }
}
