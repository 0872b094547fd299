/*
 * A video home screen: a pull-to-refresh list whose header holds a shortcut grid, a banner,
 * personal counters, a ranking view, two live-class lists and a column recommendation, with paged
 * latest content below. A refresh resets paging and runs loadIndexData, whose response
 * bindIndexData spreads over the header widgets and the list adapter. A load-more request fetches
 * the next page through CategoryListApi and appends it to latestList. Events delivered to
 * onSettingsResult either restart the refresh, reload only the user counters, or rebind the
 * counters already cached in fields.
 */
package com.zenbevia.android.fragment.index.tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LiveIndexActivity;
import com.zenbevia.android.activity.TvColumnListActivity;
import com.zenbevia.android.activity.TvListActivity;
import com.zenbevia.android.activity.TvVipListActivity;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.adapter.live.LiveClassAdapter;
import com.zenbevia.android.adapter.score.LatestContentAdapter;
import com.zenbevia.android.adapter.TapAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseIndexFragment;
import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.bean.gson.gallery.SettingBean;
import com.zenbevia.android.bean.gson.index.TapBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.person.PersonCountBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.recommend.RecommendListBean;
import com.zenbevia.android.bean.gson.score.index.RecommendBean;
import com.zenbevia.android.bean.gson.score.index.ScoreIndexBean;
import com.zenbevia.android.data.CategoryListApi;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.index.TvColumnRecommandView;
import com.zenbevia.android.ui.self.MyContentView;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.d_2;

