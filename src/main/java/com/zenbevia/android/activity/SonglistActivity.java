/*
 * Shows the detail page of one list of playable items, chosen by the modelid and id extras, as a
 * ListView whose header holds cover art, title, tags, owner and action buttons, under a top bar
 * that fades in as the list scrolls. onCreate reads the extras, builds the views and turns on the
 * swipe layout's refresh state. onRefresh runs loadData, which fetches the list, fills the header
 * and adapter, and posts handler messages that record a scroll baseline and apply downloaded-item
 * flags. A broadcast receiver, registered for the activity's whole lifetime, keeps subscription
 * state, download marks and data in step with changes made elsewhere.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.c_2;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.song.SonglistAdapter;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.bean.gson.song.list.SongDataBean;
import com.zenbevia.android.bean.gson.song.list.SonglistBean;
import com.zenbevia.android.data.ListApi;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.module.statistics.StatisticsReporter;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.FlowLayout;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.action.ActionView;
import com.zenbevia.android.ui.self.dialog.ShareAlbumDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import org.json.JSONArray;

import app.db.UserSession;
import mapper.ModelIdMapper;

public class SonglistActivity extends ImmesionTransActivity implements c_2, com.aspsine.swipetoloadlayout.b_2 {

    /**
     * After readIntentExtras this holds either "20" or "24"; any other incoming value, null
     * included, becomes "24".
     */
    String modelId;
    String songlistId;

    String title;

    ImageView thumbView;
    TextView titleView;
    TextView tipView;

    View thumbLayout;
    ImageView bgView;
    View headView;
    private int rowHeight;

    FlowLayout tagLayout;

    View userLayout;
    TextView usernameView;
    ImageView avatarView;
    VipView vipView;

    ActionView actionView;

    TextView countView;
    View playAllLayout;

    private BlurImageLoader bgBlur;

    SonglistAdapter adapter;

    /**
     * Starts empty and is replaced only by a non-null list from a successful load, so the adapter,
     * play-all and download updates always see a non-null list.
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();
    SonglistBean songlist;

    /**
     * List position recorded once after the first successful load; it stays -1 until then, which
     * keeps the top bar transparent in onScroll, and it never returns to -1.
     */
    int savedScrollPosition = -1;

    /**
     * Same object as this, set first in onCreate so anonymous listeners and callbacks can pass it
     * as a Context.
     */
    SonglistActivity activity;

    ListView listView;

    BackMoreMusicTopbar topbar;

    ActionView topActionView;

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Both download events share one path; success is true only for DOWNLOAD_SUCCESS,
                // and that decides which status is written.
                case "DELETE_LOCAL":
                case "DOWNLOAD_SUCCESS":
                    boolean success = "DOWNLOAD_SUCCESS".equals(action);
                    updateDownloadStatus(intent, success);
                    break;
                // The collect cases change both action views only when the id and modelid extras
                // both match this page, so events for other lists are ignored.
                case "ADD_COLLECT": {
                    String id = intent.getStringExtra("id");
                    String mid = intent.getStringExtra("modelid");
                    if (songlistId.equals(id) && modelId.equals(mid)) {
                        actionView.setSubscribed(true);
                        topActionView.setSubscribed(true);
                    }
                    break;
                }
                case "DELETE_COLLECT": {
                    String id = intent.getStringExtra("id");
                    String mid = intent.getStringExtra("modelid");
                    if (songlistId.equals(id) && modelId.equals(mid)) {
                        actionView.setSubscribed(false);
                        topActionView.setSubscribed(false);
                    }
                    break;
                }
                // Closes the dialog the adapter handed over, if one was ever created.
                case "ADDTO_NEW_SONGLIST":
                    if (newSonglistDialog != null) {
                        newSonglistDialog.dismiss();
                    }
                    break;
                // Closes this page when the deleted item is the one it shows, matched on both id
                // and modelid.
                case "DELETE_ALBUM":
                    String id = intent.getStringExtra("id");
                    String mid = intent.getStringExtra("modelid");
                    if (songlistId.equals(id) && modelId.equals(mid)) {
                        finish();
                    }
                    break;
                // These reload by setting the refresh state rather than calling loadData directly.
                case "REMOVE_FROM_SONGLIST":
                case "MODIFY_SONGLIST":
                case "MODIFY_RADIO":
                    swipeLayout.setRefreshing(true);
                    break;
                // Clears the subscribed state on both action views without checking any ids.
                case "USER_EXIST":
                    actionView.setSubscribed(false);
                    topActionView.setSubscribed(false);
                    break;
                case "LOGIN_SUCCESS":
                    loadCollectStatus();
                    break;
            }
        }
    };
    /**
     * Dialog handed over by the adapter's RankDialogCallback; kept so the ADDTO_NEW_SONGLIST
     * broadcast can dismiss it.
     */
    AlertDialog newSonglistDialog;

    /**
     * Puts the three extras under the keys readIntentExtras reads back; a null or non-"20" modelid
     * ends up treated as "24".
     */
    public static void start(Context context, String modelid, String title, String id) {
        Intent intent = new Intent(context, SonglistActivity.class);
        intent.putExtra("modelid", modelid);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private SwipeToLoadLayout swipeLayout;

    /**
     * Fetches the list through fetchListWithCache and, when the response's error field is exactly
     * "0", copies share info, cover, title, blurred backgrounds, tags, owner and items into the
     * views. Subscription status is requested at the same time, whether or not this fetch
     * succeeds.
     */
    private void loadData() {
        ListApi.fetchListWithCache(activity, modelId, songlistId, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取曲集数据失败~");
            }

            @Override
            public void onFinished(String json) throws Exception {
                stopRefreshing();
                // Resets the count first so a reload that returns no items shows 0 instead of the
                // previous count.
                countView.setText(String.valueOf(0));
                SongDataBean bean = new Gson().fromJson(json, SongDataBean.class);
                // A null bean, a missing error field or any value other than "0" goes to the else
                // branch, which only shows the server message when one is present.
                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                    SonglistBean songlistBean = bean.getData();
                    if (songlistBean != null) {
                        songlist = songlistBean;
                        actionView.setShareInfo(songlist.getUrl(), songlist.getThumb(), songlist.getTitle(), songlist.getContent());
                        topActionView.setShareInfo(songlist.getUrl(), songlist.getThumb(), songlist.getTitle(), songlist.getContent());
                        ImageLoader2.loadWithPlaceholder(activity, songlistBean.getThumb(), thumbView, R.drawable.default_squre, null);
                        title = songlistBean.getTitle();
                        titleView.setText(title);
                        if (CommonUtils.isNotEmpty(songlistBean.getThumb())) {
                            bgBlur.load(songlistBean.getThumb());
                            topBlur.load(songlistBean.getThumb());
                        }
                        ArrayList<TagBean> tags = songlistBean.getTags();
                        if (tags != null && tags.size() > 0) {
                            // 更新标签
                            addTags(tags);
                        }
                        final PersonBean person = songlistBean.getUser();
                        if (person != null) {
                            ImageLoader2.loadWithPlaceholder(activity, person.getAvatar(), avatarView, R.drawable.default_avatar, null);
                            usernameView.setText(person.getUsername());
                            vipView.updateVip(person.getModelid());
                            if (userLayout != null) {
                                userLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PersonActivity.start(activity, person.getUid());
                                    }
                                });
                            }
                        }
                        ArrayList<ContentBean> list = songlistBean.getLists();
                        if (list != null) {
                            topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
                                @Override
                                public void onDoubleClick() {
                                    listView.smoothScrollToPosition(0);
                                }
                            });
                            // A null list leaves the previous contentList in place, so a response
                            // without items keeps the old ones on screen.
                            contentList = list;
                        }
                        if (contentList != null && contentList.size() > 0) {
                            countView.setText(String.valueOf(contentList.size()));
                        }
                        adapter.setSonglist(songlist, contentList);
                        // Asks which items are already downloaded; handler case 2 uses the same
                        // what value 2 to apply the answer.
                        DownloadHelper.queryDownloadedIdsAsync(activity, "21", contentList, 2, handler);
                    }
                    // Sent even when the data object is null, so the scroll baseline is recorded
                    // after any response with error "0".
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                        CommonUtils.showToast(activity, bean.getMsg());
                    }
                }
            }
        });
        loadCollectStatus();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts reach the page for its
     * whole lifetime, including while it is in the background.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADDTO_NEW_SONGLIST");
        filter.addAction("MODIFY_SONGLIST");
        filter.addAction("MODIFY_RADIO");
        filter.addAction("REMOVE_FROM_SONGLIST");
        filter.addAction("DELETE_ALBUM");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("DELETE_COLLECT");
        filter.addAction("ADD_COLLECT");
        filter.addAction("DELETE_LOCAL");
        filter.addAction("DOWNLOAD_SUCCESS");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Clears both the pull-to-refresh and the load-more indicators, whichever one started the
     * load.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Marks the matching item 3 after a download or 0 after a local delete, then redraws. Because
     * readIntentExtras leaves modelId as "20" or "24", the page check always passes and only an
     * item modelid of "21" matters; only the first item with the id is changed.
     */
    private void updateDownloadStatus(Intent intent, boolean success) {
        String mid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (CommonUtils.isNotEmpty(mid) && CommonUtils.isNotEmpty(id)) {
            if ((modelId.equals("24") || modelId.equals("20")) && mid.equals("21")) {
                for (int i = 0; i < contentList.size(); i++) {
                    if (contentList.get(i).getId().equals(id)) {
                        contentList.get(i).setDownload_status(success ? 3 : 0);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the flow layout first so a reload does not append a second set of tags. Each tag
     * becomes a TextView with 4dp horizontal and 3dp vertical padding and a right margin from
     * R.dimen.p5.
     */
    private void addTags(ArrayList<TagBean> tags) {
        tagLayout.removeAllViews();
        for (TagBean tag : tags) {
            TextView textView = new TextView(activity);
            textView.setText(tag.getName());
            textView.setBackgroundResource(R.drawable.bg_white_un60);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xccffffff);
            textView.setTextSize(12);
            int pedding = DisplayUtils.dpToPx(activity, 4.0);
            int vPadding = DisplayUtils.dpToPx(activity, 3.0);
            textView.setPadding(pedding, vPadding, pedding, vPadding);
            FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.p5);
            tagLayout.addChildWithParams(textView, params);
        }
    }

    /**
     * 获取订阅数据
     */
    private void loadCollectStatus() {
        // Skips the request when no user is stored or its uid is empty, so logged-out visitors
        // keep the default unsubscribed state.
        UserBean user = UserSession.loadCurrentUser(activity);
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            return;
        }
        SocialApi.getCollectStatus(activity, songlistId, modelId, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String json) throws Exception {
                // The response is a JSON array whose first element is 1 when subscribed; any other
                // number clears the state, and an empty array or non-array body throws out of
                // onFinished.
                JSONArray array = new JSONArray(json);
                actionView.setSubscribed(array.getInt(0) == 1);
                topActionView.setSubscribed(array.getInt(0) == 1);
            }

            @Override
            public void onError(Exception e) {
                // The failure text uses one noun when modelId is "24" and another otherwise.
                CommonUtils.showToast(activity, "获取" + (modelId.equals("24") ? "收藏" : "订阅") + "状态失败~");
            }
        });
    }

    /**
     * Shows the finish string and clears the indicators without fetching anything.
     */
    @Override
    public void c() {
        CommonUtils.showToast(activity, getString(R.string.finish));
        stopRefreshing();
    }

    /**
     * Must run before initViews, because bindHeaderViews passes modelId, songlistId and title to
     * both action views and the tip label. The statistics report receives the raw modelid extra,
     * before a missing or other value is replaced with "24".
     */
    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        modelId = getIntent().getStringExtra("modelid");
        songlistId = getIntent().getStringExtra("id");
        StatisticsReporter.reportStatistics(activity, modelId, songlistId);
        if (modelId != null && modelId.equals("20")) {
            pageName = "电台详细页";
        } else {
            modelId = "24";
            pageName = "曲单详细页";
        }
    }

    ImageView topBg;

    /**
     * Stores the inner head_head view in the headView field, whose height onScroll uses; the
     * parameter is the whole inflated header. Needs topActionView and topBg already found, since
     * it binds the first and wraps the second in a blur loader.
     */
    private void bindHeaderViews(View headView) {
        this.headView = headView.findViewById(R.id.head_head);
        bgView = headView.findViewById(R.id.bgview);
        thumbLayout = headView.findViewById(R.id.thumblayout);
        thumbView = headView.findViewById(R.id.thumb);
        titleView = headView.findViewById(R.id.title);
        tipView = headView.findViewById(R.id.tip);
        // With an empty label the tip is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        String tip = ModelIdMapper.getLabel(modelId);
        if (CommonUtils.isNotEmpty(tip)) {
            tipView.setText(tip);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
        titleView.setText(title);
        tagLayout = headView.findViewById(R.id.taglayout);
        userLayout = headView.findViewById(R.id.userlayout);
        avatarView = headView.findViewById(R.id.avator);
        usernameView = headView.findViewById(R.id.username);
        vipView = headView.findViewById(R.id.vip);

        actionView = headView.findViewById(R.id.actionview);
        actionView.bind(activity, songlistId, modelId, title);
        topActionView.bind(activity, songlistId, modelId, title);

        countView = headView.findViewById(R.id.count);
        // 初始化模糊背景View
        bgBlur = new BlurImageLoader(activity, bgView, 15, 5);
        // Both blur loaders use the same parameters, and loadData feeds them the same thumb URL,
        // so the header and the top bar show matching blurred backgrounds.
        topBlur = new BlurImageLoader(activity, topBg, 15, 5);
        playAllLayout = headView.findViewById(R.id.playalllayout);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentList is filled only together with songlist, so a non-empty list means
                // songlist is non-null here. Passes -1 as the start index and whether modelId is
                // "20".
                if (contentList != null && contentList.size() > 0) {
                    MusicPlayer.playContentList(activity, contentList, -1, modelId.equals("20"), songlist.getTitle(), songlist.getId(), songlist.getThumb(), null);
                }
            }
        });
    }

    /**
     * Only caller of loadData; onCreate and the reload broadcasts set the refreshing state instead
     * of calling it directly.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share dialog needs a loaded list with a non-empty uid; before the first
                // successful load the button only shows a toast.
                if (songlist == null || !CommonUtils.isNotEmpty(songlist.getUid())) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                ShareAlbumDialog dialog = new ShareAlbumDialog(activity, modelId, songlist.getUrl(), songlist.getId(), songlist.getUid(),
                        songlist.getTitle(), songlist.getThumb(), songlist.getContent(), songlist.getTags(), songlist.getIs_original(), songlist.getLists());
                dialog.show();
            }
        });
        topActionView = findViewById(R.id.topaction);
        topBg = findViewById(R.id.topbg);

        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);

        View headView = LayoutInflater.from(this).inflate(R.layout.head_activity_songlist, null);
        bindHeaderViews(headView);
        listView.addHeaderView(headView);
        // The adapter starts with songlist still null and the empty list; loadData later supplies
        // both through setSonglist.
        adapter = new SonglistAdapter(activity, modelId, songlist, contentList,
                new RankView.RankDialogCallback() {
                    @Override
                    public void onDialogReady(AlertDialog dialog) {
                        newSonglistDialog = dialog;
                    }
                });
        listView.setAdapter(adapter);
        // topBg spans the top bar plus the status bar; the thumbnail is pushed below that same
        // height plus thumbMargin, at a fixed 162 by 130 dp.
        int statusHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headHeight + statusHeight);
        topBg.setLayoutParams(params);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, 162.0), DisplayUtils.dpToPx(activity, 130.0));
        params2.setMargins(0, headHeight + statusHeight + thumbMargin, 0, 0);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        thumbLayout.setLayoutParams(params2);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = absListView.getLastVisiblePosition();
                // Header height left below the top bar and status bar, turned into a count of
                // rowHeight rows that rounds up when the remainder exceeds half a row. Example: a
                // 600 px header, 90 px bar, 60 px status bar and 120 px rows give 450, rows 3,
                // remainder 90 > 60, so rows becomes 4.
                int headerHeight = SonglistActivity.this.headView.getHeight() - headHeight - getStatusBarHeight();
                int rows = headerHeight / rowHeight;
                int mod = headerHeight - rowHeight * rows;
                if (mod > rowHeight / 2) {
                    rows++;
                }
                // 透明度
                if (savedScrollPosition != -1 && lastVisiblePosition != -1 && savedScrollPosition != lastVisiblePosition) {
                    topBg.setVisibility(View.VISIBLE);
                    topbar.setBackgroundResource(R.drawable.translate_01);
                    topBg.setAlpha((lastVisiblePosition - savedScrollPosition) * 1.0f / rows);
                } else {
                    topbar.setBackgroundResource(R.color.translate);
                    topBg.setVisibility(View.GONE);
                }

                int loc[] = new int[2];
                titleView.getLocationOnScreen(loc);
                // Shows the page title once the title view's top reaches the bottom of the bar
                // (headHeight plus status bar), and the tip label while it is still below.
                if (loc[1] <= headHeight + getStatusBarHeight()) {
                    topbar.setTitle(title);
                } else {
                    topbar.setTitle(tipView.getText().toString());
                }

                int loc2[] = new int[2];
                actionView.getLocationOnScreen(loc2);
                // Shows the top bar's copy of the action buttons once the header's own action view
                // has scrolled up to the top bar's height.
                boolean visible = loc2[1] <= topbar.getHeight();
                topActionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Dimensions are read before initViews because its layout params and the scroll listener use
     * headHeight, thumbMargin and rowHeight; readIntentExtras must also come before initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_scorelist);
        headHeight = (int) getResources().getDimension(R.dimen.p45);
        rowHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
        thumbMargin = getResources().getDimensionPixelOffset(R.dimen.p15);

        readIntentExtras();
        initViews();
        // Turns on the refresh indicator before any data exists; loadData itself runs only from
        // onRefresh.
        swipeLayout.setRefreshing(true);
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so destruction carries on.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    private int headHeight;
    private int thumbMargin;

    private BlurImageLoader topBlur;

    /**
     * Built without an explicit Looper, so it binds to the main thread that constructs the
     * activity; what 1 records the scroll baseline and what 2 applies download query results.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Keeps only the first recorded value, so later reloads reuse the original
                    // baseline for the fade.
                    if (savedScrollPosition == -1) {
                        savedScrollPosition = listView.getLastVisiblePosition();
                    }
                    break;
                case 2:
                    DownloadHelper.refreshAfterQuery(msg, contentList, adapter);
                    break;
            }
        }
    };
}
