/*
 * Lists the score lists or song lists of one exam level, identified by the "id" and "modelid"
 * extras, and opens the entry that is tapped. onCreate reads the extras, wires the swipe layout
 * and AlbumListAdapter in initView, and then puts the layout into the refreshing state. Data is
 * fetched only from onRefresh, which calls ListApi.fetchListWithCache. isScore decides both which
 * list in the response is shown and which screen a tap opens.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.AlbumListAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.list.ScoreDataBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.data.ListApi;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class CollegeLevelListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

    SwipeToLoadLayout swipeLayout;
    SimpleTopbar topBar;
    ListView listView;
    AlbumListAdapter adapter;
    /**
     * Starts empty rather than null, so the adapter and the click guard have a list before the
     * first response; it is replaced by the response list on each non-empty load.
     */
    ArrayList<ContentBean> contents = new ArrayList<>();
    CollegeLevelListActivity activity;
    String title;
    String id;
    String modelId;
    /**
     * True shows pudan_lists and opens ScorelistActivity; false shows qudan_lists and opens
     * SonglistActivity.
     */
    boolean isScore;

    private void initView() {
        ThemeRootView rootLayout = (ThemeRootView) findViewById(R.id.rootView);
        topBar = (SimpleTopbar) findViewById(R.id.topbar);
        topBar.setTitle(title);
        swipeLayout = rootLayout.swipeToLoadLayout;
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        this.topBar.setBackListener(activity);
        adapter = new AlbumListAdapter(this, contents, modelId, isScore);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contents == null || position >= contents.size()) {
                    return;
                }
                // The tapped item's own modelid and id are passed on, not this screen's modelId
                // and id.
                if (isScore) {
                    ScorelistActivity.start(activity, contents.get(position).getModelid(), contents.get(position).getTitle(),
                            contents.get(position).getId());
                } else {
                    SonglistActivity.start(activity, contents.get(position).getModelid(), contents.get(position).getTitle(),
                            contents.get(position).getId());
                }
            }
        });
    }

    private void loadIntentExtras() {
        modelId = getIntent().getStringExtra("modelid");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        isScore = getIntent().getBooleanExtra("isScore", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorelistlist_line);
        activity = this;
        loadIntentExtras();
        initView();
        // loadData is reached only through onRefresh, so the first fetch depends on this
        // refreshing state invoking the listener set in initView.
        swipeLayout.setRefreshing(true);
        // Set after loadIntentExtras because it needs isScore.
        pageName = "考级:" + (isScore ? "谱" : "曲");
    }

    private void loadData() {
        ListApi.fetchListWithCache(activity, modelId, id, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                // The spinners stop before parsing, so a parse exception thrown from this callback
                // does not leave them running.
                stopRefreshing();
                boolean lessData = true;
                ScoreDataBean bean = new Gson().fromJson(response, ScoreDataBean.class);
                // Success means a non-empty error field equal to "0"; anything else, including a
                // null bean, skips the list and the empty view and only shows the server's msg if
                // there is one.
                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                    ScorelistBean scorelistBean = bean.getData();
                    if(scorelistBean != null){
                        // Score list or song list depending on the level type
                        ArrayList<ContentBean> listBeans = isScore ? scorelistBean.getPudan_lists() : scorelistBean.getQudan_lists();
                        // An empty or missing list keeps the previous contents and adapter items
                        // but still shows the empty view.
                        if (listBeans != null && listBeans.size()>0){
                            lessData = false;
                            // Set again on each non-empty load; a double tap on the top bar
                            // scrolls the list back to the first row.
                            topBar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                                @Override
                                public void onDoubleClick() {
                                    listView.smoothScrollToPosition(0);
                                }
                            });
                            // contents must point at the same list the adapter shows, because the
                            // click handler indexes into contents by the row position.
                            contents = listBeans;
                            adapter.setItems(listBeans);
                        }
                    }
                    if (lessData){
                        showEmptyView();
                    }else {
                        hideEmptyView();
                    }
                } else {
                    if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                        CommonUtils.showToast(activity, bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Stops both spinners so the layout can be pulled again to retry.
                stopRefreshing();
                CommonUtils.showToast(activity, "获取机构级别列表数据失败~");
            }
        });
    }

    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public static void start(Context activity, String modelid, String title, String id, boolean isScore) {
        Intent intent = new Intent(activity, CollegeLevelListActivity.class);
        intent.putExtra("modelid", modelid);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("isScore", isScore);
        activity.startActivity(intent);
    }

    // The whole list arrives at once, so there is nothing more to load
    @Override
    public void onLoadMore() {
        stopRefreshing();
        CommonUtils.showToast(activity, getString(R.string.finish));
    }
}
