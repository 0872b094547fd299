/*
 * Shows one user's collected or subscribed items of a single content type, chosen by the "modelid"
 * extra, and opens the matching detail screen when an item is tapped. onCreate reads the extras,
 * builds the title and picks one of three adapters in initView, fetches the list through
 * SocialApi.getModelDetail, and then registers a receiver that refetches after collect, login and
 * pay broadcasts. The modelId switches in initView, in the click handler and in loadData must
 * agree, because loadData updates whichever adapter field initView filled. The fetched list is
 * kept in contents, and the click handler reads it back by position.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.mine.ArticleAdapter;
import com.zenbevia.android.adapter.mine.TvCollectAdapter;
import com.zenbevia.android.adapter.score.ScorelistSmallAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class CollectAlbumActivity extends ImmesionThemeActivity {

    SimpleTopbar topBar;
    ListView listView;
    ScorelistSmallAdapter scoreAdapter;
    CollectAlbumActivity activity;
    String modelId, spaceUid;
    String author;
    /**
     * Null until the first successful response, and the adapters are built with it while it is
     * still null; the click handler guards against null and against positions past its end.
     */
    ArrayList<ContentBean> contents;
    TvCollectAdapter tvColumnAdapter;
    ArticleAdapter articleAdapter;

    /**
     * Registered in onCreate after the first loadData call and unregistered in onDestroy; each of
     * the five actions leads to the same refetch.
     */
    private void registerSystemReceiver() {
        IntentFilter filters = new IntentFilter();
        filters.addAction("DELETE_COLLECT");
        filters.addAction("ADD_COLLECT");
        filters.addAction("LOGIN_SUCCESS");
        filters.addAction("PAY_SUCCESS");
        filters.addAction("USER_EXIST");
        registerReceiver(receiver, filters);
    }

    /**
     * Any filtered action reloads the whole list, so a collect added or removed on another screen
     * appears here without a manual refresh.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                case "USER_EXIST":
                case "LOGIN_SUCCESS":
                case "ADD_COLLECT":
                case "DELETE_COLLECT":
                    loadData();
                    break;
            }
        }
    };

    /**
     * space_uid and author are only set by startWithAuthor; after startByModel both stay null, and
     * a null author makes initView use the viewer's own wording.
     */
    private void loadIntentExtras() {
        modelId = getIntent().getStringExtra("modelid");
        spaceUid = getIntent().getStringExtra("space_uid");
        author = getIntent().getStringExtra("author");
    }

    private void initView() {
        topBar = (SimpleTopbar) findViewById(R.id.topbar);
        String prePerson = "我";
        if (CommonUtils.isNotEmpty(author)) {
            prePerson = author;
        }
        // Title suffix depends on the collected content type
        String sufTitle = "";
        // A modelId not listed here leaves the suffix empty, so the title is just the person
        // prefix. Example: modelId "27" with no author gives the prefix "我" followed by the suffix
        // for "27".
        switch (modelId) {
            case "1":
                sufTitle = "收藏的文章";
                break;
            case "27":
                sufTitle = "收藏的谱集";
                break;
            case "24":
                sufTitle = "收藏的曲集";
                break;
            case "28":
                sufTitle = "订阅的曲谱专栏";
                break;
            case "31":
                sufTitle = "订阅的视频栏目";
                break;
            case "20":
                sufTitle = "订阅的电台";
                break;
        }
        String title = prePerson + sufTitle;
        // pageName ends in "TA" when the list belongs to someone else and in "我" for the viewer's
        // own list. Example: modelId "1" with an author gives the "1" suffix followed by ":TA".
        pageName = sufTitle + ":" + (CommonUtils.isNotEmpty(author) ? "TA" : "我");
        topBar.setBackListener(activity);
        topBar.setTitle(title);
        listView = (ListView) findViewById(R.id.listview);
        // Articles ("1") and video columns ("31") have their own adapters; every other modelId
        // shares ScorelistSmallAdapter, which also receives modelId.
        switch (modelId) {
            case "1":
                articleAdapter = new ArticleAdapter(activity, contents);
                listView.setAdapter(articleAdapter);
                break;
            case "31":
                tvColumnAdapter = new TvCollectAdapter(activity, contents);
                listView.setAdapter(tvColumnAdapter);
                break;
            default:
                scoreAdapter = new ScorelistSmallAdapter(activity, contents, false, modelId);
                listView.setAdapter(scoreAdapter);
                break;
        }
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contents == null || position >= contents.size()) {
                    return;
                }
                ContentBean bean = contents.get(position);
                // Routes by type: "1" opens a web page with share data built from the item, "27"
                // and "28" open a score list, "31" a TV column, and "24" and "20" a song list; any
                // other modelId ignores the tap.
                switch (modelId) {
                    case "1":
                        WebViewActivity.startWithShare(activity, bean.getUrl(), bean.getTitle(), new ShareHelper.ShareContent(bean.getUrl(),
                                bean.getThumb(), bean.getTitle(), bean.getDescription()));
                        break;
                    case "27":
                    case "28":
                        ScorelistActivity.start(activity, modelId, bean.getTitle(), bean.getId());
                        break;
                    case "31":
                        TvcolumnActivity.start76(activity, bean.getTitle(), bean.getId());
                        break;
                    case "24":
                    case "20":
                        SonglistActivity.start(activity, modelId, bean.getTitle(), bean.getId());
                        break;
                }
            }
        });
    }

    /**
     * Opens the current user's own list; no space_uid or author is passed.
     */
    public static void startByModel(BaseActivity activity, String modelId) {
        Intent intent = new Intent(activity, CollectAlbumActivity.class);
        intent.putExtra("modelid", modelId);
        activity.startActivity(intent);
    }

    public static void startWithAuthor(BaseActivity activity, String modelId, String uid,
                                       String author) {
        Intent intent = new Intent(activity, CollectAlbumActivity.class);
        intent.putExtra("modelid", modelId);
        intent.putExtra("space_uid", uid);
        intent.putExtra("author", author);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_collectalbum);
        activity = this;
        loadIntentExtras();
        initView();
        loadData();
        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the empty catch lets onDestroy finish anyway.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private void loadData() {
        SocialApi.getModelDetail(activity, modelId, spaceUid, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                ContentlistListBean bean = new Gson().fromJson(response, ContentlistListBean.class);
                // Stays true unless a non-empty list arrives, so a null bean, a null list or an
                // empty list all end in showEmptyView; a null list also leaves the adapter's
                // previous items in place.
                boolean lessData = true;
                if (bean != null && bean.getLists() != null) {
                    contents = bean.getLists();
                    if (contents != null && contents.size() > 0) {
                        lessData = false;
                    }
                    // Same branching as in initView, so the adapter touched here is the one that
                    // was created there.
                    switch (modelId) {
                        case "1":
                            articleAdapter.setItems(contents);
                            break;
                        case "31":
                            tvColumnAdapter.setItems(contents);
                            break;
                        default:
                            scoreAdapter.updateData(contents);
                            break;
                    }
                }
                if (lessData) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }

            @Override
            public void onError(Exception e) {
                // Only a toast is shown; the list and the empty view keep their previous state.
                CommonUtils.showToast(activity, "获取数据异常~");
            }
        });
    }
}
