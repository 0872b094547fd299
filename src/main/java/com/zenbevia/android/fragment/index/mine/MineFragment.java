/*
 * Builds the user's own page. A header holds the profile, message badge, coupon menu and a
 * four-tab chooser, and sits above a ListView whose adapter changes with the selected tab. Per-tab
 * state lives in parallel arrays indexed 0 to 3: model ids, titles, accumulated items, adapters,
 * expanded flags, page counters and totals. loadTab fills them from paged server responses, and
 * the tab, arrow and refresh handlers read them. onCreateView must create the adapters before the
 * views, because the view setup hands them to the lists. Pull-to-refresh reloads the profile and
 * every tab, load-more fetches the next page of the current tab, and each action arriving in
 * onSettingsResult refreshes only the tab, profile, counter or record views it affects.
 */
package com.zenbevia.android.fragment.index.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.AccountSettingActivity;
import com.zenbevia.android.activity.FansFollowActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.MessagelistActivity;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.adapter.mine.categary.CategoryBaseAdapter;
import com.zenbevia.android.adapter.mine.categary.FavoriteCategoryAdapter;
import com.zenbevia.android.adapter.mine.categary.VideoCategoryAdapter;
import com.zenbevia.android.adapter.mine.list.ArticleListAdapter;
import com.zenbevia.android.adapter.mine.list.ScorelistAdapter;
import com.zenbevia.android.app.fragment.BaseIndexFragment;
import com.zenbevia.android.bean.gson.UpdateInfoBean;
import com.zenbevia.android.bean.gson.mine.CategoryBean;
import com.zenbevia.android.bean.gson.mine.MineTabArticleBean;
import com.zenbevia.android.bean.gson.mine.MineTabContentBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.moudle.version.VersionUpdater;
import com.zenbevia.android.ui.DownloadView;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.RecordeView;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.MineMenuView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.IconMusicTopbar;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import com.lzy.okgo.cache.CacheMode;
import de.hdodenhof.circleimageview.CircleImageView;
import app.db.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import static com.zenbevia.android.app.ApiEndpoints.appUrl;
import static com.zenbevia.android.app.ApiEndpoints.appendUserParams;
import static com.zenbevia.android.app.ApiEndpoints.levelBaseUrl;
import static com.zenbevia.android.app.ApiEndpoints.myUrl;
import static com.zenbevia.android.data.UserInfoApi.getUserInfo;
import static com.zenbevia.android.util.common.CommonUtils.isNotEmpty;
import static com.zenbevia.android.util.common.CommonUtils.parseInt;
import static com.zenbevia.android.util.common.CommonUtils.parseLong;
import static com.zenbevia.android.util.common.CommonUtils.showToast;
import static com.zenbevia.android.util.imageloader.ImageLoader2.loadWithPlaceholder;

/**
 * Description:我的Fragment
 */
