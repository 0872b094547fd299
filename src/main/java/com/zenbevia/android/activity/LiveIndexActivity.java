/*
 * Shows a live-class home screen: a pull-to-refresh list whose header holds a banner, an
 * in-progress section, an upcoming section and a user panel, while the list body holds ended
 * classes that grow page by page. Each refresh resets paging and fetches the index payload, which
 * fills the banner, all three sections and the first ended page. When a token exists it also
 * fetches the user's bought-class count. Load-more then requests further ended pages, driven by
 * page and totalCount, which both the index callback and the load-more callback update. Banner
 * taps route using the gallery entry at the tapped position.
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
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.live.LiveClassAdapter;
import com.zenbevia.android.adapter.live.LiveClassIngAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.bean.gson.gallery.SettingBean;
import com.zenbevia.android.bean.gson.live.BoughtCountBean;
import com.zenbevia.android.bean.gson.live.BoughtCountData;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.live.LiveIndexBean;
import com.zenbevia.android.bean.gson.live.LiveIndexDataBean;
import com.zenbevia.android.bean.gson.live.LiveItemMoreListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BaseTopbar;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.OnBannerClickListener;
import loader.BannerImageLoader;
import app.router.UriRouter;
import app.db.UserSession;

/**
 * Implements both swipe listeners itself; initViews registers this instance for refresh and
 * load-more on the theme root's swipe layout.
 */
