/*
 * Shows another user's space in four tabs (video, piano pieces, song sheets, articles), each with
 * a category list in the list header and a paged content list below it. The start20 method packs
 * the space id, avatar and author name into the Intent, and onCreate reads them back before it
 * builds the adapters and views. A refresh reloads all four tabs from page one, and load-more asks
 * for the next page of the visible tab only. Every per-tab array is indexed by the tab position 0
 * to 3, so entries must stay in the same order across the arrays. No request is sent unless
 * UserSession holds a non-empty auth token.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.adapter.his.categary.CategoryAdapter;
import com.zenbevia.android.adapter.his.categary.FavoriteCategoryAdapter;
import com.zenbevia.android.adapter.his.categary.TvCategoryAdapter;
import com.zenbevia.android.adapter.his.list.HistoryArticleAdapter;
import com.zenbevia.android.adapter.his.list.HistoryPlaylistAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.mine.CategoryBean;
import com.zenbevia.android.bean.gson.mine.MineTabArticleBean;
import com.zenbevia.android.bean.gson.mine.MineTabContentBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import app.db.UserSession;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用户主页，按tab展示视频、钢琴曲、曲谱和文章
 */
public class HisActivity extends ImmesionThemeActivity implements OnRefreshListener,OnLoadMoreListener{

    View headView;
    HisActivity activity;

    SimpleTopbar topbar;//头部

    SwipeToLoadLayout swipeToLoadLayout;
    ListView listView; //可下拉刷新的listview

    ChooseTabView tabChooser;
    ImageView arrowView;

    NoScrollListView categoryListView;
    TextView tipTitleView;//标题

    String authorName, avatarUrl;
    String spaceId;//用户空间id
    int currentTab;// 当前的tab标签位置
    View contentLayout, tipLayout;//头部布局中的容器

    /**
     * Expanded or collapsed state kept per tab. All tabs start expanded, and the arrow click flips
     * only the entry for the current tab.
     */
    boolean[] categoryExpanded = {true, true, true, true};// 不同的tab点击数据 、展开、合拢模式

    ArrayList<ArrayList<ContentBean>> contentLists;//内容列表 矩阵
    CategoryAdapter[] categoryAdapters;//适配器列表 矩阵
    ContentListAdapter[] listAdapters;//适配器列表矩阵

    /**
     * Pages already loaded per tab. The next request asks for pageIndexes + 1, and a value of 0
     * means the next response is a first page.
     */
    int[] pageIndexes = {0, 0, 0, 0}; // 每个tab已加载的页数

    /**
     * A value of 0 means the total is not known yet, so loadTabData keeps requesting until a
     * response sets a real count.
     */
    int[] totalCounts = {0, 0, 0, 0}; // 对应于每个tab的totalCount

    /**
     * Sent as the modelid query parameter for the tab at the same index.
     */
    public String[] modelIds = {"31", "20", "28", "1"};//对应tab 数据

    /**
     * Entry 0 is empty because the tip bar is hidden on the video tab.
     */
    public String[] tabTitles = {"", "TA创建的曲集", "TA创建的谱集", "TA撰写的文章"};

