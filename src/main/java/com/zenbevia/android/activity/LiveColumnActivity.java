/*
 * Shows a paged list of live classes for one column, whose id arrives as the "space_uid" intent
 * extra. onCreate reads dimensions, builds the views and list header, then starts a refresh. Both
 * the refresh and load-more callbacks go through loadData. loadData fills the header on the first
 * page and appends each page's rows to contentList, which the adapter and the play-all click
 * share. A scroll listener fades in the top-bar background, swaps the top-bar title and shows a
 * second action view. A broadcast receiver starts a new refresh on login events, or on payment and
 * live-finish events that match a listed item.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.live.LiveClassAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.livecolumn.LiveColumnBean;
import com.zenbevia.android.bean.gson.livecolumn.LiveColumnDataBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.action.TvActionView;
import com.zenbevia.android.ui.self.dialog.ShareProfileDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class LiveColumnActivity extends ImmesionTransActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Rows shown by the adapter and played by the play-all click; a first-page load replaces it
     * with a new list, and each page with rows is appended to it.
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();
    private String spaceUid;
    private SwipeToLoadLayout swipeLayout;
    ListView listView;
    private LiveClassAdapter adapter;

    /**
     * Last visible list position, recorded once after rows first arrive; while it is -1, onScroll
     * keeps the top background hidden.
     */
    int lastPosition = -1;

    /**
     * Message what 1 is sent by loadData after rows are added; the position is taken only while
     * lastPosition is still -1, so later pages do not move the baseline the top-bar fade is
     * measured from.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (lastPosition == -1) {
                    lastPosition = listView.getLastVisiblePosition();
                }
            }
        }
    };

    ImageView topBg;
    BackMoreMusicTopbar topBar;
    View headHead;
    ImageView bgView;
    ImageView thumbView;
    ImageView avatarView;
    TextView titleView;
    TextView usernameView;
    TextView countView;
    TvActionView actionView;
    TvActionView topAction;
    View thumbLayout;

    /**
     * onCreate sets these three before initViews, which uses them for layout; onScroll divides the
     * header height by scrollDistance to express it as a number of rows.
     */
    private int topBarHeight;
    private int scrollDistance;
    private int headMargin;

    /**
     * Set to this at the start of onCreate, before initViews and addHeader pass it to views and
     * loaders.
     */
    LiveColumnActivity activity;

    /**
     * One loader blurs the thumbnail into the header background, the other into the top-bar
     * background; the first page loads the same thumbnail URL into both.
     */
    private BlurImageLoader bgBlur;
    private BlurImageLoader topBgBlur;
    AlertDialog dialog;
    private TextView headerText;
    private View userLayout;
    private String thumbUrl;
    private String columnTitle;
    private String pageUrl;
    private VipView vipView;


    /**
     * Needs topAction and topBg already found, since it calls topAction.setActivity and builds
     * topBgBlur on topBg; the header is added with addHeaderView, so list position 0 is the header
     * and adapter rows start at 1.
     */
    private void addHeader() {
        View contenthead = LayoutInflater.from(this).inflate(R.layout.head_activity_tvcolumn, null);
        headHead = contenthead.findViewById(R.id.head_head);
        bgView = contenthead.findViewById(R.id.bgview);
        thumbLayout = contenthead.findViewById(R.id.thumblayout);
        thumbView = contenthead.findViewById(R.id.thumb);
        titleView = contenthead.findViewById(R.id.title);
        View tipview = contenthead.findViewById(R.id.tip);
        tipview.setVisibility(View.INVISIBLE);
        userLayout = contenthead.findViewById(R.id.userlayout);
        avatarView = contenthead.findViewById(R.id.avator);
        usernameView = contenthead.findViewById(R.id.username);
        vipView = contenthead.findViewById(R.id.vip);

        TextView chargeTip = contenthead.findViewById(R.id.chargetip);
        chargeTip.setText("直播课");
        chargeTip.setVisibility(View.VISIBLE);

        countView = contenthead.findViewById(R.id.count);
        headerText = contenthead.findViewById(R.id.text);
        headerText.setText("直播课列表");

        actionView = contenthead.findViewById(R.id.actionview);
        actionView.setActivity(activity);
        topAction.setActivity(activity);
        bgBlur = new BlurImageLoader(activity, bgView, 15, 5);
        topBgBlur = new BlurImageLoader(activity, topBg, 15, 5);
        View playAllLayout = contenthead.findViewById(R.id.playalllayout);
        // The click plays the whole current contentList with index -1 and does nothing while the
        // list is empty.
        if (playAllLayout != null) {
            playAllLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentList != null && contentList.size() > 0) {
                        MusicPlayer.playContentList(activity, contentList, -1, false,
                                null, null, null,
                                null);
                    }
                }
            });
        }
        listView.addHeaderView(contenthead);
    }

    /**
     * Order matters: topAction and topBg are looked up before addHeader uses them, and the header
     * is added before the adapter is set on the list.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        topBar = findViewById(R.id.topbar);
        topBar.setBackListener(activity);
        topBar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing works only after the first page has set columnTitle and pageUrl; before
                // that the more button does nothing.
                if (CommonUtils.isNotEmpty(columnTitle) && CommonUtils.isNotEmpty(pageUrl)) {
                    new ShareProfileDialog(activity, columnTitle, new ShareHelper.ShareContent(pageUrl, thumbUrl,columnTitle, columnTitle)).show();
                }
            }
        });

        topAction = findViewById(R.id.topaction);
        topBg = findViewById(R.id.topbg);

        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = swipeLayout.findViewById(R.id.swipe_target);

        addHeader();

        adapter = new LiveClassAdapter(activity, contentList);
        listView.setAdapter(adapter);

        int statusBarHeight = getStatusBarHeight();
        // Width -1 is MATCH_PARENT; the height covers the status bar plus the top bar, so the
        // blurred image sits behind both.
        RelativeLayout.LayoutParams topBgparam = new RelativeLayout.LayoutParams(-1, (topBarHeight + statusBarHeight));
        topBg.setLayoutParams(topBgparam);


        int width = DisplayUtils.dpToPx(activity, 204.0);
        int height = DisplayUtils.dpToPx(activity, 136.0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        // Places the thumbnail just below the top bar; for example a status bar of 72, top bar of
        // 135 and margin of 45 give a top margin of 252 pixels.
        int thumbMargin = topBarHeight + headMargin + statusBarHeight;
        param.setMargins(0, thumbMargin, 0, 0);
        param.gravity = Gravity.CENTER_HORIZONTAL;

        thumbLayout.setLayoutParams(param);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int currentPostion = view.getLastVisiblePosition();
                int hv = headHead.getHeight() - topBarHeight - getStatusBarHeight();
                // number of list rows the header spans below the top bar, rounded
                int currentCross = hv / scrollDistance;
                // Rounds to the nearest row: with hv 520 and scrollDistance 200, currentCross is
                // 2, the remainder 120 is over 100, so it becomes 3; with hv 500 the remainder 100
                // is not, so it stays 2.
                if (hv - scrollDistance * currentCross > scrollDistance / 2) {
                    currentCross += 1;
                }
                // Alpha grows with the rows scrolled past the baseline: with lastPosition 5 and
                // currentCross 2, position 6 gives 0.5 and position 7 gives 1.0; at the baseline
                // the bar turns transparent again and the background is hidden.
                if (lastPosition != -1 && currentPostion != -1 && lastPosition != currentPostion) {
                    topBg.setVisibility(View.VISIBLE);
                    topBar.setBackgroundResource(R.drawable.translate_01);
                    topBg.setAlpha((currentPostion - lastPosition) * 1.0f / currentCross);
                } else {
                    topBar.setBackgroundResource(R.color.translate);
                    topBg.setVisibility(View.GONE);
                }

                int[] titlePos = new int[2];
                titleView.getLocationOnScreen(titlePos);
                // Once the header title reaches the bottom of the top bar, the bar shows the
                // column title instead of the fixed text.
                if (titlePos[1] <= topBarHeight + getStatusBarHeight()) {
                    topBar.setTitle(columnTitle);
                } else {
                    topBar.setTitle("直播课专栏");
                }

                int[] actionLoc = new int[2];
                actionView.getLocationOnScreen(actionLoc);
                int maxTop = topBar.getHeight();
                int loc = actionLoc[1];
                // topAction is shown when the header action view's on-screen top is at or above
                // the top bar's height, so the actions stay reachable after the header scrolls
                // away.
                int ret = loc > maxTop ? 0 : 1;
                topAction.setVisibility(ret != 0 ? View.VISIBLE : View.GONE);

            }
        });
    }

    /**
     * Starts this screen with the "space_uid" extra that onCreate reads back.
     */
    public static void start26(Context context, String spaceUid) {
        Intent intent = new Intent(context, LiveColumnActivity.class);
        intent.putExtra("space_uid", spaceUid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_livecolumn);
        spaceUid = getIntent().getStringExtra("space_uid");
        topBarHeight = (int) getResources().getDimension(R.dimen.p45);
        scrollDistance = getResources().getDimensionPixelOffset(R.dimen.p115);
        headMargin = getResources().getDimensionPixelOffset(R.dimen.p15);
        initViews();
        // Shows the refresh indicator; the layout's refresh callback, onRefresh, then performs the
        // first load.
        swipeLayout.setRefreshing(true);
        registerReceivers();
    }

    /**
     * page counts pages already appended; total comes from the first page, and 0 means it is not
     * yet known.
     */
    int page = 0;
    int total = 0;
    int pageSize = 20;

    private void loadData() {
        // With total unknown, a load always runs; with total 45 and pageSize 20, pages start at 0,
        // 20 and 40, and once page is 3, 60 is not below 45, so the finish toast shows instead.
        boolean canLoad = total == 0 || total != 0 && page * pageSize < total;
        if (!canLoad) {
            CommonUtils.showToast(activity, getString(R.string.finish));
            finishLoading();
        } else {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.getLiveColumnUrl());
            // The request asks for page + 1 because page counts the pages already loaded.
            url += "&uid=" + spaceUid + "&page=" + (page + 1) + "&num=" + pageSize;
            Logger.logMessage("url:" + url);
            requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    finishLoading();
                }

                @Override
                public void onFinished(String result) throws Exception {
                    // Indicators are stopped before parsing, so they stop even if parsing throws.
                    finishLoading();

                    LiveColumnDataBean bean = new Gson().fromJson(result, LiveColumnDataBean.class);
                    if (bean != null) {
                        // Only error "0" changes the list; any other value leaves the rows and the
                        // header as they were.
                        if ("0".equals(bean.getError())) {
                            LiveColumnBean data = bean.getData();
                            if (data != null) {
                                // The header fields, total and a fresh list are set only on the
                                // first page of each refresh.
                                if (page == 0) {
                                    columnTitle = data.getTitle();
                                    thumbUrl = data.getThumb();
                                    pageUrl = data.getUrl();
                                    total = CommonUtils.parseInt(data.getTotal());
                                    titleView.setText(columnTitle);
                                    actionView.setShareInfo(pageUrl, thumbUrl, columnTitle, columnTitle);
                                    topAction.setShareInfo(pageUrl, thumbUrl, columnTitle, columnTitle);
                                    bgBlur.load(thumbUrl);
                                    topBgBlur.load(thumbUrl);

                                    PersonBean user = data.getUser();
                                    if (user != null) {
                                        ImageLoader2.load(activity, user.getAvatar(), avatarView);
                                        usernameView.setText(user.getUsername());
                                        vipView.updateVip(user.getModelid());
                                        if (userLayout != null) {
                                            userLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PersonActivity.start(activity, user.getUid());
                                                }
                                            });
                                        }
                                    }

                                    ImageLoader2.load(activity, thumbUrl, thumbView);
                                    // A new list replaces the one the adapter was built with, so a
                                    // refresh drops the old rows. setItems gives the adapter
                                    // the new list, and the play-all click reads the field when it
                                    // is clicked.
                                    contentList = new ArrayList<>();
                                    adapter.setItems(contentList);
                                }

                                // Taken before the append; afterwards the list scrolls one row
                                // past it, so appended rows come into view.
                                int lastVisiblePostion = listView.getLastVisiblePosition();
                                ArrayList<ContentBean> list = data.getLists();
                                if (list != null && list.size() > 0) {
                                    contentList.addAll(list);
                                    adapter.setItems(contentList);
                                    if (lastVisiblePostion > 0) {
                                        listView.smoothScrollToPosition(lastVisiblePostion + 1);
                                    }
                                    // The double-click scroll-to-top listener and the count label
                                    // are set once per refresh.
                                    if (page == 0) {
                                        topBar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                                            @Override
                                            public void onDoubleClick() {
                                                listView.smoothScrollToPosition(0);
                                            }
                                        });

                                        countView.setText(String.valueOf(total));
                                    }
                                    // page advances only when rows came back, so an empty reply
                                    // leaves it unchanged and the next load asks for the same
                                    // page.
                                    page++;

                                    // Sends message 1 so the handler records the fade baseline.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("LIVE_FINISH");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Login events always refresh; payment or exchange refreshes only if some listed item's goods
     * id equals the "goodsid" extra, and live-finish only if some item id equals "liveid"; each
     * loop breaks on its first match.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every received action, before the switch.
            hideLoadingView();
            String action = intent.getAction();
            switch (action) {
                case "USER_EXIST":
                case "LOGIN_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    break;
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    String goodsid = intent.getStringExtra("goodsid");
                    if (goodsid != null) {
                        if (contentList != null && contentList.size() > 0) {
                            for (ContentBean bean : contentList) {
                                if (bean.getGoods() != null && bean.getGoods().getId() != null && bean.getGoods().getId().equals(goodsid)) {
                                    swipeLayout.setRefreshing(true);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case "LIVE_FINISH":
                    String liveid = intent.getStringExtra("liveid");
                    if (liveid != null) {
                        if (contentList != null && contentList.size() > 0) {
                            for (ContentBean bean : contentList) {
                                if (bean.getId().equals(liveid)) {
                                    swipeLayout.setRefreshing(true);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so onDestroy still completes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Stops both indicators, whichever one started the load, on success, error or end of data.
     */
    private void finishLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Resetting page and total lets canLoad pass and sends the reply through the first-page
     * branch, which replaces the list and rebuilds the header.
     */
    @Override
    public void onRefresh() {
        page = 0;
        total = 0;
        loadData();
    }

    /**
     * Continues from the current page; loadData shows the finish toast once all of total is
     * loaded.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }
}
