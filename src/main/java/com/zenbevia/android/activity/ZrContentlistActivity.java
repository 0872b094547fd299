/*
 * Shows one musician's content of one model type as a list paged 15 at a time, with pull to
 * refresh and load more. The model id picks one of seven adapters and the heading text. The same
 * choice in the reply handler decides which list field of the reply is read and which adapter
 * receives the shared contents list. page counts the pages that returned items, and noMoreData
 * marks an empty page; onRefresh resets both, while onLoadMore keeps them. A broadcast receiver,
 * registered on create and unregistered on destroy, sets refreshing again after login or payment
 * events and closes the dialog recorded through rankCallback.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.live.LiveClassAdapter;
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.adapter.search.ContentListAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.tv.list.ColumnListAdapter;
import com.zenbevia.android.adapter.tv.rank.TvRankPortraitAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenContentDataBean;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/*
根据音乐家获取内容列表
 */
public class ZrContentlistActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

    ZrContentlistActivity activity;
    BackTitleTopbar topbar;
    TextView tipView;
    SwipeToLoadLayout swipeLayout;
    ListView listView;

    /**
     * Only the adapter for the current modelId is created; the others stay null.
     */
    LiveClassAdapter liveAdapter;
    ColumnListAdapter tvListAdapter;
    TvRankPortraitAdapter tvRankAdapter;
    ContentListAdapter searchAdapter;
    SongAdapter songAdapter;
    ContentListAdapter searchScoreAdapter;
    ScoreListAdapter scoreAdapter;

    String modelId,zhengrenId;
    /**
     * Count of pages that returned items; the request asks for page+1, so after one full page the
     * next call asks for page 2.
     */
    int page;
    ArrayList<ContentBean> contents=new ArrayList<>();

    /**
     * Set when a page comes back empty or null, and cleared only by onRefresh.
     */
    boolean noMoreData=false;

    /**
     * onCreate calls no loader itself. It only sets the layout refreshing, and onRefresh is the
     * method that resets paging and calls loadContent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_zrcontentlist);

        readIntentExtras();
        // Must return before initViews, because a switch on a null String throws
        // NullPointerException.
        if (modelId==null){
            finish();
            return;
        }
        initViews();
        // If onCreate finished early this never runs; the try/catch in onDestroy absorbs the
        // exception from unregistering a receiver that was never registered.
        registerSystemReceiver();
        swipeLayout.setRefreshing(true);
        pageName="音乐家相关资源";
    }

    private void readIntentExtras() {
        zhengrenId=getIntent().getStringExtra("zhengrenid");
        modelId=getIntent().getStringExtra("modelid");
        // Only a toast is shown here; setup goes on unless modelId is missing.
        if (!CommonUtils.isNotEmpty(zhengrenId) || !CommonUtils.isNotEmpty(modelId)){
            CommonUtils.showToast(activity,"音乐家信息失败，请退出后重试！");
        }
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        topbar=findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        tipView=findViewById(R.id.tip);
        swipeLayout=(SwipeToLoadLayout)findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        // 按模型 id 选择对应的列表适配器
        switch (modelId){
            // Any model id not listed here sets no adapter, and the matching switch in the reply
            // handler then updates none.
            case "31":
                tipView.setText("视频");
                tvListAdapter=new ColumnListAdapter(activity,null);
                listView.setAdapter(tvListAdapter);
                break;
            case "43":
                tipView.setText("视频");
                liveAdapter=new LiveClassAdapter(activity,null);
                listView.setAdapter(liveAdapter);
                break;
            case "30":
                tipView.setText("视频");
                tvRankAdapter=new TvRankPortraitAdapter(activity,null,false);
                listView.setAdapter(tvRankAdapter);
                // Only model 30 opens an item on click here; the position is used directly as an
                // index into contents, so the adapter must show contents in the same order.
                listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (contents!=null&&i<contents.size()){
                            TvActivity.start(activity,contents.get(i).getId());
                        }
                    }
                });
                break;
            case "21":
                tipView.setText("钢琴曲");
                // rankCallback records the dialog the adapter opens, so the receiver can dismiss
                // it later.
                songAdapter=new SongAdapter(activity,null,rankCallback);
                listView.setAdapter(songAdapter);
                break;
            case "29":
                tipView.setText("钢琴谱");
                scoreAdapter=new ScoreListAdapter(activity,null,rankCallback,false);
                listView.setAdapter(scoreAdapter);
                break;
            case "20":
                searchAdapter=new ContentListAdapter(activity,null,false);
                listView.setAdapter(searchAdapter);
                tipView.setText("钢琴曲");
                break;
            case "28":
                searchScoreAdapter=new ContentListAdapter(activity,null,true);
                listView.setAdapter(searchScoreAdapter);
                tipView.setText("钢琴谱");
                break;
        }
    }

    public static void start(Context context, String modelid, String zhengrenId) {
        Intent starter = new Intent(context, ZrContentlistActivity.class);
        starter.putExtra("modelid",modelid);
        starter.putExtra("zhengrenid",zhengrenId);
        context.startActivity(starter);
    }

    private void loadContent() {
        // The page check lets the first request and each refresh always go out. A load more after
        // an empty page only shows the finish toast and stops the spinners.
        if (page!=0&&noMoreData){
            CommonUtils.showToast(activity, getString(R.string.finish));
            hideRefreshing();
            return;
        }
        String url = ApiEndpoints.appendUserParams(activity,ApiEndpoints.gqListUrl());
        // Example: with page 2 the query ends "&page=3&modelid=...&id=...&num=15".
        url+="&page="+(page+1)+"&modelid="+modelId+"&id="+zhengrenId+"&num=15";
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                // The indicators are cleared first, whatever the reply holds.
                hideRefreshing();
                ZhengrenContentDataBean responseBean = new Gson().fromJson(response, ZhengrenContentDataBean.class);
                if (responseBean!=null&&"0".equals(responseBean.getError())){
                    ArrayList<ContentBean> lists;
                    // Captured before the adapter changes. If it is still inside the grown list,
                    // the list scrolls one past it so the first new item comes into view; for
                    // example, 14 with 30 items scrolls to 15. -1 means no row is laid out.
                    int lastItem=listView.getLastVisiblePosition();
                    switch (modelId){
                        case "29":
                            lists = responseBean.getLists_29();
                            appendContents(lists);
                            scoreAdapter.setItems(contents);
                            break;
                        case "31":
                            lists=responseBean.getLists_31();
                            appendContents(lists);
                            tvListAdapter.setItems(contents);
                            break;
                        case "43":
                            lists=responseBean.getLists_43();
                            appendContents(lists);
                            liveAdapter.setItems(contents);
                            break;
                        case "30":
                            lists=responseBean.getLists_30();
                            appendContents(lists);
                            tvRankAdapter.setItems(contents);
                            break;
                        case "21":
                            lists=responseBean.getLists_21();
                            appendContents(lists);
                            songAdapter.setItems(contents);
                            break;
                        case "28":
                            lists=responseBean.getLists_28();
                            appendContents(lists);
                            searchScoreAdapter.setItems(contents);
                            break;
                        case "20":
                            lists=responseBean.getLists_20();
                            appendContents(lists);
                            searchAdapter.setItems(contents);
                            break;
                    }
                    if (lastItem!=-1&&lastItem<contents.size()){
                        listView.smoothScrollToPosition(lastItem+1);
                    }
                }else if (responseBean!=null&&CommonUtils.isNotEmpty(responseBean.getMsg())){
                    CommonUtils.showToast(activity,responseBean.getMsg());
                }else{
                    CommonUtils.showToast(activity,"获取音乐家数据列表失败！");
                }
            }

            @Override
            public void onError(Exception exception) {
                // Only stops the indicators; page is unchanged, so the next load more asks for the
                // same page again.
                hideRefreshing();
            }
        });
    }

    private void hideRefreshing(){
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * On page 0 the list is cleared before the empty check, so a refresh that returns nothing
     * leaves an empty list. A non-empty page is appended and advances page by one, while an empty
     * one only sets noMoreData.
     */
    private void appendContents(ArrayList<ContentBean> lists){
        if (page==0){
            if (contents!=null)contents.clear();
        }
        if (lists==null||lists.size()==0){
            noMoreData=true;
            return;
        }
        contents.addAll(lists);
        page++;
    }

    /**
     * Stores each dialog in currentDialog so the receiver can dismiss it after an add-to-list
     * broadcast.
     */
    private final RankView.RankDialogCallback rankCallback=new RankView.RankDialogCallback() {
        @Override
        public void onDialogReady(AlertDialog dialog) {
            currentDialog=dialog;
        }
    };

    /**
     * These action strings must match the ones the senders broadcast.
     */
    public void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADDTO_NEW_SONGLIST");
        filter.addAction("ADDTO_NEW_SCORELIST");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            switch (action){
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "PAY_SUCCESS":
                    // Sets the layout refreshing, the same way onCreate starts the first load.
                    swipeLayout.setRefreshing(true);
                    break;
                case "ADDTO_NEW_SONGLIST":
                case "ADDTO_NEW_SCORELIST":
                    // Closes the stored dialog once its item has been added to a new song or score
                    // list.
                    if (currentDialog!=null)currentDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws; that exception is ignored
        // here.
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){

        }
    }

    @Override
    public void onRefresh() {
        // Both resets are needed: page 0 makes appendContents clear the old list, and a cleared
        // noMoreData lets later load-more calls reach the server.
        noMoreData=false;
        page=0;
        loadContent();
    }

    /**
     * Keeps page and noMoreData as they are, so the call fetches the next page, or only shows the
     * finish toast once an empty page has been seen.
     */
    @Override
    public void onLoadMore() {
        loadContent();
    }
}