    /**
     * Complete the loading action
     */
    private void finishLoading() {//结束刷新和加载更多的状态
        // Each flag is cleared only if it is set, so this can run after any response, or after the
        // token check, without touching an idle layout.
        if (swipeToLoadLayout.isLoadingMore()) swipeToLoadLayout.setLoadingMore(false);
        if (swipeToLoadLayout.isRefreshing()) swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * 点击了滑动的按钮 就跟新tab的 状态，这里需要获取当前的滑动位置 是合拢还是展开
     *
     * @param arrow 箭头按钮
     * @param expand 是否展开
     */
    private void updateCategoryState(View arrow, boolean expand) {
        // The arrow is rotated 0 degrees when expanded and 180 when collapsed. When collapsed,
        // load-more is disabled and the list shows a new TvCategoryAdapter built with null
        // arguments. The tab's own content adapter keeps its items, so expanding again brings them
        // back.
        arrow.setRotation(expand ? 0 : 180);
        swipeToLoadLayout.setLoadMoreEnabled(expand); // 通过状态是否允许上拉加载，如果false就禁用
        listView.setAdapter(expand ? listAdapters[currentTab]
                : new TvCategoryAdapter(activity, null, null, null, null));
    }

    /**
     * 初始化adapter
     */
    private void initAdapters() {
        contentLists = new ArrayList<ArrayList<ContentBean>>();
        contentLists.clear();
        // One content list per tab; loadTabData gets and appends to these by tab index.
        for (int i = 0; i < 4; i++) {
            contentLists.add(new ArrayList<ContentBean>());//每个tab一个内容列表
        }
        // 初始化每个需要的数据内容
        categoryAdapters = new CategoryAdapter[]{
                new TvCategoryAdapter(activity, null, spaceId, avatarUrl, authorName),
                new FavoriteCategoryAdapter(activity, null, "21", spaceId, avatarUrl, authorName),
                new FavoriteCategoryAdapter(activity, null, "29", spaceId, avatarUrl, authorName),
                new FavoriteCategoryAdapter(activity, null, "1", spaceId, avatarUrl, authorName)
        };

        // Tabs 0 and 3 use HistoryArticleAdapter and tabs 1 and 2 use HistoryPlaylistAdapter, in
        // the same order as categoryAdapters.
        listAdapters = new ContentListAdapter[]{
                new HistoryArticleAdapter(activity, null),
                new HistoryPlaylistAdapter(activity, "21", null),
                new HistoryPlaylistAdapter(activity, "29", null),
                new HistoryArticleAdapter(activity, null)
        };
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // These keys must match the ones start20 writes.
        spaceId = intent.getStringExtra("spaceid");
        avatarUrl = intent.getStringExtra("avator");
        authorName = intent.getStringExtra("author");
        pageName = "TA的";
    }

    /**
     * 添加多个在主页 headView上
     * @param headView 头部布局
     */
    private void initCategoryViews(View headView){
        contentLayout = headView.findViewById(R.id.contentlayout);
        categoryListView = (NoScrollListView) headView.findViewById(R.id.categarylist);
        // Starts on tab 0, matching currentTab's default of 0.
        categoryListView.setAdapter(categoryAdapters[0]);//当前显示的
        tipTitleView = (TextView) headView.findViewById(R.id.tiptitle);

        arrowView = (ImageView) headView.findViewById(R.id.arrow_t);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled value is stored per tab so that switching tabs later restores each
                // tab's own state.
                categoryExpanded[currentTab] = !categoryExpanded[currentTab];//记住状态
                boolean isExpand = categoryExpanded[currentTab];
                updateCategoryState(arrowView, isExpand);
            }
        });

        tipLayout = headView.findViewById(R.id.tiplayout);
        // The header stays hidden until the first response arrives in onFinished.
        headView.setVisibility(View.GONE);

    }

    @SuppressLint("WrongViewCast")
    private void initViews() {

        ThemeRootView rootView = (ThemeRootView) findViewById(R.id.rootView);
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
            @Override public void onDoubleClick() {
                // A double tap on the top bar sends the list back to its top.
                listView.scrollTo(0, 0);
            }
        });
        topbar.setBackListener(activity);//设置点击事件
        swipeToLoadLayout = rootView.swipeToLoadLayout;
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView = (ListView) swipeToLoadLayout.findViewById(R.id.swipe_target);
        //添加head布局
        headView = LayoutInflater.from(activity).inflate(R.layout.head_his, null);
        initCategoryViews(headView);
        // The header is added before the first setAdapter call, which older ListView versions
        // require.
        listView.addHeaderView(headView);//添加头部
        listView.setAdapter(listAdapters[0]);//默认显示第一个tab的数据
        // Shows the refresh state at startup. Data arrives through onRefresh, which loads every
        // tab.
        swipeToLoadLayout.setRefreshing(true);//设置刷新数据
        //摘选了下面的分组
        tabChooser = (ChooseTabView) findViewById(R.id.choosetab);//堆积的按钮
        tabChooser.setTabs(new String[]{"视频", "钢琴曲", "曲谱", "文章"}, new ChooseTabView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // currentTab changes on every selection, but the views below are switched only
                // when a token is present.
                HisActivity.this.currentTab = position;
                if (CommonUtils.hasText(UserSession.getAuthToken(activity))) {
                    tipTitleView.setText(tabTitles[currentTab]);
                    categoryListView.setAdapter(categoryAdapters[currentTab]);//跟新要显示的按钮
                    listView.setAdapter(listAdapters[currentTab]);//跟新要显示的数据
                    tipLayout.setVisibility(currentTab == 0 ? View.GONE : View.VISIBLE);//视频tab不显示提示栏
                    // When the saved state is collapsed, this replaces the adapter set just above
                    // with the placeholder one.
                    updateCategoryState(arrowView, categoryExpanded[currentTab]);//按钮的展开收缩状态
                }
            }
        });
    }

    /**
     * 打开用户主页
     * @param context 上下文
     * @param spaceid 用户空间id
     * @param avator 头像地址
     * @param author 用户名称
     */
    public static void start20(Context context, String spaceid, String avator, String author) {
        // The extra keys here must match readIntentExtras.
        Intent intent = new Intent(context, HisActivity.class);
        intent.putExtra("spaceid", spaceid);
        intent.putExtra("avator", avator);
        intent.putExtra("author", author);
        context.startActivity(intent);
    }

    /**
     * Sends four independent requests. The first to come back ends the refresh state, because each
     * callback calls finishLoading.
     */
    private void loadAllTabs(){
        loadVideoTab();
        loadPianoTab();
        loadSongSheetTab();
        loadArticleTab();
    }

    /**
     * @param tabFlag The tab flag of ["video":0, "piano":1, "songsheet":2, "article":3]
     */
    private void loadTabData(final int tabFlag) {
        // Without a login token, the spinner is stopped and nothing is requested.
        if (!CommonUtils.hasText(UserSession.getAuthToken(activity))) {
            finishLoading();
            return;
        }
        int currentVolume = contentLists.get(tabFlag).size();
        // Stops once the loaded rows reach a known total. For example, 45 rows loaded against a
        // total of 45 shows the finish toast, while a total of 0 always lets the request through.
        if (currentVolume >= totalCounts[tabFlag] && totalCounts[tabFlag] != 0) {
            finishLoading();
            CommonUtils.showToast(activity, getString(R.string.finish));
        } else {
            // After two pages have loaded, pageIndexes is 2, so this asks for page=3.
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.theirUrl()) +
                    "&modelid=" + modelIds[tabFlag] + "&page=" + (pageIndexes[tabFlag] + 1) + "&space_uid=" + spaceId;
            //请求回调
            activity.requestWithTag(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String data) throws Exception {
                    // Shows the header on any response for any tab, even when parsing later fails.
                    headView.setVisibility(View.VISIBLE);
                    finishLoading();
                    try {
                        //解析JSON
                        JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
                        if(null!=json) {
                            // Categories are parsed only from the first page after a reset, so
                            // load-more responses leave them untouched.
                            if(0==pageIndexes[tabFlag]) {
                                //第一页时解析分类数据
                                ArrayList<CategoryBean> categoryBeans = new ArrayList<CategoryBean>();
                                JSONArray jsonArr = json.optJSONArray("category");
                                if(null!=jsonArr) {
                                    for(int i=0; i<jsonArr.length(); i++) {
                                        JSONObject obj = jsonArr.optJSONObject(i);
                                        if(null!=obj) {
                                            // optString returns an empty string for a missing key,
                                            // so incomplete entries still become beans.
                                            categoryBeans.add(new CategoryBean(
                                                    obj.optString("title"),
                                                    obj.optString("icon"),
                                                    obj.optString("num"),
                                                    obj.optString("action"),
                                                    obj.optString("modelid")
                                                    ));
                                        }
                                    }
                                }
                                categoryAdapters[tabFlag].setItems(categoryBeans);
                            }
                            ArrayList<ContentBean> beans = new ArrayList<>();
                            String total = "";
                            // Tab 0 has no case, so for video only the categories are used. beans
                            // stays empty, and the first-page branch below hands the adapter an
                            // empty list.
                            switch (tabFlag) {
                                case 1:
                                case 2: {
                                    MineTabContentBean bean = new Gson().fromJson(data, MineTabContentBean.class);
                                    if(null!=bean){
                                        // getLists may give null; the size check below handles
                                        // that.
                                        beans = bean.getLists();
                                        total = bean.getTotal();
                                    }
                                    break;
                                }
                                case 3:{
                                    MineTabArticleBean bean = new Gson().fromJson(data, MineTabArticleBean.class);
                                    if(null!=bean){
                                        beans = bean.getLists();
                                        total = bean.getTotal();
                                    }
                                    break;
                                }
                            }

                            if (beans != null && beans.size() > 0) {
                                if (pageIndexes[tabFlag] == 0){
                                    // A first page replaces the old rows, which makes a refresh
                                    // show fresh data instead of duplicates.
                                    contentLists.get(tabFlag).clear();
                                }
                                contentLists.get(tabFlag).addAll(beans);//获取数据
                                pageIndexes[tabFlag] ++;//当前tab的计数
                                totalCounts[tabFlag] = CommonUtils.parseCount(total);//总数量
                                // The position is read before the adapter changes, so it points at
                                // the last row the user saw.
                                int lastPosition = listView.getLastVisiblePosition();
                                listAdapters[tabFlag].setItems(contentLists.get(tabFlag));//刷新列表
                                //加载更多后向下滚动一行
                                if (tabFlag == currentTab && lastPosition != -1 && lastPosition <= contentLists.get(tabFlag).size()){
                                    if (pageIndexes[tabFlag] != 1){listView.smoothScrollToPosition(lastPosition + 1);}
                                }
                            } else if (pageIndexes[tabFlag] == 0) {
                                // A first page with no rows replaces what the adapter shows with
                                // this empty or null result. contentLists is left as it was.
                                listAdapters[tabFlag].setItems(beans);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed, since the loading state was already
                        // ended above.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed request ends the loading state and tells the user with a toast.
                    finishLoading();
                    CommonUtils.showToast(activity, "更多创建的数据获取异常~");
                }
            },tabFlag+"obtain");
        }
    }

    /**
     * loading the article list
     */
    private void loadArticleTab(){
        // Resetting both values makes loadTabData skip the completion check and treat the response
        // as a first page, which re-reads the categories.
        pageIndexes[3] = 0;
        totalCounts[3] = 0;
        loadTabData(3); // index 3
    }

    /**
     * loading the songsheet list
     */
    private void loadSongSheetTab(){
        pageIndexes[2] = 0;
        totalCounts[2] = 0;
        loadTabData(2); // index 2
    }

    /**
     * loading the piano list
     */
    private void loadPianoTab(){
        pageIndexes[1] = 0;
        totalCounts[1] = 0;
        loadTabData(1); // index 1
    }

    /**
     * loading the video list
     */
    private void loadVideoTab(){
        pageIndexes[0] = 0;
        totalCounts[0] = 0;
        loadTabData(0); // index 0
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_his);
        readIntentExtras();
        initAdapters();
        initViews();
    }

    @Override
    public void onLoadMore() {
        // Loads more only for the tab on screen. Other tabs keep their own page counters.
        loadTabData(currentTab);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads every tab from page one, not just the visible one.
        loadAllTabs();
    }
}
