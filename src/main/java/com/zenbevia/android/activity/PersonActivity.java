/*
 * Shows one user's personal space: a header with avatar, blurred backgrounds, counts, intro and
 * badges, above a paged list of that user's feed posts. onCreate only puts the swipe layout into
 * its refreshing state, and loadPerson(true) is reached through onRefresh; its parsed profile goes
 * to bindPerson, which on a full refresh resets paging and calls loadDynamics. The fields person,
 * dynamics, page, total, following and locked are written by these network callbacks and read by
 * the click handler and the broadcast receiver. A locked profile hides the header details and
 * empties the list, and load-more then only stops the spinner. Broadcasts about follows, likes,
 * comments, purchases and playback keep the list and header in step with other screens.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.dynamic.DynamicAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.dynamic.DynamicBean;
import com.zenbevia.android.bean.gson.dynamic.DynamicListBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.person.PersonDataBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.dialog.ShareProfileDialog;
import com.zenbevia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import app.db.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PersonActivity extends ImmesionThemeActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {
    /**
     * Opens the screen only when spaceid converts through CommonUtils.toInt to a positive number
     * and CommonUtils.isFastClick does not report a repeated tap; for example a spaceid of "0"
     * opens nothing.
     */
    public static void start(Context context, String spaceid) {
        if (CommonUtils.toInt(spaceid) > 0 && !CommonUtils.isFastClick()) {
            Intent intent = new Intent(context, PersonActivity.class);
            intent.putExtra("spaceid", spaceid);
            context.startActivity(intent);
        }
    }

    /**
     * Set to this at the start of onCreate so anonymous callbacks can pass the activity as a
     * Context; spaceId is appended as space_uid to both requests and compared with the logged-in
     * user id in the receiver.
     */
    PersonActivity activity;
    String spaceId;

    BackMoreMusicTopbar topBar;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    /**
     * Two blur loaders, one for the header background image and one for the top bar background,
     * both fed the avatar URL in bindPerson.
     */
    BlurImageLoader bgBlur, topBlur;
    DynamicAdapter adapter;
    /**
     * Backs the adapter through setItems; replaced when page 0 loads, appended to on later pages,
     * and edited in place by the receiver.
     */
    ArrayList<DynamicBean> dynamics;
    CircleImageView avatarView;
    TextView usernameView;
    TextView fansView, followsView, followButton;
    TextView introView;
    View fansLayout, followLayout, musicerLayout;
    View hisLayout;
    PersonBean person;
    TextView vipTipView, vipTitleView;
    ImageView levelIcon;
    View dynamicTip;
    View divider;
    View noContentLayout;
    View usernameLayout, avatarLayout;
    /**
     * Assigned by bindPerson only for model ids 22 and 34, otherwise it keeps its previous value,
     * and it is passed to MusicColumnActivity from the column click.
     */
    String columnName;
    ImageView topBackground;

    /**
     * page counts pages already loaded, so the next request asks for page + 1; total is the
     * server's item count, where 0 means not known yet; following mirrors the follow button's
     * selected state.
     */
    int page = 0;
    int total = 0;
    boolean following = false;


    /**
     * Every action added here has a branch in actionReceiver; the receiver is unregistered in
     * onDestroy.
     */
    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_FOLLOW");
        filter.addAction("DELETE_FOLLOW");
        filter.addAction("DELETE_DYNAMIC");
        filter.addAction("playing");
        filter.addAction("paused");
        filter.addAction("DYNAMIC_ZAN");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("ADD_COMMENT");
        filter.addAction("LOGOFF");
        registerReceiver(actionReceiver, filter);
    }

    private void initData() {
        // Reads the extra put by start; initViews does not use spaceId, but both requests do.
        spaceId = getIntent().getStringExtra("spaceid");
        pageName = "个人空间";
    }

    /**
     * Looks up the header views inside the inflated head_person layout; it must run after
     * initViews has assigned topBackground, because topBlur wraps that view.
     */
    private void bindHeader(View view) {
        ImageView bgImg = (ImageView) view.findViewById(R.id.bg);
        bgBlur = new BlurImageLoader(activity, bgImg, 15, 5);
        topBlur = new BlurImageLoader(activity, topBackground, 15, 5);
        avatarView = (CircleImageView) view.findViewById(R.id.avator);
        vipTipView = (TextView) view.findViewById(R.id.viptip);
        usernameView = (TextView) view.findViewById(R.id.uname);
        followsView = (TextView) view.findViewById(R.id.follows);
        fansView = (TextView) view.findViewById(R.id.fans);
        followButton = (TextView) view.findViewById(R.id.follow);
        introView = (TextView) view.findViewById(R.id.intro);
        fansLayout = view.findViewById(R.id.fanslayout);
        followLayout = view.findViewById(R.id.followlayout);
        musicerLayout = view.findViewById(R.id.musicerlayout);
        vipTitleView = (TextView) view.findViewById(R.id.viptitle);
        hisLayout = view.findViewById(R.id.hislayout);
        dynamicTip = view.findViewById(R.id.dynamictip);
        divider = view.findViewById(R.id.line);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        musicerLayout.setOnClickListener(this);
        hisLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        levelIcon = (ImageView) view.findViewById(R.id.level);
        noContentLayout = view.findViewById(R.id.nocontentlayout);
        usernameLayout = view.findViewById(R.id.usernamelayout);
        avatarLayout = view.findViewById(R.id.avatarlayout);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        topBar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topBar.setBackListener(activity);
        topBackground = (ImageView) findViewById(R.id.topbg);
        // The top background's height is the status bar height plus the p45 dimension, so it spans
        // the status bar as well as the bar area below it.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight() + getResources().getDimensionPixelOffset(R.dimen.p45));
        topBackground.setLayoutParams(params);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        topBar.setListView(listView);
        // The header is inflated with no parent and added before setAdapter; on older platform
        // versions ListView rejects addHeaderView once an adapter is set.
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_person, null);
        bindHeader(headView);
        listView.addHeaderView(headView);
        // dynamics is still null here; the adapter gets real items through setItems once a page or
        // a locked profile arrives.
        adapter = new DynamicAdapter(activity, dynamics);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the header divider reaches the top bar, show the top background and the user's name
                int[] location = new int[2];
                divider.getLocationOnScreen(location);
                // With the divider's top at y = 120 on screen and a top bar 150 pixels high,
                // showTop is true; the title stays empty until a person has been loaded.
                boolean showTop = location[1] <= topBar.getHeight();
                topBackground.setVisibility(showTop ? View.VISIBLE : View.GONE);
                topBar.setTitle(showTop && person != null ? person.getUsername() : "");
            }
        });
    }

    /**
     * Loads the next page of the user's posts and merges it into dynamics, moving page and total
     * forward only when the response has items.
     */
    private void loadDynamics() {
        // Stops without a request once every item is loaded, e.g. total 25 with 25 items held;
        // while total is 0 the check never stops a request.
        if (total != 0 && dynamics != null && dynamics.size() >= total) {
            stopRefresh();
            CommonUtils.showShortToast(activity, getString(R.string.finish));
            return;
        }
        // page 0 requests page=1; space_uid limits the feed to the viewed user.
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.feedUrl() + "&page=" + (page + 1)) + "&space_uid=" + spaceId;
        Logger.logMessage("url:" + url);
        activity.requestCached(url, new DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopRefresh();
                CommonUtils.showShortToast(activity, "获取动态列表失败~");
            }

            @Override
            public void onFinished(String content) throws Exception {
                // The spinner is stopped before parsing, so it also stops when parsing throws.
                stopRefresh();
                DynamicListBean dynamicList = new Gson().fromJson(content, DynamicListBean.class);
                boolean showTip = true;
                if (dynamicList != null) {
                    ArrayList<DynamicBean> list = dynamicList.getLists();
                    if (list != null && list.size() > 0) {
                        showTip = false;
                        // Page 0 replaces the list, so a refresh after bindPerson resets page
                        // drops stale items; later pages append.
                        if (page == 0) {
                            dynamics = list;
                        } else {
                            dynamics.addAll(list);
                        }
                        // Both counters move only on a non-empty page, so an empty response leaves
                        // page unchanged and the next load-more asks for the same page again.
                        total = CommonUtils.toInt(dynamicList.getTotal());
                        page++;
                        // The last visible row is read before the new items are bound, and the
                        // list scrolls one row past it to show new content; this is skipped for
                        // the first page, when page has just become 1.
                        int lastIndex = listView.getLastVisiblePosition();
                        adapter.setItems(dynamics);
                        if (lastIndex != -1 && page != 1) {
                            listView.smoothScrollToPosition(lastIndex + 1);
                        }
                    }
                    // The tip view is shown only when this response carried items; a null response
                    // leaves it as it was.
                    dynamicTip.setVisibility(showTip ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Keeps the following field, the button's selected state and its label in step; every change
     * of follow state goes through here.
     */
    private void setFollowState(boolean follow) {
        following = follow;
        followButton.setSelected(follow);
        followButton.setText(follow ? "已关注" : "+关注");
    }

    /**
     * Clears both the pull-to-refresh and the load-more indicators, since either gesture may have
     * started the request.
     */
    private void stopRefresh() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Set in bindPerson and read by onLoadMore and actionReceiver; while true the receiver ignores
     * every broadcast.
     */
    boolean locked = false;

    /**
     * Fills the header from person; refresh is true only when coming from onRefresh, while
     * loadPerson(false) from the receiver rebinds the header without the follow check or a list
     * reload.
     */
    private void bindPerson(boolean refresh) {
        // An islock value of "2" puts the page into locked mode; any other value, including null,
        // leaves it unlocked.
        locked = "2".equals(person.getIslock());
        ImageLoader2.loadWithPlaceholder(activity, person.getAvatar(), avatarView, R.drawable.default_avatar, null);
        bgBlur.load(person.getAvatar());
        topBlur.load(person.getAvatar());
        usernameView.setText(person.getUsername());
        // The more listener reads person when tapped, so it shares the most recently bound
        // profile.
        topBar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareProfileDialog(activity, person.getUsername(),
                        new ShareHelper.ShareContent(person.getUrl(), person.getAvatar(), person.getUsername() + "的个人空间", "")).show();
            }
        });
        if (!locked) {
            fansView.setText(person.getFans());
            followsView.setText(person.getFollow());
            introView.setText(person.getIntro());
            //标识：22：企业号 34：音乐人
            vipTipView.setVisibility(View.GONE);
            if (CommonUtils.isValidString(person.getModelid())) {
                if (person.getModelid().equals("34")) {
                    vipTipView.setText("音乐人");
                    vipTipView.setBackgroundResource(R.drawable.bg_musicer);
                    vipTipView.setVisibility(View.VISIBLE);
                } else if (person.getModelid().equals("22")) {
                    vipTipView.setText("企业号");
                    vipTipView.setBackgroundResource(R.drawable.bg_companyer);
                    vipTipView.setVisibility(View.VISIBLE);
                }
            }
            boolean musicerVisibility = false;
            // A null model id is mapped to "" because a switch on a null String throws
            // NullPointerException.
            switch (person.getModelid() == null ? "" : person.getModelid()) {
                case "22":
                    columnName = "企业号专栏";
                    musicerVisibility = true;
                    break;
                case "34":
                    columnName = "音乐人专栏";
                    musicerVisibility = true;
                    break;
            }
            musicerLayout.setVisibility(musicerVisibility ? View.VISIBLE : View.GONE);
            vipTitleView.setText(columnName);
            if (CommonUtils.isValidString(person.getLevel())) {
                // The icon URL is levelGUrl followed by the level and ".png", e.g. level "3" gives
                // levelGUrl + "3.png"; the icon is made visible only once a resource is ready, and
                // both listener methods return false so Glide still applies the image or the
                // placeholder itself.
                ImageLoader2.loadWithPlaceholder(activity, ApiEndpoints.levelGUrl + person.getLevel() + ".png",
                        levelIcon, R.drawable.default_rec, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        levelIcon.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
            }
            if (refresh) {
                // The follow state is only queried when a user id is stored in UserSession;
                // otherwise the button keeps its current state.
                if (CommonUtils.isValidString(UserSession.getUserId(activity))) {
                    SocialApi.checkFollow(activity, spaceId, new DownloadCallback() {
                        @Override
                        public void onError(Exception e) {
                            CommonUtils.showShortToast(activity, "获取关注状态失败~");
                        }

                        @Override
                        public void onFinished(String content) throws Exception {
                            // Expects a bracketed list and accepts only a single element: "[1]"
                            // sets following, "[0]" clears it, while "[1,0]" or an empty body
                            // leaves the state unchanged.
                            if (CommonUtils.isValidString(content) && content.startsWith("[") && content.endsWith("]")) {
                                String followStrings[] = content.substring(1, content.length() - 1).split(",");
                                if (followStrings.length == 1) {
                                    setFollowState(followStrings[0].equals("1"));
                                }
                            }
                        }
                    });
                }
                // Resetting both counters makes loadDynamics skip its end check, request page 1
                // and replace the list.
                page = 0;
                total = 0;
                loadDynamics();
            }
        } else {
            //显示锁定状态
            int avatarHeight = getResources().getDimensionPixelOffset(R.dimen.p85),
                    avatarMargin = getResources().getDimensionPixelOffset(R.dimen.p90);
            // In locked mode the avatar block gets a fixed p85 height and a p90 top margin, and
            // the username a p115 bottom margin, from dimension resources.
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, avatarHeight);
            avatarParams.setMargins(0, avatarMargin, 0, 0);
            avatarLayout.setLayoutParams(avatarParams);
            int usernameMarginBottom = getResources().getDimensionPixelOffset(R.dimen.p115);
            LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            usernameParams.setMargins(0, 0, 0, usernameMarginBottom);
            usernameLayout.setLayoutParams(usernameParams);
            followLayout.setVisibility(View.GONE);
            fansLayout.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            introView.setVisibility(View.GONE);
            vipTipView.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
            musicerLayout.setVisibility(View.GONE);
            hisLayout.setVisibility(View.GONE);
            dynamicTip.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            // No posts request is made for a locked profile, so the list is emptied and the
            // spinner stopped here.
            dynamics = new ArrayList<>();
            adapter.setItems(dynamics);
            stopRefresh();
        }
    }

    /**
     * Fetches the space profile and hands it to bindPerson; refresh is passed through unchanged.
     */
    public void loadPerson(final boolean refresh) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.spaceUrl()) + "&space_uid=" + spaceId;
        Logger.logMessage("url:" + url);
        requestCached(url, new DownloadCallback() {
            @Override
            public void onError(Exception e) {
                CommonUtils.showShortToast(activity, "获取空间信息失败~");
            }

            @Override
            public void onFinished(String content) throws Exception {
                com.zenbevia.android.bean.gson.person.PersonDataBean personBean = new Gson().fromJson(content, PersonDataBean.class);
                // An error field of "0" counts as success, but a null info does nothing; any other
                // error shows the server message only when one is present.
                if (personBean != null && CommonUtils.isValidString(personBean.getError()) && personBean.getError().equals("0")) {
                    if (personBean.getInfo() != null) {
                        person = personBean.getInfo();
                        bindPerson(refresh);
                    }
                } else if (personBean != null && CommonUtils.isValidString(personBean.getMsg())) {
                    CommonUtils.showShortToast(activity, "获取空间信息失败:" + personBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The only caller of loadPerson(true), so every full reload of the header and the first
        // page starts here.
        loadPerson(true);
    }

    @Override
    public void onLoadMore() {
        // A locked profile has no posts to page through, so only the indicator is cleared.
        if (!locked) {
            loadDynamics();
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a profile has been loaded, since every branch reads person.
        if (person != null) {
            switch (v.getId()) {
                case R.id.hislayout:
                    HisActivity.start20(activity, spaceId, person.getAvatar(), person.getUsername());
                    break;
                case R.id.musicerlayout:
                    MusicColumnActivity.start(activity, spaceId, columnName);
                    break;
                case R.id.fanslayout:
                    // true opens the fans list and false, below, opens the follows list for the
                    // same uid.
                    FansFollowActivity.start14(activity, true, person.getUsername(), person.getUid());
                    break;
                case R.id.followlayout:
                    FansFollowActivity.start14(activity, false, person.getUsername(), person.getUid());
                    break;
                case R.id.follow:
                    if (CommonUtils.isValidString(UserSession.getUserId(activity))) {
                        // The button is disabled while a request is in flight so a second tap
                        // cannot send a duplicate; both callbacks re-enable it.
                        followButton.setClickable(false);
                        if (following) {
                            SocialApi.unfollowUser(activity, person.getUid(), new DownloadCallback() {
                                @Override
                                public void onError(Exception e) {
                                    followButton.setClickable(true);
                                    // An error whose message equals the cancle string resource
                                    // returns without a toast.
                                    if (e.getMessage() != null && e.getMessage().equals(getResources().getString(R.string.cancle)))
                                        return;
                                    CommonUtils.showShortToast(activity, "取消关注失败~");
                                }

                                @Override
                                public void onFinished(String content) throws Exception {
                                    followButton.setClickable(true);
                                    ResultBean resultBean = new Gson().fromJson(content, ResultBean.class);
                                    // Success is recognised by a non-empty fans value; the
                                    // DELETE_FOLLOW broadcast also reaches this activity's own
                                    // receiver, which reloads the header when the space belongs to
                                    // the logged-in user.
                                    if (resultBean != null && CommonUtils.isValidString(resultBean.getFans())) {
                                        Intent intent = new Intent("DELETE_FOLLOW");
                                        intent.putExtra("uid", person.getUid());
                                        sendBroadcast(intent);
                                        setFollowState(false);
                                    } else if (resultBean != null && CommonUtils.isValidString(resultBean.getMsg())) {
                                        CommonUtils.showShortToast(activity, resultBean.getMsg());
                                    }
                                }
                            });
                        } else {
                            SocialApi.followUser(activity, person.getUid(), new DownloadCallback() {
                                @Override
                                public void onError(Exception e) {
                                    followButton.setClickable(true);
                                    CommonUtils.showShortToast(activity, "关注失败~");
                                }

                                @Override
                                public void onFinished(String content) throws Exception {
                                    followButton.setClickable(true);
                                    ResultBean resultBean = new Gson().fromJson(content, ResultBean.class);
                                    // Same success rule as unfollowing; ADD_FOLLOW carries the uid
                                    // so other screens can update.
                                    if (resultBean != null && CommonUtils.isValidString(resultBean.getFans())) {
                                        Intent intent = new Intent("ADD_FOLLOW");
                                        intent.putExtra("uid", person.getUid());
                                        sendBroadcast(intent);
                                        setFollowState(true);
                                    } else if (resultBean != null && CommonUtils.isValidString(resultBean.getMsg())) {
                                        CommonUtils.showShortToast(activity, resultBean.getMsg());
                                    }
                                }
                            });
                        }
                    } else {
                        // With no stored user id the tap opens the login screen instead of sending
                        // a request.
                        LoginActivityV1.start(activity);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be set before initViews, which passes it to the blur loaders, the adapter
        // and the inflater.
        activity = this;
        setContentView(R.layout.activity_person);
        initData();
        initViews();
        // The receiver is registered after the views exist because its handlers touch the adapter
        // and list.
        swipeLayout.setRefreshing(true);
        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from unregistering is caught so it cannot escape onDestroy.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return so state changed while away, such as playback, shows up.
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the actions registered in registerSystemReceiver; all handling is skipped while the
     * profile is locked.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!locked) {
                if (intent.getAction().equals("LOGOFF")) {
                    // A LOGOFF for the uid of this space restarts the refresh indicator.
                    if (intent.getStringExtra("uid").equals(spaceId)) {
                        swipeLayout.setRefreshing(true);
                    }
                } else {
                    String userid = UserSession.getUserId(activity);
                    // Follow changes and post deletions are acted on only when the logged-in user
                    // is viewing their own space; follow changes reload just the header through
                    // loadPerson(false).
                    if (CommonUtils.isValidString(userid) && userid.equals(spaceId)) {
                        switch (intent.getAction()) {
                            case "ADD_FOLLOW":
                            case "DELETE_FOLLOW":
                                loadPerson(false);
                                break;
                            case "DELETE_DYNAMIC":
                                adapter.removeItem(intent.getStringExtra("id"));
                                break;
                            default:
                                break;
                        }
                    }
                    // Runs for every action except LOGOFF, whoever owns the space.
                    switch (intent.getAction()) {
                        case "PAY_SUCCESS":
                        case "ACTION_EXCHANGE_SUCCESS":
                            boolean changed = false;
                            String shopId = intent.getStringExtra("goodsid");
                            // Marks every post whose goods id matches as bought "1"; an exception
                            // in the loop, such as a post with no data, is caught and printed.
                            if (shopId != null && dynamics != null) {
                                try {
                                    for (int i = 0; i < dynamics.size(); i++) {
                                        if (shopId.equals(dynamics.get(i).getData().getGoodsid())) {
                                            dynamics.get(i).getData().setBought("1");
                                            changed = true;
                                        }
                                    }
                                    if (changed) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "paused":
                        case "playing":
                            // Playback changes only need the visible rows redrawn.
                            adapter.notifyDataSetChanged();
                            break;
                        case "DYNAMIC_ZAN":
                            String id = intent.getStringExtra("id");
                            String likesNum = intent.getStringExtra("likes");
                            if (id != null && dynamics != null) {
                                for (int i = 0; i < dynamics.size(); i++) {
                                    if (id.equals(dynamics.get(i).getId())) {
                                        dynamics.get(i).setLikes(likesNum);
                                        // List positions include header rows, so they are shifted
                                        // to adapter indexes: first visible position 3 with one
                                        // header gives index 2; setMode is called only for a
                                        // visible row, and the loop stops at the first matching
                                        // id.
                                        int firstIndex = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                                        int lastIndex = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
                                        if (i >= firstIndex && i <= lastIndex) {
                                            adapter.setMode(i);
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        case "ADD_COMMENT":
                            boolean dynamic = intent.getBooleanExtra("isDynamic", false);
                            // Only comments flagged with isDynamic bump a post's comment count.
                            if (dynamic) {
                                adapter.incrementComments(intent.getStringExtra("id"));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
}