public class MineFragment extends BaseIndexFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Sent as the modelid query parameter by loadTab, one per tab index; the order must match the
     * tab labels, tabTitles and both adapter arrays.
     */
    public String[] tabModelIds = new String[]{"31", "20", "28", "1"};

    IconMusicTopbar topbar;
    SwipeToLoadLayout swipeLayout;

    TextView messageBadge;
    private View spaceLayout,relationLayout;
    TextView tipTitle;
    ImageView arrowView;
    TextView usernameView, fansView, followsView,idView;
    CircleImageView avatarView;
    VipView vipView;
    ImageView levelView;
    MineMenuView menuView;

    ChooseTabView tabChooser;
    ListView contentList;//内容列表
    NoScrollListView categoryList;//表格样式的分类列表

    View onInfoLayout, //已登录的账号信息布局
            offInfoLayout,//未登录的账号布局
            tipLayout, //标签标题布局
            contentLayout,//拥有动态列表的正常布局
            noLoginLayout,//未登录
            messageLayout,svipView;

    RecordeView recordView, noRecordView;
    DownloadView downloadView, noDownloadView;

    /**
     * Index 0 is empty because onTabSelected hides the tip layout for tab 0.
     */
    public String[] tabTitles = new String[]{"", "我创建的曲集", "我创建的谱集", "我撰写的文章"};
    /**
     * Index into every per-tab array; it starts at 0, the first tab.
     */
    int currentTab;//当前所在标签

    /**
     * One accumulated list per tab. loadTab appends each non-empty page to it, clears it when a
     * first-page response arrives, and passes it to that tab's list adapter through setItems.
     */
    ArrayList<ArrayList<ContentBean>>  tabItems;//列表信息
    CategoryBaseAdapter[] categoryAdapters;//信息兼类别信息
    ContentListAdapter[] listAdapters; //列表适配器

    /**
     * Every tab starts expanded; the arrow click flips only the current tab's flag.
     */
    boolean[] arrowExpanded = new boolean[]{true, true, true, true};//列表是否展开
    /**
     * pageIndexes counts the pages already appended per tab, so the next request asks for
     * pageIndexes + 1. totalPages holds the parsed "total" from the last non-empty response, where
     * 0 means not yet known and lets a request through. The refreshTab methods reset both to 0.
     */
    int[] pageIndexes = new int[]{0, 0, 0, 0}, totalPages = new int[]{0, 0, 0, 0};//分页信息
    PersonBean person;
    View rootView;
    /**
     * Set from the profile in bindPerson and changed locally by the coupon actions in
     * onSettingsResult, without a server round trip.
     */
    long couponCount;


    /**
     * 切换箭头方向与列表展开状态
     */

    private void updateArrow(View arrow, boolean up) {
        // Expanded (up) leaves the arrow unrotated, enables load-more and shows the current tab's
        // list. Collapsed turns the arrow 180 degrees, disables paging and swaps in a data-less
        // VideoCategoryAdapter, so only the header rows stay in the list.
        arrow.setRotation(up ? 0 : 180);
        swipeLayout.setLoadMoreEnabled(up);
        contentList.setAdapter(up ? listAdapters[currentTab] : new VideoCategoryAdapter(activity, null));
    }

    private void refreshLoginState() {
        // Login here is judged by a non-empty user id, while onTabSelected and loadTab check the
        // auth token instead.
        boolean loginOff = !isNotEmpty(UserSession.getUserId(activity));
        if (loginOff) {
            // Inside this branch loginOff is always true, so these ternaries always show the
            // logged-out info layout.
            onInfoLayout.setVisibility(loginOff ? View.GONE : View.VISIBLE);
            offInfoLayout.setVisibility(loginOff ? View.VISIBLE : View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            tabChooser.selectTabQuiet(currentTab);
            // Logged-out users get neither paging nor a running refresh indicator.
            swipeLayout.setLoadMoreEnabled(false);
            swipeLayout.setRefreshing(false);
            contentList.setAdapter(new VideoCategoryAdapter(activity, null));//恢复显示视频标签的内容
        } else {
            swipeLayout.setLoadMoreEnabled(true);
            // The indicator is cleared again by stopRefreshing when the profile request ends, or
            // by stopLoadingMore when a tab request ends.
            swipeLayout.setRefreshing(true);
            noLoginLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            tabChooser.selectTabQuiet(currentTab);
            // Reapplies the current tab's own expanded or collapsed state, so the list adapter and
            // the load-more switch agree with the arrow.
            updateArrow(arrowView, arrowExpanded[currentTab]);
        }
    }

    private void initAdapters() {
        tabItems = new ArrayList<>();
        tabItems.clear();
        // Creates four empty lists up front, so loadTab can index any tab before its first
        // response.
        for (int i = 0; i < 4; i++) tabItems.add(new ArrayList<>());
        // Header grid adapters, one per tab. loadTab replaces their items from the "category"
        // array of a first-page response, and bindPerson gives each of them the profile.
        categoryAdapters = new CategoryBaseAdapter[]{
                new VideoCategoryAdapter(activity, null),//视频
                new FavoriteCategoryAdapter(activity, null, "21"),//钢琴曲
                new FavoriteCategoryAdapter(activity, null, "29"),//曲谱
                new FavoriteCategoryAdapter(activity, null, "1")//文章
        };  //分类数据

        // Tabs 0 and 3 both use ArticleListAdapter, and tabs 1 and 2 use ScorelistAdapter. loadTab
        // parses no item list for tab 0, so tab 0's adapter only ever receives an empty list.
        listAdapters = new ContentListAdapter[]{
                new ArticleListAdapter(activity, null),//视频 文章
                new ScorelistAdapter(activity, "21", null),//钢琴曲
                new ScorelistAdapter(activity, "29", null),//曲谱
                new ArticleListAdapter(activity, null)//文章

        };
    }

    private void initHeaderViews(View headView) {
        bindTopViews(headView);
        // Must be found before the record and download views below, which are looked up inside it.
        contentLayout = headView.findViewById(R.id.contentlayout);
        categoryList = (NoScrollListView) headView.findViewById(R.id.categarylist);
        // Starts on tab 0's grid, matching currentTab's default.
        categoryList.setAdapter(categoryAdapters[0]);
        tipTitle = (TextView) headView.findViewById(R.id.tiptitle);
        arrowView = (ImageView) headView.findViewById(R.id.arrow_t);

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored per tab, so switching tabs later restores each tab's own
                // state.
                arrowExpanded[currentTab] = !arrowExpanded[currentTab];
                updateArrow(arrowView, arrowExpanded[currentTab]);
            }
        });

        tipLayout = headView.findViewById(R.id.tiplayout);
        tabChooser = (ChooseTabView) headView.findViewById(R.id.choosetab);

        noLoginLayout = headView.findViewById(R.id.no_loginlayout);
        // Record and download views exist twice, once in the logged-out layout and once in the
        // content layout. Every tab change updates all four, so whichever pair is visible matches
        // the tab.
        noRecordView = noLoginLayout.findViewById(R.id.no_r);
        noDownloadView = noLoginLayout.findViewById(R.id.no_d);
        recordView = (RecordeView) contentLayout.findViewById(R.id.recordelayout);
        downloadView = (DownloadView) contentLayout.findViewById(R.id.downloadlayout);

        // Shares loginClickListener with offInfoLayout; both open the login screen.
        loginButton = noLoginLayout.findViewById(R.id.login);
        loginButton.setOnClickListener(loginClickListener);

        // Label order must line up with tabModelIds, tabTitles and both adapter arrays.
        String[] tabs = new String[]{"视频", "钢琴曲", "曲谱", "文章"};
        tabChooser.setTabs(tabs, new ChooseTabView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Updated even when logged out, so refreshLoginState later restores this same tab.
                currentTab = position;
                // Adapters, title, tip layout and arrow switch only when an auth token exists.
                // Without one, only the record and download views follow the tab.
                if (isNotEmpty(UserSession.getAuthToken(activity))) {
                    tipTitle.setText(tabTitles[currentTab]);
                    categoryList.setAdapter(categoryAdapters[currentTab]);
                    contentList.setAdapter(listAdapters[currentTab]);
                    tipLayout.setVisibility(currentTab == 0 ? View.GONE : View.VISIBLE);
                    updateArrow(arrowView, arrowExpanded[currentTab]);
                }
                recordView.setType(position);
                downloadView.setType(position);
                noDownloadView.setType(position);
                noRecordView.setType(position);
            }
        });
    }

    /**
     * Assigned in initHeaderViews from the logged-out layout.
     */
    View loginButton;
    private void bindTopViews(View parent) {
        onInfoLayout = parent.findViewById(R.id.on_infolayout);
        usernameView = (TextView) parent.findViewById(R.id.username);
        svipView = parent.findViewById(R.id.svip);
        messageBadge = (TextView) parent.findViewById(R.id.m_text);
        messageLayout = parent.findViewById(R.id.messagelayout);
        spaceLayout = parent.findViewById(R.id.spacelayout);
        relationLayout=parent.findViewById(R.id.relation_info);
        // The click handlers here read the user id when clicked, not when bound, so they follow
        // later login changes.
        messageLayout.setOnClickListener(v -> MessagelistActivity.start(activity));
        parent.findViewById(R.id.fanslayout)
                .setOnClickListener(v -> FansFollowActivity.start14(activity, true, "我", UserSession.getUserId(activity)));

        parent.findViewById(R.id.followlayout)
                .setOnClickListener(v -> FansFollowActivity.start14(activity, false, "我", UserSession.getUserId(activity)));

        parent.findViewById(R.id.spacelayout)
                .setOnClickListener(v -> PersonActivity.start(activity, UserSession.getUserId(activity)));

        fansView = (TextView) parent.findViewById(R.id.fans);
        followsView = (TextView) parent.findViewById(R.id.follows);
        avatarView = (CircleImageView) parent.findViewById(R.id.avator);
        avatarView.setOnClickListener(v -> AccountSettingActivity.start(activity));
        vipView = (VipView) parent.findViewById(R.id.vip);
        idView = (TextView) parent.findViewById(R.id.id);
        levelView = (ImageView) parent.findViewById(R.id.level);
        menuView = (MineMenuView) parent.findViewById(R.id.menuview);
        offInfoLayout = parent.findViewById(R.id.off_infolayout);
        offInfoLayout.setOnClickListener(loginClickListener);
    }

    /**
     * A field initializer, so it exists before initHeaderViews and bindTopViews attach it.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginActivityV1.start(activity);
        }
    };

    @SuppressLint("WrongViewCast")
    private void initViews(View parent) {
        topbar = (IconMusicTopbar) parent.findViewById(R.id.topbar);
        // A double tap on the top bar resets the list's scroll offset to 0,0.
        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                contentList.scrollTo(0, 0);
            }
        });
        ThemeRootView rootView = (ThemeRootView) parent.findViewById(R.id.rootView);
        // The fragment acts as both refresh and load-more listener for the ThemeRootView's swipe
        // layout.
        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        // The list is the swipe target child, so pull and load-more gestures act on it.
        contentList = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        // The header is inflated without a parent and then added as a list header, so it occupies
        // position 0, ahead of every adapter row.
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_mine, null);
        initHeaderViews(headView);
        contentList.addHeaderView(headView);
        // Depends on initAdapters having already run; the list starts on tab 0's adapter.
        contentList.setAdapter(listAdapters[0]);
    }

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the profile and resets each tab to its first page. Each request ends the indicators
     * in its own callback.
     */
    private void loadAll() {
        loadPersonInfo();
        refreshTab0();
        refreshTab1();
        refreshTab2();
        refreshTab3();
    }

    private void loadTab(final int tabIndex) {
        // Without an auth token, nothing is requested.
        if (!isNotEmpty(UserSession.getAuthToken(activity))) {
            return;
        }
        // Items already held for this tab, compared against the server's total rather than against
        // a page count.
        int count = tabItems.get(tabIndex).size();

        // A request goes out when the total is unknown (0) or not yet reached. Example: with a
        // total of "45" and two pages of 20 held, 40 < 45 requests page 3. After it, 45 < 45
        // fails, so the next load-more shows the finish toast.
        if (count < totalPages[tabIndex] || totalPages[tabIndex] == 0) {
            // Pages are 1-based with 20 items each, so a reset tab (pageIndexes 0) asks for
            // page=1.
            String url = appendUserParams(activity, myUrl()) + "&modelid=" + tabModelIds[tabIndex] + "&page=" + (pageIndexes[tabIndex] + 1) + "&num=20";

            Logger.logMessage("url:" + url);

            // The tag is per tab, for example "2obtain" for tab 2.
            activity.requestWithTag(url, new DownloadCallback() {

                @Override
                public void onError(Exception exception) {
                    // The page counters are untouched, so the next load-more retries the same
                    // page.
                    stopLoadingMore();
                    showToast(activity, "更多创建的数据获取异常~");
                }

                @Override
                public void onFinished(String response) throws Exception {
                    stopLoadingMore();
                    JSONObject json = null;
                    try {
                        // A response that is not a JSON object fails this cast, the exception is
                        // caught below, and the lists keep their content.
                        json = (JSONObject) new JSONTokener(response).nextValue();
                        if (json != null) {
                            // The category grid is filled only from a first-page response; later
                            // pages leave it as it is.
                            if (pageIndexes[tabIndex] == 0) {

                                ArrayList<CategoryBean> category = new ArrayList<>();
                                JSONArray cs = json.optJSONArray("category");
                                if (cs != null) {
                                    for (int i = 0; i < cs.length(); i++) {
                                        JSONObject cObject = cs.optJSONObject(i);
                                        if (cObject != null) {
                                            // Missing fields become empty strings through
                                            // optString.
                                            CategoryBean bean = new CategoryBean(cObject.optString("title"), cObject.optString("icon"), cObject.optString("num"),
                                                    cObject.optString("action"), cObject.optString("modelid"));
                                            category.add(bean);
                                        }
                                    }
                                }
                                categoryAdapters[tabIndex].setItems(category);
                            }

                            // For tab 0, and for any parse that yields nothing, list stays empty
                            // and total stays "".
                            String total = "";
                            ArrayList<ContentBean> list = new ArrayList<>();
                            switch (tabIndex) {
                                case 0:
                                    break;
                                case 1:
                                case 2:
                                    // Tabs 1 and 2 share one shape with the list and total at the
                                    // top level; tab 3 nests them under "mine".
                                    MineTabContentBean tabContentBean = new Gson().fromJson(response, MineTabContentBean.class);
                                    if (tabContentBean != null) {
                                        list = tabContentBean.getMine();
                                        total = tabContentBean.getTotal();
                                    }
                                    break;
                                case 3:
                                    MineTabArticleBean tabArticleBean = new Gson().fromJson(response, MineTabArticleBean.class);

                                    if (tabArticleBean != null && tabArticleBean.getMine() != null) {
                                        list = tabArticleBean.getMine().getLists();
                                        total = tabArticleBean.getMine().getTotal();
                                    }
                                    break;
                            }
                            if (list != null && list.size() > 0) {
                                // The accumulated list is cleared when a first-page response
                                // arrives, with items or without. On refresh the old rows therefore stay
                                // visible until the new page arrives.
                                if (pageIndexes[tabIndex] == 0) {
                                    tabItems.get(tabIndex).clear();
                                }

                                tabItems.get(tabIndex).addAll(list);
                                // Counters advance only for non-empty pages, and the total is
                                // overwritten on each one.
                                pageIndexes[tabIndex]++;
                                totalPages[tabIndex] = parseInt(total);

                                // Read before setItems changes the rows.
                                int lastVisible = contentList.getLastVisiblePosition();
                                listAdapters[tabIndex].setItems(tabItems.get(tabIndex));
                                // Nudges only the visible tab, and only on pages after the first.
                                // With the header at position 0, a lastVisible of 20 is the
                                // twentieth item, and scrolling to 21 brings in the first item of
                                // the new page.
                                if (tabIndex == currentTab && lastVisible != -1 && lastVisible <= tabItems.get(tabIndex).size() && pageIndexes[tabIndex] != 1) {
                                    contentList.smoothScrollToPosition(lastVisible + 1);
                                }
                            } else {
                                // An empty first page clears the tab. A later empty page leaves
                                // the rows and counters unchanged, so the next load-more asks for
                                // the same page again.
                                if (pageIndexes[tabIndex] == 0) {
                                    tabItems.get(tabIndex).clear();
                                }
                                listAdapters[tabIndex].setItems(tabItems.get(tabIndex));
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed; the indicators were already stopped at
                        // the start of onFinished.
                        e.printStackTrace();
                    }

                }
            }, tabIndex + "obtain");
        } else {
            // The server total has been reached, so the indicators stop and the finish string is
            // shown.
            stopLoadingMore();
            showToast(activity, getString(R.string.finish));
        }
    }


    private void refreshTab3() {
        // Resetting both counters to 0 makes loadTab pass its guard, request page 1 and replace
        // the tab's items when the response arrives.
        pageIndexes[3] = 0;
        totalPages[3] = 0;
        loadTab(3);
    }

    private void refreshTab2() {
        pageIndexes[2] = 0;
        totalPages[2] = 0;
        loadTab(2);
    }

    private void refreshTab1() {
        pageIndexes[1] = 0;
        totalPages[1] = 0;
        loadTab(1);
    }

    private void refreshTab0() {
        pageIndexes[0] = 0;
        totalPages[0] = 0;
        loadTab(0);
    }

    private void refreshAllTabs() {
        // Unlike loadAll, this skips the profile; the tabs load independently, so their order does
        // not matter.
        refreshTab1();
        refreshTab2();
        refreshTab0();
        refreshTab3();
    }

    private void updateMessageCount(String text) {
        // A count above 99 shows "99+", and any other positive count shows the original text. For
        // example, "150" gives "99+", "7" gives "7", and zero or less hides the badge.
        long count = parseLong(text);
        if (count > 0) {
            messageBadge.setVisibility(View.VISIBLE);
            if (count > 99) {
                messageBadge.setText("99+");
            } else {
                messageBadge.setText(String.valueOf(text));
            }
        } else {
            messageBadge.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initAdapters must come before initViews, which hands the adapters to the lists.
        // refreshLoginState comes last because it reads the views built here.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        initAdapters();
        initViews(rootView);
        checkUpdate();
        refreshLoginState();
        pageName = "我的";
        return rootView;
    }

    @Override
    public void loadData() {
        // Repeats the version check and rebuilds the login-dependent layout each time the base
        // class asks for data.
        checkUpdate();
        refreshLoginState();
    }

    @Override
    public void onDataRefresh() {

    }

    @Override
    public void onRefresh() {
        // With a user id, everything reloads. Otherwise the logged-out layout is reapplied, which
        // also clears the refresh indicator.
        if (isNotEmpty(UserSession.getUserId(activity))) {
            loadAll();
        } else {
            refreshLoginState();
        }
    }

    @Override
    public void onLoadMore() {
        // Always pages the tab currently shown.
        loadTab(currentTab);
    }

    @Override
    public void onSettingsResult(Intent intent) {
        super.onSettingsResult(intent);
        // Each action triggers the narrowest reload. The score-list actions carry no break and
        // fall through, so they, too, refresh tab 2.
        switch (intent.getAction()) {
            case "ADDTO_SCORE":
            case "CREATE_SCORELIST":
            case "MODIFY_SCORELIST":
            case "REMOVE_FROM_SCORELIST":
                //处理谱集相关
            case "CREATE_COLUMN":
            case "CHANGE_FAVORITE_STATUS":
                refreshTab2();
                break;
            case "DOWNLOAD_SUCCESS":
            case "DELETE_LOCAL":
            case "ADD_TO_TVRECORD":
            case "REMOVE_FROM_TVRECORD":
            case "ADD_TO_SONGRECORD":
            case "REMOVE_FROM_SONGRECORD":
                // Record and download changes are local: the four views reset to the current tab
                // without any request.
                recordView.setType(currentTab);
                downloadView.setType(currentTab);
                noDownloadView.setType(currentTab);
                noRecordView.setType(currentTab);
                break;
            case "ADDTO_SONG":
            case "REMOVE_FROM_SONGLIST":
            case "CREATE_SONGLIST":
            case "MODIFY_SONGLIST":
            case "CREATE_RADIO":
                refreshTab1();
                break;
            case "DELETE_FOLLOW":
            case "ADD_FOLLOW":
                loadPersonInfo();
                break;
            case "LOGIN_SUCCESS":
            case "USER_EXIST":
                refreshLoginState();
                break;
            case "MODIFY_USERNAME":
            case "MODIFY_THUMB":
            case "MODIFY_INTRO":
                loadPersonInfo();
                break;
            case "MESSAGE_COUNT_CHANGE":
                updateMessageCount(intent.getStringExtra("count"));
                break;
            case "DELETE_ALBUM":
            case "DELETE_COLLECT":
            case "ADD_COLLECT":
                refreshAllTabs();
                break;
            case "ACTION_EXCHANGE_SUCCESS":
                //兑换成功
                loadPersonInfo();
                // The local count never goes below 0. The loadPersonInfo call above later
                // overwrites it from the server in bindPerson, so this value is shown only until
                // the profile arrives.
                if (couponCount > 0) {
                    couponCount = couponCount - 1;
                }
                menuView.setCCount(String.valueOf(couponCount));
                refreshTab0();
                break;
            case "ACTION_GET_COUPON":
                //获取到优惠劵
                couponCount = couponCount + 1;
                menuView.setCCount(String.valueOf(couponCount));
                break;
            case "PAY_SUCCESS":
                //购买资源成功
                loadAll();
                break;
        }
    }

    /**
     * Clears both indicators unconditionally; used by the profile callbacks.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Clears each indicator only when its check on the layout passes; used by the tab callbacks
     * and the finish path of loadTab.
     */
    private void stopLoadingMore() {
        if (swipeLayout.t()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.v()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * 检测更新
     */

    private void checkUpdate() {
        // Fetched with CacheMode.NO_CACHE under the tag "version". Errors are ignored, so the top
        // bar's new-version tip keeps its previous state.
        activity.requestWithCache(appUrl(), new DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                UpdateInfoBean bean = new Gson().fromJson(response, UpdateInfoBean.class);
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // An update is flagged only when the server version is numerically greater than the
                // installed versionName, compared component by component.
                boolean hasUpdate = bean != null && VersionUpdater.compareVersions(bean.getVersion(), info.versionName) > 0;
                topbar.setNewTipVisible(hasUpdate);
            }

            @Override
            public void onError(Exception exception) {

            }
        }, null, CacheMode.NO_CACHE, "version", false);
    }

    private void loadPersonInfo() {
        // A response without a uid is treated as an invalid session and logs the user out; a valid
        // one fills the header.
        getUserInfo(activity, new DownloadCallback() {

            @Override
            public void onError(Exception exception) {
                stopRefreshing();
                showToast(activity, "获取我的信息失败~");
            }

            @Override
            public void onFinished(String response) throws Exception {
                stopRefreshing();
                PersonBean bean = new Gson().fromJson(response, PersonBean.class);
                if (bean != null && isNotEmpty(bean.getUid())) {
                    bindPerson(bean);
                } else {
                    LoginRequests.logout(activity);
                }
            }
        });
    }

    private void bindPerson(PersonBean person) {
        // Stored for the category adapters, which receive it at the end of this method.
        this.person = person;
        usernameView.setText(person.getUsername());
        boolean vip = "1".equals(person.getVip());
        if (vip) {
            // The icon is decoded only to read its width, then recycled at once.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_svip);
            int width = bitmap.getWidth();
            bitmap.recycle();

            // Screen width minus the fixed dimensions around the name and the icon's own width.
            int availableWidth = DisplayUtils.getScreenWidth(activity) - getResources().getDimensionPixelOffset(R.dimen.p12) - getResources().getDimensionPixelOffset(R.dimen.p14)
                    - getResources().getDimensionPixelOffset(R.dimen.p60) - getResources().getDimensionPixelOffset(R.dimen.p70) - width
                    - getResources().getDimensionPixelOffset(R.dimen.p5);

            // Short names keep their measured width, and long ones are capped so the icon stays on
            // screen. For example, with 300 px available, text measuring 180 gives 180, and text
            // measuring 420 gives 300 with no left margin on the icon.
            int targetWidth = Math.min(availableWidth, (int) usernameView.getPaint().measureText(person.getUsername()));

            LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(targetWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            usernameView.setLayoutParams(usernameParams);

            ViewGroup.MarginLayoutParams svipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            svipParams.setMargins(targetWidth == availableWidth ? 0 : getResources().getDimensionPixelOffset(R.dimen.p5), 0, 0, 0);
            svipView.setLayoutParams(svipParams);
        }
        // Layout params change only for VIP users; non-VIP users simply have the icon hidden.
        svipView.setVisibility(vip ? View.VISIBLE : View.GONE);
        svipView.setOnClickListener(v->{
            // The click does nothing when the profile has no VIP url.
            if (isNotEmpty(person.getVip_url())) {
                WebViewActivity.openShareable(activity, person.getVip_url(), "SVIP");
            }
        });
        fansView.setText(person.getFans());
        followsView.setText(person.getFollow());
        loadWithPlaceholder(activity, person.getAvatar(), avatarView, R.drawable.default_avatar, null);
        vipView.updateVip(person.getModelid());
        idView.setText("ID:" + person.getUid());
        if (isNotEmpty(person.getLevel())) {
            // The icon URL is the level base plus the level plus ".png". levelView becomes visible
            // only once the image is ready, and returning false lets Glide still set the resource
            // on the view.
            loadWithPlaceholder(activity, levelBaseUrl + person.getLevel() + ".png", levelView, R.drawable.default_rec, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    levelView.setVisibility(View.VISIBLE);
                    return false;
                }
            });
        }


        // Once a profile has arrived, the logged-in info layout shows regardless of the earlier
        // state.
        onInfoLayout.setVisibility(View.VISIBLE);
        offInfoLayout.setVisibility(View.GONE);

        // The menu's flag is on only for model id "22" or "34".
        boolean activated = isNotEmpty(person.getModelid()) && (person.getModelid().equals("22") || person.getModelid().equals("34"));
        menuView.setVip(activated);

        updateMessageCount(person.getMessage());

        // The coupon text is shown as received, then parsed into couponCount for the local
        // adjustments in onSettingsResult.
        menuView.setCCount(person.getCoupons());//更新优惠券数量
        couponCount = parseLong(person.getCoupons());
        // Each of the four grid adapters gets the same profile object.
        for (CategoryBaseAdapter adapter : categoryAdapters) {
            adapter.setPerson(this.person);
        }
    }
}
