/*
 * Shows the songs of a space, split across three tabs from a single QupuApi.getSpaceDetail
 * response. loadStatus runs in onCreate and again on every CHANGE_FAVORITE_STATUS broadcast; it
 * rebuilds groups, with one list per server entry in order, and shows the group for currentTab.
 * Choosing a tab only switches the adapter between the cached groups and sends no request. start17
 * passes no extras, so spaceUid and author are null and the title falls back to "我".
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.score.RecommendScoreAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.SignBean;
import com.zenbevia.android.bean.gson.SignStatusBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.data.QupuApi;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/**
 * 用户设为自己喜爱的曲目的状态页面
 */
public class FavoriteStatusActivity extends ImmesionThemeActivity {
    FavoriteStatusActivity self;
    NoScrollListView listView;
    RecommendScoreAdapter adapter;
    ChooseTabView tabView;
    SimpleTopbar topBar;

    /**
     * Indexes groups; the tab listener writes it and loadStatus reads it after each reload.
     */
    private int currentTab;//当前tab
    String spaceUid, author;
    /**
     * The list at index i feeds tab i, in the order the server lists its entries.
     */
    ArrayList<ArrayList<ContentBean>> groups = new ArrayList<>();

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "CHANGE_FAVORITE_STATUS":
                    // Any favorite-status change refetches the whole response and rebuilds every
                    // tab.
                    loadStatus();
                    break;
            }
        }
    };

    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_FAVORITE_STATUS");
        registerReceiver(statusReceiver, filter);
    }

    private void initViews() {
        topBar = (SimpleTopbar) findViewById(R.id.topbar);
        topBar.setBackListener(self);
        // A null or empty author gives the title "我设为的曲目".
        topBar.setTitle((CommonUtils.isNotEmpty(author) ? author : "我") + "设为的曲目");
        tabView = (ChooseTabView) findViewById(R.id.choosetab);
        tabView.setTabs(new String[]{"想弹的", "在弹的", "弹过的"}, new ChooseTabView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int pos) {
                currentTab = pos;
                // Tab indexes with no group, because loading has not finished or the server sent
                // fewer groups, show an empty list.
                if (currentTab < groups.size()) {
                    adapter.updateData(groups.get(currentTab));
                } else if (adapter != null) {
                    // setTabs selects the first tab before the adapter exists.
                    adapter.updateData(new ArrayList<ContentBean>());
                }
            }
        });
        listView = (NoScrollListView) findViewById(R.id.listview);
        // The adapter starts without data until loadStatus fills it.
        listView.setAdapter(adapter = new RecommendScoreAdapter(self, null));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_favoritestatus);
        self = this;
        spaceUid = getIntent().getStringExtra("space_uid");
        author = getIntent().getStringExtra("author");
        initViews();
        // Runs after initViews because its callback writes to adapter.
        loadStatus();
        registerSystemReceiver();
        pageName = "设为的曲目";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
        }
    }

    private void loadStatus() {
        QupuApi.getSpaceDetail(self, null, spaceUid, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(self, "获取数据失败");
            }

            @Override
            public void onFinished(String response) throws Exception {
                SignStatusBean bean = new Gson().fromJson(response, SignStatusBean.class);
                // Clearing first keeps old groups from lingering, and a null bean leaves every tab
                // empty.
                groups.clear();
                if (bean != null && bean.getLists() != null) {
                    for (SignBean sBean : bean.getLists()) {
                        // Null entries become empty groups, so later groups keep their tab
                        // indexes.
                        groups.add(sBean != null && sBean.getLists() != null ? sBean.getLists() : new ArrayList<ContentBean>());
                    }
                }
                // For example, with two groups returned and currentTab 2, the list is shown empty.
                if (currentTab < groups.size()) {
                    adapter.updateData(groups.get(currentTab));
                } else {
                    adapter.updateData(new ArrayList<ContentBean>());
                }
            }
        });
    }

    /**
     * Opens another user's space, with their nickname used in the title.
     */
    public static void start16(BaseActivity activity, String otherUid, String nickname) {
        Intent intent = new Intent(activity, FavoriteStatusActivity.class);
        intent.putExtra("space_uid", otherUid);
        intent.putExtra("author", nickname);
        activity.startActivity(intent);
    }

    /**
     * Opens without extras, so the title falls back to "我".
     */
    public static void start17(BaseActivity activity) {
        Intent intent = new Intent(activity, FavoriteStatusActivity.class);
        activity.startActivity(intent);
    }
}
