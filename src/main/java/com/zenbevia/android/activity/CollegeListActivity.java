/*
 * Shows a paged grid of exam institutions for one modelid and opens CollegeLevelListActivity for
 * the tapped one, passing isScore on. Pages are fetched with ContentListApi.getList, where page
 * counts the pages already loaded and total holds the item count reported by the server. A refresh
 * resets both to zero and replaces contents, while load-more appends the next page until contents
 * reaches total. The first fetch goes through onRefresh once onCreate puts the layout into the
 * refreshing state.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.CollegeListAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.data.ContentListApi;
import com.zenbevia.android.ui.gridlistview.HeaderGridView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class CollegeListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {
    SwipeToLoadLayout swipeLayout;
    SimpleTopbar topBar;
    HeaderGridView gridView;
    ArrayList<ContentBean> contents = new ArrayList<>();
    CollegeListAdapter adapter;
    CollegeListActivity activity;
    String title;
    String modelId;
    int page = 0; // 0代表刷新
    /**
     * Zero means not yet known, and while it is zero loadData's end-of-list check never stops a
     * request.
     */
    int total = 0;
    boolean isScore;

    private void initView() {
        ThemeRootView rootLayout = (ThemeRootView) findViewById(R.id.rootView);
        topBar = (SimpleTopbar) findViewById(R.id.topbar);
        topBar.setTitle(title);
        topBar.setBackListener(activity);
        swipeLayout = rootLayout.swipeToLoadLayout;
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        gridView = (HeaderGridView) swipeLayout.findViewById(R.id.swipe_target);
        adapter = new CollegeListAdapter(this, contents, modelId);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contents == null || position >= contents.size()) {
                    return;
                }
                ContentBean bean = contents.get(position);
                // Items without a title ignore the tap.
                if (bean != null && CommonUtils.isNotEmpty(bean.getTitle())) {
                    CollegeLevelListActivity.start(activity, modelId, bean.getTitle(), bean.getId(), isScore);
                }
            }
        });
    }

    private void loadIntentExtras() {
        modelId = getIntent().getStringExtra("modelid");
        title = getIntent().getStringExtra("title");
        // The field's current value, false at this point, is the default when the extra is absent.
        isScore = getIntent().getBooleanExtra("isScore", isScore);
        pageName = isScore ? "谱考级学院" : "曲考级学院";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collegelist);
        activity = this;
        loadIntentExtras();
        initView();
        swipeLayout.setRefreshing(true);
    }

    private void loadData() {
        // Everything already loaded
        if (contents.size() >= total && total != 0) {
            // Example: with total 30 and 30 items loaded, the next load-more only shows the finish
            // toast and sends no request.
            stopRefreshing();
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }
        // Requests page + 1. Example: after two successful loads page is 2, so the next request
        // asks for page 3; after a refresh page is 0 and the request asks for page 1.
        ContentListApi.getList(activity, modelId, null, page + 1, null, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                stopRefreshing();
                ContentlistListBean bean = new Gson().fromJson(response, ContentlistListBean.class);
                // A blank total or an empty list skips the whole update, and page then stays the
                // same, so the next pull repeats the same request.
                if (bean != null && CommonUtils.isNotEmpty(bean.getTotal())) {
                    ArrayList<ContentBean> arrayList = bean.getLists();
                    if (arrayList != null && arrayList.size() > 0) {
                        topBar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                            @Override
                            public void onDoubleClick() {
                                gridView.smoothScrollToPosition(0);
                            }
                        });
                        total = CommonUtils.parseInt(bean.getTotal());
                        // Page 0 replaces the list so that a refresh drops old rows; later pages
                        // append to it.
                        if (page == 0) {
                            contents = arrayList;
                        } else {
                            contents.addAll(arrayList);
                        }
                        // Read before setItems so it reflects the grid before the new rows; on
                        // later pages the grid then scrolls one cell past the last visible one to
                        // reveal the appended items.
                        int position = gridView.getLastVisiblePosition();
                        adapter.setItems(contents);
                        if (position != 0 && page != 0) {
                            gridView.smoothScrollToPosition(position + 1);
                        }
                        // Advanced only after a non-empty page, which keeps page equal to the
                        // number of pages held in contents.
                        page += 1;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取考级机构列表数据失败~");
            }
        });
    }

    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        // Resetting total to 0 disables the end-of-list check, so a refresh always fetches.
        page = 0;
        total = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    public static void start(Context activity, String modelid, String title, boolean isScore) {
        Intent intent = new Intent(activity, CollegeListActivity.class);
        intent.putExtra("modelid", modelid);
        intent.putExtra("title", title);
        intent.putExtra("isScore", isScore);
        activity.startActivity(intent);
    }
}