import app.router.UriRouter;
import loader.BannerImageLoader;
import mapper.ModelIdMapper;
import com.lzy.okgo.cache.CacheMode;
import listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TvFragment extends BaseIndexFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Last page merged into latestList; a refresh resets it to 1, so the first load-more asks for
     * page 2.
     */
    int pageIndex = 1;
    /**
     * Total item count from the last load-more response; 0 means unknown, and the index load never
     * sets it.
     */
    int totalCount = 0;

    private TvColumnRecommandView columnRecommendView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed to inflate, so the layout's root layout params are not applied from
        // a container.
        View v = inflater.inflate(R.layout.fragment_tv, null);
        initViews(v);
        pageName = "视频";
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.I();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.J();
    }

    SwipeToLoadLayout swipeLayout;
    ListView listView;

    /**
     * Ends whichever spinner state the swipe layout is in; every success and error callback calls
     * it first.
     */
    private void finishLoading() {
        if (swipeLayout.t()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.v()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Only resets paging before the index request; the swipe layout calls this once it enters its
     * refreshing state.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        totalCount = 0;
        loadIndexData(activity3);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load by putting the layout into refreshing, which leads to onRefresh
        // rather than a direct request.
        swipeLayout.setRefreshing(true);
    }

    /**
     * Fetches the index with the user's parameters appended; with REQUEST_FAILED_READ_CACHE, OkGo
     * falls back to the cached response when the network request fails.
     */
    private void loadIndexData(Context context) {

        String url = ApiEndpoints.videoUrl();
        url = ApiEndpoints.appendUserParams(context, url);
        Logger.logMessage("url:" + url);

        activity3.requestWithCache(url, new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception error) {
                finishLoading();
                CommonUtils.showToast(activity3, "获取视频首页数据异常~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                // Loading is ended before parsing, so a Gson exception still leaves the spinner
                // stopped.
                finishLoading();
                ScoreIndexBean bean = new Gson().fromJson(result, ScoreIndexBean.class);
                if (bean != null) {
                    TvFragment.this.bindIndexData(bean);
                }
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    ArrayList<TapBean> tapList;
    ArrayList<RecommendBean> recommendList;
    ArrayList<GalleryBean> galleryList;
    ArrayList<ContentBean> latestList;

    /**
     * Appends the next page of latest content, or stops with a toast once the list holds the whole
     * total.
     */
    private void loadMore() {
        // Everything has been loaded already
        if (latestList != null && latestList.size() >= totalCount && totalCount != 0) {
            finishLoading();
            CommonUtils.showToast(activity3, getString(R.string.finish));
            return;
        }

        CategoryListApi.getPagedListById(activity3, "23", null, pageIndex + 1, new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception error) {
                finishLoading();
                CommonUtils.showToast(activity3, "更多视频首页数据获取异常~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                finishLoading();
                RecommendListBean bean = new Gson().fromJson(result, RecommendListBean.class);
                if (bean != null) {
                    // The total is refreshed on every page, so it can change between requests.
                    totalCount = CommonUtils.toInt(bean.getTotal());
                    ArrayList<ContentBean> lastests = bean.getLists();
                    if (lastests != null && lastests.size() > 0) {
                        // pageIndex advances only when a non-empty page arrives, so a failed or
                        // empty page is requested again next time.
                        pageIndex++;
                        if (latestList == null) {
                            latestList = new ArrayList<>();
                        }
                        latestList.addAll(lastests);
                        // The adapter is given the grown list and the list scrolls one row past
                        // the last visible one only when that position is not 0; positions count
                        // the header view as well.
                        final int pos = listView.getLastVisiblePosition();
                        if (pos != 0) {
                            latestAdapter.setItems(latestList);
                            listView.smoothScrollToPosition(pos + 1);
                        }
                    }
                }
            }
        });
    }

    public static TvFragment newInstance() {
        Bundle args = new Bundle();
        TvFragment fragment = new TvFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TapAdapter tapAdapter;
    NoScrollGridView tapGrid;
    LatestContentAdapter latestAdapter;
    Banner banner;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Reloading goes through the refreshing state so that onRefresh performs the request.
     */
    @Override
    public void loadData() {
        swipeLayout.setRefreshing(true);
    }

    /**
     * Finds and wires every header widget; the widgets start empty or with null data until
     * bindIndexData fills them.
     */
    private void initHeaderView(final View v) {

        tapGrid = v.findViewById(R.id.tapview);
        tapGrid.setNumColumns(5);
        // tapList is still null here; bindIndexData later passes the real list through setTaps.
        tapAdapter = new TapAdapter(activity3, tapList, 5);
        tapGrid.setAdapter(tapAdapter);

        tapGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Guards against clicks before data arrives or on positions beyond the list; an
                // action that matches no case is ignored.
                if (tapList != null && i < tapList.size()) {
                    TapBean tap = tapList.get(i);
                    if (tap != null && CommonUtils.isNotEmpty(tap.getAction())) {
                        switch (tap.getAction()) {
                            case "allvideo":
                                TvColumnListActivity.start(activity3,null);
                                break;
                            case "live":
                                LiveIndexActivity.start(activity3);
                                break;
                            case "vip":
                                TvVipListActivity.start(activity3, tap.getModelid());
                                break;
                            case "typelist":
                                TvListActivity.start(activity3, tap.getTypeid(), tap.getLabel());
                                break;
                        }
                    }
                }

            }
        });

        banner = v.findViewById(R.id.bannerView);
        banner.y(new BannerImageLoader());
        banner.t(1);
        banner.s(d_2.a);
        banner.A(7);
        banner.D(new BannerClickListener());

        myContentView = v.findViewById(R.id.mycontentview);
        // Binds placeholder nulls so the view is set up before any counters are loaded.
        myContentView.bindTvTab(activity3, null, null, null, null, null);

        rankView = v.findViewById(R.id.rankview);
        livingListView = v.findViewById(R.id.livingLayout);
        preliveListView = v.findViewById(R.id.preliveLayout);

        // Both live lists start with no items and are shown or hidden per response in
        // bindIndexData.
        livingAdapter = new LiveClassAdapter(activity3, null);
        preliveAdapter = new LiveClassAdapter(activity3, null);

        livingListView.setAdapter(livingAdapter);
        preliveListView.setAdapter(preliveAdapter);

        columnRecommendView = v.findViewById(R.id.tvcolumn_recommand);
    }

    /**
     * Maps a banner position to galleryList, which relies on the banner images having been built
     * from galleryList in the same order.
     */
    class BannerClickListener implements OnBannerClickListener {

        @Override
        public void onBannerClick(int i) {
            GalleryBean gb = galleryList.get(i);
            SettingBean sb = gb.getSetting();

            if (!CommonUtils.isLoggedIn()) {
                // A non-empty link opens a shareable web page; otherwise the entry is routed by
                // its model id, with live details added when present.
                if (CommonUtils.isNotEmpty(sb.getLinkurl())) {
                    WebViewActivity.startWithShare(activity3, sb.getLinkurl(), gb.getName(),
                            new ShareHelper.ShareContent(sb.getLinkurl(), sb.getImageurl(), gb.getName(), sb.getDescription()));

                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "WebView");
                    MobclickAgent.onEvent(activity3, "hqgq_index_banner", map);
                } else {
                    LiveClassDataBean live = sb.getLive();
                    if (live != null) {
                        UriRouter.launchModelDetail(activity3, sb.getModelid(), gb.getName(), sb.getId(),
                                live.getTeacher_uid(), live.getState(), live.getMode());
                    } else {
                        UriRouter.launchModel(activity3, sb.getModelid(), gb.getName(), sb.getId());
                    }

                    // Both branches log the same event name and differ only in the type value.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", ModelIdMapper.getTypeName(sb.getModelid()));
                    MobclickAgent.onEvent(activity3, "hqgq_index_banner", map);
                }
            }
        }
    }

    /**
     * Replaces the list fields with the new response and rebinds each widget; sections with null
     * or empty data are hidden rather than left with stale content.
     */
    private void bindIndexData(ScoreIndexBean bean) {
        tapList = bean.getTap();
        galleryList = bean.getGallery();
        recommendList = bean.getRecommend();
        latestList = bean.getLastest();

        tapAdapter.setTaps(tapList);

        List<String> images = new ArrayList<>();
        // One image URL per gallery entry, kept in galleryList order so a click index maps back to
        // the same entry.
        for (GalleryBean gb : galleryList) {
            images.add(gb.getSetting().getImageurl());
        }

        // With no gallery entries the banner is hidden. Otherwise it is made visible again.
        if (images.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }

        banner.z(images);
        banner.H();

        // The ranking view hands back its dialog through the callback; the fragment keeps it in
        // rankDialog.
        rankView.setRankData(activity3, recommendList, new RankView.RankDialogCallback() {
            @Override
            public void onDialogReady(AlertDialog d) {
                rankDialog = d;
            }
        });

        latestAdapter.setItems(latestList);

        // Counters are cached in fields so later events can rebind them without a network call.
        PersonCountBean uc = bean.getUser();
        if (uc != null) {
            videoFavorite = uc.getVideo_favorite();
            jiemuFavorite = uc.getJiemu_favorite();
            goodsBuy = uc.getGoods_buy();
            favoriteThumb = uc.getFavorite_thumb();
            avatar = uc.getAvatar();

            myContentView.bindTvTab(activity3, videoFavorite, jiemuFavorite, goodsBuy, favoriteThumb, avatar);
        }

        // Lists are only updated when non-empty; when empty they are hidden and keep their old
        // items.
        if(bean.getLives1() != null && bean.getLives1().size() > 0) {
            livingListView.setVisibility(View.VISIBLE);
            livingAdapter.setItems(bean.getLives1());
        }else {
            livingListView.setVisibility(View.GONE);
        }

        if(bean.getLives2() != null && bean.getLives2().size() > 0) {
            preliveListView.setVisibility(View.VISIBLE);
            preliveAdapter.setItems(bean.getLives2());
        }else {
            preliveListView.setVisibility(View.GONE);
        }

        if(bean.getTrump_tv() != null && bean.getTrump_tv().size() > 0) {
            columnRecommendView.setData(bean.getTrump_tv());
            columnRecommendView.setVisibility(View.VISIBLE);
        }else {
            columnRecommendView.setVisibility(View.GONE);
        }

    }

    /**
     * The header must be attached before setAdapter, since older ListView versions reject
     * addHeaderView after an adapter is set.
     */
    private void initViews(View v) {
        swipeLayout = ((ThemeRootView) v.findViewById(R.id.rootView)).swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = swipeLayout.findViewById(R.id.swipe_target);

        View headerView = LayoutInflater.from(activity3).inflate(R.layout.head_fragment_tv, null);
        initHeaderView(headerView);
        listView.addHeaderView(headerView);

        // latestList is normally null here, so the adapter starts empty.
        latestAdapter = new LatestContentAdapter(activity3, latestList);
        listView.setAdapter(latestAdapter);
    }

    /**
     * Scrolls back to the top, header included, at position 0.
     */
    @Override
    public void onDataRefresh() {
        listView.smoothScrollToPositionFromTop(0, 0);
    }

    MyContentView myContentView;
    RankView rankView;

    AlertDialog rankDialog;
    NoScrollListView livingListView;
    NoScrollListView preliveListView;
    LiveClassAdapter livingAdapter;
    LiveClassAdapter preliveAdapter;

    /**
     * Last known personal counters, reused when a record change only needs a rebind.
     */
    String videoFavorite;
    String jiemuFavorite;
    String goodsBuy;
    String avatar;
    String favoriteThumb;

    /**
     * Handles actions only while the host activity is alive, because each branch touches views or
     * starts requests.
     */
    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);

        if (activity3 != null && !activity3.isDestroyed() && !activity3.isFinishing()) {
            switch (data.getAction()) {
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                case "LIVE_FINISH":
                case "USER_EXIST":

                    // Login, payment, live end and user events change most of the page, so a full
                    // refresh is started.
                    swipeLayout.setRefreshing(true);

                    break;

                case "ADD_COLLECT":
                case "DELETE_COLLECT":

                    // Collection changes affect only the counters, so just the count endpoint is
                    // requested.
                    loadUserData();

                    break;

                case "ADD_TO_TVRECORD":
                case "REMOVE_FROM_TVRECORD":
                    // Record changes rebind the cached counters without requesting anything.
                    myContentView.bindTvTab(activity3, videoFavorite, jiemuFavorite, goodsBuy, favoriteThumb, avatar);

                    break;
            }
        }
    }

    /**
     * Refreshes three counters from the count endpoint; favoriteThumb and avatar keep the values
     * from the last index load.
     */
    private void loadUserData() {
        String url = ApiEndpoints.userCountUrl();

        url = ApiEndpoints.appendUserParams(activity3, url);

        // Unlike the index load, this goes through requestCached and never touches the swipe
        // layout's loading state.
        activity3.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                PersonCountBean bean = new Gson().fromJson(result, PersonCountBean.class);
                if (bean != null) {
                    TvFragment.this.videoFavorite = bean.getVideo_favorite();
                    TvFragment.this.jiemuFavorite = bean.getJiemu_favorite();
                    TvFragment.this.goodsBuy = bean.getGoods_buy();

                    myContentView.bindTvTab(activity3, videoFavorite, jiemuFavorite, goodsBuy, favoriteThumb, avatar);
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity3, "获取用户数据失败~");
            }
        });
    }

}