public class LiveIndexActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Set to this in onCreate before initViews, and used as the Context by every view setup,
     * request and callback, so nothing may use it earlier.
     */
    LiveIndexActivity activity;
    SimpleTopbar topbar;
    SwipeToLoadLayout swipeLayout;
    ListView listView;

    Banner bannerView;
    /**
     * Each section layout is shown only when its list in the latest index payload is non-empty,
     * and hidden otherwise.
     */
    View ingLayout, preLayout, endLayout;
    NoScrollListView ingListView, preListView;
    LiveClassIngAdapter ingListAdapter;
    LiveClassAdapter preListAdapter;

    View userLayout;
    CircleImageView avatar;
    TextView countText, usernameText;
    /**
     * Signed-in and signed-out variants of the user panel; they are only swapped to signed-in
     * after a successful count request.
     */
    View onLayout, offLayout;

    /**
     * Replaced by the payload's ended list on every successful index load, and it may become null
     * then; load-more appends to it in place and hands the same reference back to the adapter.
     */
    ArrayList<ContentBean> liveList = new ArrayList<>();
    LiveClassAdapter liveListAdapter;

    /**
     * Hides any loading view and shows the optional msg extra before acting. Every registered
     * action does the same thing: it puts the layout into refreshing state, which is how this
     * screen asks for a reload through onRefresh.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingView();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(activity, msg);
            }
            switch (intent.getAction()) {
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    break;
                case "USER_EXIST":
                    swipeLayout.setRefreshing(true);
                    break;
                case "START_LIVE":
                case "END_LIVE":
                case "LIVE_FINISH":
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    /**
     * 直播课用户信息
     */
    private void updateUserState() {
        // Without a token the panel switches to signed-out at once. With one, the switch happens
        // only inside the request callback, so a failed request leaves whichever panel was
        // showing.
        if (CommonUtils.isNotEmpty(UserSession.getAuthToken(activity))) {
            loadBoughtCourseCount();
        } else {
            offLayout.setVisibility(View.VISIBLE);
            onLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both section adapters start with null items and are filled later by setItems in
     * loadIndexData. This must run before the header is added to the list, because it assigns the
     * fields the callbacks use.
     */
    private void initHeaderView(View view) {
        bannerView = (Banner) view.findViewById(R.id.bannerView);
        bannerView.y(new BannerImageLoader());
        bannerView.t(1);
        bannerView.s(com.youth.banner.d_2.a);
        bannerView.A(7);
        bannerView.D(new BannerClickListener());

        ingLayout = view.findViewById(R.id.inglayout);
        preLayout = view.findViewById(R.id.prelayout);
        endLayout = view.findViewById(R.id.endlayout);

        ingListView = (NoScrollListView) view.findViewById(R.id.inglist);
        preListView = (NoScrollListView) view.findViewById(R.id.prelist);

        ingListAdapter = new LiveClassIngAdapter(activity, null);
        ingListView.setAdapter(ingListAdapter);

        preListAdapter = new LiveClassAdapter(activity, null);
        preListView.setAdapter(preListAdapter);

        userLayout = view.findViewById(R.id.userlayout);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        countText = (TextView) view.findViewById(R.id.count);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token decides the route: the bought-classes screen when signed in, the login
                // screen otherwise.
                if (CommonUtils.isNotEmpty(UserSession.getAuthToken(activity))) {
                    // 已登录
                    MyBuyedActivity.start(activity, 0);
                } else {
                    LoginActivityV1.start(activity);
                }
            }
        });
        usernameText = (TextView) view.findViewById(R.id.username);

        onLayout = view.findViewById(R.id.onlayout);
        offLayout = view.findViewById(R.id.offlayout);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        // Order matters: the header is added before setAdapter, and refreshing is requested last,
        // once every view and adapter the refresh path touches exists.
        ThemeRootView themeRootView = findViewById(R.id.rootView);
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        topbar.setDoubleClickListener(new BaseTopbar.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                listView.smoothScrollToPositionFromTop(0, 0);
            }
        });

        swipeLayout = themeRootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);

        // Inflated without a parent because the list attaches it as a header view.
        View view = LayoutInflater.from(activity).inflate(R.layout.head_live_index, null);
        initHeaderView(view);
        // Older ListView versions reject header views added after an adapter is set, so this
        // precedes setAdapter.
        listView.addHeaderView(view);

        liveListAdapter = new LiveClassAdapter(activity, liveList);
        listView.setAdapter(liveListAdapter);

        swipeLayout.setRefreshing(true);
    }

    /**
     * Fetches the signed-in user's avatar, name and bought live-class count. A non-"0" error, a
     * null body or a null data block leaves the panel untouched.
     */
    private void loadBoughtCourseCount() {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.liveUserInfoUrl());
        requestCached(url, new OkDownloader.DownloadCallback() {

            @Override
            public void onFinished(String html) throws Exception {
                BoughtCountBean base = new Gson().fromJson(html, BoughtCountBean.class);

                if (base != null && CommonUtils.isNotEmpty(base.getError()) && base.getError().equals("0")) {
                    BoughtCountData data = base.getData();
                    if (data != null) {
                        offLayout.setVisibility(View.GONE);
                        onLayout.setVisibility(View.VISIBLE);

                        ImageLoader2.loadWithPlaceholder(
                                activity, data.getThumb(), avatar, R.drawable.default_avatar, null);
                        // The count field is converted with CommonUtils.toInt before display
                        // rather than shown as given.
                        countText.setText("已购直播课 " + CommonUtils.toInt(data.getLive_count()));
                        usernameText.setText(data.getUsername());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取已购直播课信息失败");
            }
        });
    }

    /**
     * The seven actions here must match the cases in the receiver's switch; an action added here
     * but not there would only hide the loading view and show msg.
     */
    private void registerLiveReceiver() {
        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        // 支付成功广播
        intentFilter.addAction("PAY_SUCCESS");
        // 登录成功广播
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        // 开始直播广播
        intentFilter.addAction("START_LIVE");
        // 结束直播广播
        intentFilter.addAction("END_LIVE");
        intentFilter.addAction("LIVE_FINISH");
        // 兑换成功
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(receiver, intentFilter);
    }

    private void stopRefreshing() {
        if (swipeLayout.t()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.v()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "直播课首页";

        // Must precede initViews and every request, since they all pass this field as the Context.
        activity = this;

        setContentView(R.layout.activity_liveindex);

        initViews();

        // Registered after initViews so a broadcast can never reach a null swipeLayout.
        registerLiveReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws when the receiver is not registered, so the failure is caught
        // here instead of crashing teardown.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Resetting both counters means a failed index load leaves page at 0. The next load-more
        // then sees, for example, size 5 against totalCount 0 with page 0, and stops silently
        // without a request or toast.
        totalCount = 0;
        page = 0;
        loadIndexData();
        updateUserState();
    }

    @Override
    public void onLoadMore() {
        loadMoreData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bannerView.I();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bannerView.J();
    }

    /**
     * Success is an error field equal to "0". Any other value shows the server msg, and a null or
     * error-less body shows a generic failure.
     */
    public void loadIndexData() {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.appAjaxUrl());
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取直播课首页数据失败！");
            }

            @Override
            public void onFinished(String html) throws Exception {
                // Stops the spinner before parsing, so it also stops if parsing or binding throws.
                stopRefreshing();
                LiveIndexBean base = new Gson().fromJson(html, LiveIndexBean.class);
                if (base != null && CommonUtils.isNotEmpty(base.getError())) {
                    if (base.getError().equals("0")) {
                        LiveIndexDataBean data = base.getData();
                        if (data != null) {
                            // 直播课banner
                            galleryList = data.getGallery();
                            if (galleryList != null && galleryList.size() > 0) {
                                List<String> imageUrls = new ArrayList<>();
                                for (GalleryBean galleryItem : galleryList) {
                                    // Images are added in galleryList order, so banner position n
                                    // maps to galleryList entry n. Each entry must carry a
                                    // setting.
                                    imageUrls.add(galleryItem.getSetting().getImageurl());
                                }
                                bannerView.setVisibility(View.VISIBLE);
                                bannerView.z(imageUrls);
                                bannerView.H();
                            } else {
                                bannerView.setVisibility(View.GONE);
                            }

                            // 进行中
                            ArrayList<ContentBean> ingList = data.getList1();
                            if (ingList != null && ingList.size() > 0) {
                                ingLayout.setVisibility(View.VISIBLE);
                                ingListAdapter.setItems(ingList);
                            } else {
                                ingLayout.setVisibility(View.GONE);
                            }
                            // 未开课
                            ArrayList<ContentBean> preList = data.getList0();
                            if (preList != null && preList.size() > 0) {
                                preLayout.setVisibility(View.VISIBLE);
                                preListAdapter.setItems(preList);
                            } else {
                                preLayout.setVisibility(View.GONE);
                            }
                            // 已结束
                            liveList = data.getList2();
                            // Marks the payload's ended list as page 1, and sets totalCount to its
                            // own size, for example 10. loadMoreData treats this state specially.
                            page = 1;
                            totalCount = liveList == null ? 0 : liveList.size();
                            liveListAdapter.setItems(liveList);
                            endLayout.setVisibility(liveList == null || (liveList.size() == 0) ? View.GONE
                                    : View.VISIBLE);
                        }
                    } else {
                        String msg = base.getMsg();
                        CommonUtils.showToast(activity, "获取直播课首页数据失败:" + msg);
                    }
                } else {
                    CommonUtils.showToast(activity, "获取直播课首页数据失败！");
                }
            }
        });
    }

    /**
     * 已结束更多
     */
    int totalCount = 0;
    /**
     * Number of ended-list pages loaded since the last refresh: 0 means none, 1 means the index
     * payload's page, and each non-empty load-more adds one.
     */
    int page = 0;

    /**
     * A null ended list shows the finish toast at once. Otherwise the check below decides whether
     * another page is requested.
     */
    public void loadMoreData() {
        if (liveList == null) {
            CommonUtils.showToast(activity, getString(R.string.finish));
            stopRefreshing();
            return;
        } else {
            // After a refresh the total is only the first page's size, so that case still loads more
            if (liveList.size() >= totalCount && (page != 1 || liveList.size() != totalCount)) {
                if (page != 0) {
                    CommonUtils.showToast(activity, getString(R.string.finish));
                }
                stopRefreshing();
                return;
            }
        }
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.liveStateUrl());
        // Requests the page after the last loaded one, for example page 2 right after an index
        // load.
        url += "&page=" + (page + 1);

        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取直播课首页更多数据失败！");
            }

            @Override
            public void onFinished(String html) throws Exception {
                stopRefreshing();
                LiveItemMoreListBean base = new Gson().fromJson(html, LiveItemMoreListBean.class);
                if (base != null) {
                    // Overwrites the first-page size with the server total, so later checks
                    // compare against the real count. A missing total goes through toInt.
                    totalCount = CommonUtils.toInt(base.getTotal());
                    ArrayList<ContentBean> moreLiveList = base.getData();
                    if (moreLiveList != null && moreLiveList.size() > 0) {
                        // Captured before appending, so the scroll below moves one row past what
                        // the user last saw.
                        int lastVisible = listView.getLastVisiblePosition();
                        // Increments only when rows arrive; an empty page leaves page unchanged,
                        // so the next pull-up asks for the same page again.
                        page++;
                        liveList.addAll(moreLiveList);
                        liveListAdapter.setItems(liveList);
                        if (lastVisible + 1 < liveList.size()) {
                            listView.smoothScrollToPosition(lastVisible + 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reassigned on each successful index load, possibly to null or an empty list, in which case
     * the banner is hidden.
     */
    private ArrayList<GalleryBean> galleryList = new ArrayList<>();

    class BannerClickListener implements OnBannerClickListener {
        @Override
        public void onBannerClick(int position) {
            // The position comes from the banner and relies on the order used when loadIndexData
            // built the image list.
            GalleryBean item = galleryList.get(position);
            SettingBean setting = item.getSetting();
            // The fast-click guard runs after the lookup, so a bad position fails even for a
            // repeated tap.
            if (CommonUtils.isFastClick()) {
                return;
            }
            // A non-empty link opens a shareable web view built from the same setting fields.
            // Without one, the code routes by model id, using live-detail parameters when live
            // data is present.
            if (CommonUtils.isNotEmpty(setting.getLinkurl())) {
                WebViewActivity.startWithShare(activity, setting.getLinkurl(), item.getName(), new ShareHelper.ShareContent(
                        setting.getLinkurl(), setting.getImageurl(), item.getName(), setting.getDescription()));

                HashMap<String, String> map = new HashMap<>();
                map.put("type", "WebView");
                MobclickAgent.onEvent(activity, "hqgq_index_banner", map);
            } else {
                LiveClassDataBean data = setting.getLive();
                if (data != null) {
                    UriRouter.launchModelDetail(activity, setting.getModelid(), item.getName(), setting.getId(),
                            data.getTeacher_uid(), data.getState(), data.getMode());
                } else {
                    UriRouter.launchModel(activity, setting.getModelid(), item.getName(), setting.getId());
                }
                HashMap<String, String> map = new HashMap<>();
                // The analytics type comes from the model id, while the web-view branch always
                // reports "WebView" under the same event id.
                map.put("type", mapper.ModelIdMapper.getTypeName(setting.getModelid()));
                MobclickAgent.onEvent(activity, "hqgq_index_banner", map);
            }

        }
    }

    /**
     * Launches this screen from any BaseActivity with no extras, since onCreate reads none.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LiveIndexActivity.class);
        activity.startActivity(intent);
    }
}
