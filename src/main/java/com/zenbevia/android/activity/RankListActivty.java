/*
 * Shows the list of rankings available for one model id, taken from the launching intent. onCreate
 * builds the views and puts the swipe layout into its refreshing state; loading runs from
 * onRefresh through TypeUrlApi.loadByType. The shared callback parses the response as a JSON array
 * of RecommendBean and hands it to RankAdapter. A header move listener stretches a background view
 * to follow the pull-down.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.b_2;
import com.aspsine.swipetoloadlayout.c_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.RankAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.score.index.RecommendBean;
import com.zenbevia.android.data.TypeUrlApi;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.ui.swipetoload.HqRefreshHeaderView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RankListActivty extends ImmesionThemeActivity implements b_2, c_2 {

    RankListActivty activity;
    ArrayList<RecommendBean> recommends = new ArrayList<>();
    SimpleTopbar topbar;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    RankAdapter adapter;
    String modelId;
    String title;

    private void readIntent() {
        title = getIntent().getStringExtra("title");
        modelId = getIntent().getStringExtra("modelid");
        // Any model id other than "29" gets the second page name.
        pageName = modelId.equals("29") ? "谱排行榜列表" : "曲排行榜列表";
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setTitle(title);
        topbar.setBackListener(activity);
        final HqRefreshHeaderView header = (HqRefreshHeaderView) findViewById(R.id.swipe_refresh_header);
        final View rfBg = findViewById(R.id.rf_bg);
        // Keeps the background under the status bar and top bar, stretched by the pull offset,
        // e.g. 60 + 90 + 40 = 190 px; while refreshing, the header's own height is added as well.
        header.setOnMoveListener(new HqRefreshHeaderView.HeaderMoveListener() {
            @Override
            public void onMove(int offset, boolean canRefresh, boolean isRefreshing) {
                if (isRefreshing) {
                    rfBg.getLayoutParams().height = getStatusBarHeight() + topbar.getHeight() + header.getHeight() + offset;
                } else {
                    rfBg.getLayoutParams().height = getStatusBarHeight() + topbar.getHeight() + offset;
                }
            }
        });
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        listView.setAdapter(adapter = new RankAdapter(activity, recommends));
    }

    public static void start(Context context, String modelid, String title) {
        Intent intent = new Intent(context, RankListActivty.class);
        intent.putExtra("title", title);
        intent.putExtra("modelid", modelid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        activity = this;
        readIntent();
        initViews();
        swipeLayout.setRefreshing(true);
    }

    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void c() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        TypeUrlApi.loadByType(activity, modelId, dataCallback);
    }

    /**
     * Both outcomes stop the indicators first, so a failed request never leaves the spinner
     * running.
     */
    private OkDownloader.DownloadCallback dataCallback = new OkDownloader.DownloadCallback() {
        @Override
        public void onError(Exception e) {
            stopRefreshing();
            CommonUtils.showToast(activity, "获取谱排行榜列表失败~");
        }

        @Override
        public void onFinished(String response) throws Exception {
            stopRefreshing();
            Type type = new TypeToken<ArrayList<RecommendBean>>() {
            }.getType();
            Gson gson = new Gson();
            // The adapter is updated only for a non-empty result, so an empty array leaves the
            // rows already shown in place.
            recommends = gson.fromJson(response, type);
            if (recommends != null && recommends.size() > 0) {
                adapter.setItems(recommends);
            }
        }
    };
}
