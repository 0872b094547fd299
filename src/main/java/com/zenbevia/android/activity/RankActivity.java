/*
 * Shows one ranking list, chosen by the model id in the launching intent, under a header with a
 * blurred cover, title, count and share actions. onCreate reads the extras, builds the views,
 * attaches one of four adapters by model id and loads the list once through CategoryListApi,
 * keeping at most 30 items. After each load a handler message records the last visible row as a
 * baseline. The scroll listener uses that baseline to fade in the top-bar background, swap the
 * title and show the top action view. For models "29" and "21", download state comes from an async
 * query and is then kept current by broadcasts.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.b_2;
import com.aspsine.swipetoloadlayout.c_2;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.score.RankScorelistAdapter;
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.song.SonglistRankAdapter;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.recommend.RecommendListBean;
import com.zenbevia.android.data.CategoryListApi;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.action.ActionView;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class RankActivity extends ImmesionTransActivity implements c_2, b_2 {
    RankActivity activity;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    BackMoreMusicTopbar topbar;
    ImageView topBgView;
    View headView;
    TextView titleView;
    TextView subtitleView;
    TextView countView;
    ImageView bgView;
    ActionView actionView, topActionView;
    ScoreListAdapter scoreListAdapter;
    RankScorelistAdapter scoreGridAdapter;
    SongAdapter songGridAdapter;
    SonglistRankAdapter songListAdapter;
    View thumbLayout;
    private BlurImageLoader bgBlurHelper, topBlurHelper;
    /**
     * Filled from the intent extras by readIntent, so they must be set before initViews and
     * setupHeader read them.
     */
    String modelId, listId, title, url, thumb;
    /**
     * Replaced wholesale after a successful load; loadData only fetches while this list is empty,
     * so once filled it is never fetched again.
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();
    int topBarHeight;
    private int thumbMargin;
    private ImageView thumbImage;
    /**
     * Pixel height of one row, used as the divisor in onScroll, so the p60 dimension must not
     * resolve to zero.
     */
    int itemHeight;
    /**
     * -1 means no scroll baseline yet; handler message 1 sets it only once, on the first load.
     */
    int savedPosition = -1;
    private Dialog dialog;

    // Keeps at most the first 30 items; a null list gives an empty one
    private ArrayList<ContentBean> limitList(ArrayList<ContentBean> tempList) {
        ArrayList<ContentBean> newList = new ArrayList<>();
        if (tempList != null) {
            if (tempList.size() <= 30) {
                // The caller's list is returned as is, not copied: 12 items pass through
                // unchanged, while 45 items yield a new list holding indexes 0 to 29.
                return tempList;
            }
            for (int i = 0; i < 30; i++) {
                newList.add(tempList.get(i));
            }
        }
        tempList = newList;
        return tempList;
    }

    /**
     * Runs on the thread that creates the activity. Message 1 records the scroll baseline.
     * Messages 2 and 3 are the codes loadData hands to DownloadHelper for models "29" and "21",
     * so each update reaches the adapter showing that list.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (savedPosition == -1) {
                        savedPosition = listView.getLastVisiblePosition();
                    }
                    break;
                case 2:
                    DownloadHelper.refreshAfterQuery(msg, contentList, scoreListAdapter);
                    break;
                case 3:
                    DownloadHelper.refreshAfterQuery(msg, contentList, songGridAdapter);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registered in registerActions and unregistered in onDestroy; a success broadcast marks an
     * item downloaded, a local delete clears the mark, and a new-scorelist broadcast closes the
     * dialog an adapter handed back.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DOWNLOAD_SUCCESS": {
                    updateDownloadStatus(intent, true);
                    break;
                }
                case "DELETE_LOCAL": {
                    updateDownloadStatus(intent, false);
                    break;
                }
                case "ADDTO_NEW_SCORELIST": {
                    // The dialog is stored by the RankDialogCallback of the score and song
                    // adapters and stays null until one of them opens it.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Keys must match those written by start(); pageName joins the label for this model id with a
     * fixed suffix.
     */
    private void readIntent() {
        title = getIntent().getStringExtra("title");
        modelId = getIntent().getStringExtra("modelid");
        listId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        thumb = getIntent().getStringExtra("thumb");
        pageName = CreateScorelistActivity.getTypeLabel(modelId) + "排行榜";
    }

    /**
     * Needs modelId, topActionView and topBgView already set, since it configures both action
     * views and both blur loaders; initViews finds those views before calling it.
     */
    private void setupHeader() {
        // Fallback layout for model ids not listed in the switch below.
        View head = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
        switch (modelId) {
            case "27":
            case "28":
            case "29":
                head = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist, null);
                break;
            case "20":
            case "24":
            case "21":
                head = LayoutInflater.from(this).inflate(R.layout.head_activity_songlist, null);
                break;
        }
        headView = head.findViewById(R.id.head_head);
        bgView = (ImageView) head.findViewById(R.id.bgview);
        titleView = (TextView) head.findViewById(R.id.title);
        titleView.setText(title);
        thumbLayout = head.findViewById(R.id.thumblayout);
        thumbImage = (ImageView) head.findViewById(R.id.thumb);
        head.findViewById(R.id.tip).setVisibility(View.INVISIBLE);
        countView = (TextView) head.findViewById(R.id.count);
        subtitleView = (TextView) head.findViewById(R.id.text);
        // For an unlisted model id the subtitle is left empty.
        String name = "";
        switch (modelId) {
            case "20":
                name = "电台列表";
                break;
            case "21":
                name = "钢琴曲列表";
                break;
            case "24":
                name = "曲集列表";
                break;
            case "27":
                name = "谱集列表";
                break;
            case "28":
                name = "曲谱专栏列表";
                break;
            case "29":
                name = "钢琴谱列表";
                break;
        }
        subtitleView.setText(name);
        head.findViewById(R.id.dosub).setVisibility(View.GONE);
        head.findViewById(R.id.userlayout).setVisibility(View.GONE);
        actionView = (ActionView) head.findViewById(R.id.actionview);
        actionView.setActivity(activity);
        topActionView.setActivity(activity);
        actionView.setShareInfo(url, thumb, title, title);
        topActionView.setShareInfo(url, thumb, title, title);
        // The header background and the top-bar strip blur the same thumbnail, so the strip
        // matches the header when it fades in.
        bgBlurHelper = new BlurImageLoader(activity, bgView, 6, 5);
        topBlurHelper = new BlurImageLoader(activity, topBgView, 6, 5);
        bgBlurHelper.load(thumb);
        topBlurHelper.load(thumb);
        ImageLoader2.load(activity, thumb, thumbImage);
        View playalllayout = head.findViewById(R.id.playalllayout);
        // Only some header layouts contain the play-all row, hence the null check; it is shown for
        // model "21" alone.
        if (playalllayout != null) {
            playalllayout.setVisibility(modelId.equals("21") ? View.VISIBLE : View.GONE);
            playalllayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before any data has loaded do nothing; afterwards the whole loaded
                    // list is handed to MusicPlayer with this page's title, id, thumbnail and url.
                    if (contentList != null && contentList.size() > 0) {
                        MusicPlayer.playContentList(activity, contentList, -1, false, title, listId, thumb, url);
                    }
                }
            });
        }

        // The header goes in before any adapter is set, which older ListView versions require.
        listView.addHeaderView(head);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        topbar.hideMoreIcon();
        topActionView = (ActionView) findViewById(R.id.topaction);
        topBgView = (ImageView) findViewById(R.id.topbg);

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        setupHeader();
        // All four adapters wrap the same contentList, but only the one matching modelId is
        // attached; an unlisted id leaves the list without an adapter.
        scoreListAdapter = new ScoreListAdapter(activity, contentList, new RankView.RankDialogCallback() {
            @Override
            public void onDialogReady(AlertDialog dialog) {
                RankActivity.this.dialog = dialog;
            }
        });
        scoreGridAdapter = new RankScorelistAdapter(activity, contentList, modelId);
        songGridAdapter = new SongAdapter(activity, contentList, new RankView.RankDialogCallback() {
            @Override
            public void onDialogReady(AlertDialog dialog) {
                RankActivity.this.dialog = dialog;
            }
        }, contentList, title, thumb, listId, url);
        songListAdapter = new SonglistRankAdapter(activity, contentList, modelId);
        switch (modelId) {
            case "20":
            case "24":
                listView.setAdapter(songListAdapter);
                break;
            case "21":
                listView.setAdapter(songGridAdapter);
                break;
            case "27":
            case "28":
                listView.setAdapter(scoreGridAdapter);
                break;
            case "29":
                listView.setAdapter(scoreListAdapter);
                break;
        }

        int sbHeight = getStatusBarHeight();
        // -1 is MATCH_PARENT; the strip behind the top bar is as tall as the status bar plus the
        // top bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, sbHeight + topBarHeight);
        topBgView.setLayoutParams(params);
        int w = 0, h = 0;
        // Score models use the p130 by p160 dimensions for the thumbnail frame, song models 162 by
        // 130 dp.
        switch (modelId) {
            case "27":
            case "28":
            case "29":
                w = getResources().getDimensionPixelOffset(R.dimen.p130);
                h = getResources().getDimensionPixelOffset(R.dimen.p160);
                break;
            case "20":
            case "24":
            case "21":
                w = DisplayUtils.dpToPx(activity, 130 + 32);
                h = DisplayUtils.dpToPx(activity, 100 + 30);
                break;
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w, h);
        // The top margin pushes the thumbnail below the status bar and top bar, plus the p15 gap.
        params1.setMargins(0, sbHeight + topBarHeight + thumbMargin, 0, 0);
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        thumbLayout.setLayoutParams(params1);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Runs on every scroll callback; it drives the top-bar fade, the title swap and
                // the top action view.
                int lastVisiblePosition = view.getLastVisiblePosition();
                int height1 = headView.getHeight() - topBarHeight - getStatusBarHeight();
                // Counts how many rows fit in the header below the bars, e.g. header 600, top bar
                // 90 and status bar 60 give 450; with 120 px rows that is 3 with 90 left over.
                int layout_item_count = height1 / itemHeight;

                // round to the nearest whole item
                if (height1 - itemHeight * layout_item_count > itemHeight / 2) {
                    layout_item_count++;
                }
                // Until the baseline exists, or while the last visible row is still the baseline,
                // the top bar stays transparent and the strip is hidden.
                if (savedPosition != -1 && lastVisiblePosition != -1 && savedPosition != lastVisiblePosition) {
                    topBgView.setVisibility(View.VISIBLE);
                    topbar.setBackgroundResource(R.drawable.translate_01);
                    // Opacity grows one step per row scrolled past the baseline: baseline 5, last
                    // visible 7 and a count of 4 give 2 / 4 = 0.5.
                    topBgView.setAlpha(( (lastVisiblePosition-savedPosition)*1.0f/(layout_item_count)));
                } else {
                    topbar.setBackgroundResource(R.color.translate);
                    topBgView.setVisibility(View.GONE);
                }
                int[] location = new int[2];

                titleView.getLocationOnScreen(location);
                // Once the header title scrolls up under the status bar and top bar, the top bar
                // shows the list title; otherwise it shows the generic label.
                if (location[1] <= topBarHeight + getStatusBarHeight()) {
                    topbar.setTitle(title);

                } else {
                    topbar.setTitle("排行榜");
                }
                int alpha = 0;
                int[] location1 = new int[2];
                actionView.getLocationOnScreen(location1);
                // The top action view appears once the header's action view has scrolled up to or
                // above the top bar's height, so one set of actions stays reachable.
                alpha = location1[1] > topbar.getHeight() ? 0 : 1;
                topActionView.setVisibility(alpha == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Writes the extras under the keys readIntent reads back.
     */
    public static void start(Context context, String title, String modelid, String id, String url, String thumb) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("modelid", modelid);
        intent.putExtra("url", url);
        intent.putExtra("thumb", thumb);
        context.startActivity(intent);
    }

    /**
     * Order matters: the dimensions are read before initViews uses them for layout params,
     * readIntent runs before anything reads modelId, and onRefresh is called directly to start the
     * first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_scorelist);
        topBarHeight = (int) getResources().getDimension(R.dimen.p45);
        thumbMargin = getResources().getDimensionPixelOffset(R.dimen.p15);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
        readIntent();
        initViews();
        onRefresh();
        registerActions();
    }

    private void registerActions() {
        IntentFilter f = new IntentFilter();
        f.addAction("ADDTO_NEW_SCORELIST");
        f.addAction("DELETE_LOCAL");
        f.addAction("DOWNLOAD_SUCCESS");
        registerReceiver(receiver, f);
    }

    /**
     * Unregister failures, such as an IllegalArgumentException for a receiver that is not
     * registered, are swallowed so that destruction continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void c() {

        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Fetches only while contentList is empty; any later call just stops the indicators and shows
     * the finish toast. Model "21" feeds the song grid and queries downloads with code 3; every
     * other model goes through the switch below.
     */
    private void loadData() {
        if (modelId.equals("21")) {
            if (contentList != null && contentList.size() == 0) {
                CategoryListApi.getListById(activity, listId, modelId, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        stopRefreshing();
                        CommonUtils.showToast(activity, "获取排行榜数据失败~");
                    }

                    @Override
                    public void onFinished(String response) throws Exception {
                        stopRefreshing();
                        Gson gson = new Gson();
                        RecommendListBean recommendListBean = gson.fromJson(response, RecommendListBean.class);
                        if (recommendListBean != null) {
                            ArrayList<ContentBean> lists = recommendListBean.getLists();
                            if (lists != null && lists.size() > 0) {
                                // Double-tap-to-top is installed only after a non-empty load.
                                topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                                    @Override
                                    public void onDoubleClick() {
                                        listView.smoothScrollToPosition(0);
                                    }
                                });
                                contentList = limitList(lists);
                                countView.setText(String.valueOf(contentList.size()));
                                songGridAdapter.setItems(contentList);
                                // The query result comes back to handler as message 3, which
                                // refreshes songGridAdapter.
                                DownloadHelper.queryDownloadedIdsAsync(activity, "21", contentList, 3, handler);
                            }
                        }
                        // Sent even when the response was empty or unparsable, so the scroll
                        // baseline is still recorded.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
            } else {
                stopRefreshing();
                CommonUtils.showToast(activity, getString(R.string.finish));
            }
        } else {
            if (contentList != null && contentList.size() == 0) {
                CategoryListApi.getListById(activity, listId, modelId, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        stopRefreshing();
                        CommonUtils.showToast(activity, "获取排行榜数据失败~");
                    }

                    @Override
                    public void onFinished(String response) throws Exception {
                        stopRefreshing();
                        Gson gson = new Gson();
                        RecommendListBean recommendListBean = gson.fromJson(response, RecommendListBean.class);
                        if (recommendListBean != null) {
                            ArrayList<ContentBean> lists = recommendListBean.getLists();
                            if (lists != null && lists.size() > 0) {
                                topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                                    @Override
                                    public void onDoubleClick() {
                                        listView.smoothScrollToPosition(0);
                                    }
                                });
                                contentList = limitList(lists);
                                countView.setText(String.valueOf(contentList.size()));
                                int lastPosition = listView.getLastVisiblePosition();
                                // Only model "29" also queries downloads, using code 2; models
                                // "27" and "28" show no download state, and an unlisted id updates
                                // no adapter.
                                switch (modelId) {
                                    case "29":
                                        scoreListAdapter.setItems(contentList);
                                        DownloadHelper.queryDownloadedIdsAsync(activity, "29", contentList, 2, handler);
                                        break;
                                    case "27":
                                    case "28":
                                        scoreGridAdapter.setItems(contentList);
                                        break;
                                    case "24":
                                    case "20":
                                        songListAdapter.updateList(contentList);
                                        break;
                                }
                            }
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
            } else {
                stopRefreshing();
                CommonUtils.showToast(activity, getString(R.string.finish));
            }
        }
    }

    /**
     * Clears both indicators, because a refresh or a load-more gesture may have started the call.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Acts only when both extras are non-empty and the broadcast's model matches this page's "29"
     * or "21". It updates the first item with that id to 3 on success or 0 on delete, then redraws
     * only the adapter for that model; any later duplicate ids are left as they are.
     */
    private void updateDownloadStatus(Intent intent, boolean success) {
        String itemModelId = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (!CommonUtils.isNotEmpty(itemModelId) || !CommonUtils.isNotEmpty(id)) return;
        boolean scorelist = modelId.equals("29") && itemModelId.equals("29");
        boolean diantai = modelId.equals("21") && itemModelId.equals("21");
        if (!scorelist && !diantai) return;
        for (int i = 0; i < contentList.size(); i++) {
            ContentBean contentBean = contentList.get(i);
            if (contentBean.getId().equals(id)) {
                contentList.get(i).setDownload_status(success ? 3 : 0);
                if (scorelist) {
                    scoreListAdapter.notifyDataSetChanged();
                }
                if (diantai) {
                    songGridAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
