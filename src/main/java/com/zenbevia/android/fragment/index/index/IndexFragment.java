/*
 * Home-screen fragment: a pull-to-refresh list whose header holds a banner, a grid of shortcut
 * entries, live-class lists, a TV column and a five-tab chooser, with the list body showing the
 * selected tab's content. A refresh calls requestIndex, and bindIndexData fills every header
 * section plus the first page of each tab. Loading more calls loadMore for the current tab, which
 * fetches that tab's next page and appends it. The five tabs share parallel state by index:
 * contentLists, typeIds, pageIndexes and totalCounts, with currentTab choosing which list the
 * adapter shows.
 */
package com.zenbevia.android.fragment.index.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.b_2;
import com.aspsine.swipetoloadlayout.c_2;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.adapter.index.IndexTapAdapter;
import com.zenbevia.android.adapter.live.LiveClassAdapter;
import com.zenbevia.android.adapter.score.LatestContentAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseIndexFragment;
import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.bean.gson.gallery.SettingBean;
import com.zenbevia.android.bean.gson.index.IndexBean;
import com.zenbevia.android.bean.gson.index.MoreListBean;
import com.zenbevia.android.bean.gson.index.TapBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.index.TvColumnRecommandView;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.SearchTopBar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import app.router.UriRouter;
import mapper.ModelIdMapper;
import listener.OnBannerClickListener;
import loader.BannerImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 *
 */

public class IndexFragment extends BaseIndexFragment implements c_2, b_2 {
    SearchTopBar searchTopBar;
    SwipeToLoadLayout swipeToLoadLayout;
    ListView listView;
    Banner banner;
    ChooseTabView chooseTabView;
    NoScrollListView livingListView;
    NoScrollListView preliveListView;
    NoScrollGridView gridView;
    ThemeRootView rootView;
    private TvColumnRecommandView tvColumnView;
    ArrayList<GalleryBean> galleryList;
    /**
     * One content list per tab, created in A0 so indexes 0 to 4 always exist; the adapter is
     * handed these lists directly and is reset with setItems after each change.
     */
    ArrayList<ArrayList<ContentBean>> contentLists;
    LatestContentAdapter listAdapter;
    IndexTapAdapter tapAdapter;
    LiveClassAdapter livingAdapter;
    LiveClassAdapter preliveAdapter;
    /**
     * typeIds, pageIndexes and totalCounts are indexed by tab in the same order as the tab titles
     * set in initHeaderViews; index 0 sends an empty typeid.
     */
    public String[] typeIds;
    int[] pageIndexes;
    /**
     * A total of 0 means no total is known yet, which loadMore treats as "keep requesting" rather
     * than "nothing left".
     */
    int[] totalCounts;
    int currentTab;

    public IndexFragment() {
        typeIds = new String[]{"", "144", "142", "143", "141"};
        pageIndexes = new int[]{0, 0, 0, 0, 0};
        totalCounts = new int[]{0, 0, 0, 0, 0};
    }

    public static IndexFragment newInstance() {
        Bundle args = new Bundle();
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View A0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent; the five empty per-tab lists must exist before initViews, since
        // the tab listener and later loads index into them.
        View view = inflater.inflate(R.layout.fragment_index, null);
        contentLists = new ArrayList<>();
        contentLists.clear();

        for (int i = 0; i < 5; i++) {
            contentLists.add(new ArrayList<ContentBean>());
        }

        initViews(view);

        pageName = "首页";
        return view;
    }

    @Override
    public void B0() {
        super.B0();
    }

    @Override
    public void T0() {
        super.T0();
        banner.J();
    }

    @Override
    public void M0() {
        super.M0();
    }

    @Override
    public void S0() {
        super.S0();
        banner.I();
    }

    @Override
    public void Q0() {
        super.Q0();
    }

    @Override
    public void q0(@Nullable Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        // No request is made here; showing the refresh state on a layout whose refresh listener is
        // this fragment relies on the layout calling onRefresh, which runs requestIndex.
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);
        // Broadcast-style results can arrive after the hosting activity is gone, so nothing is
        // refreshed then.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Every action listed triggers the same full refresh; any other action is ignored.
        switch (data.getAction()) {
            case "START_LIVE":
            case "END_LIVE":
            case "LIVE_FINISH":
                swipeToLoadLayout.setRefreshing(true);
                break;

            case "LOGIN_SUCCESS":
            case "PAY_SUCCESS":
            case "USER_EXIST":
            case "ACTION_EXCHANGE_SUCCESS":
            case "INIT_DIR":
                swipeToLoadLayout.setRefreshing(true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestIndex(activity);
    }

    @Override
    public void c() {
        // Load-more always targets the tab on screen; other tabs keep their own paging state until
        // selected.
        loadMore(currentTab);
    }

    @Override
    public void loadData() {
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onDataRefresh() {
        listView.smoothScrollToPositionFromTop(0, 0);
    }

    private void loadMore(final int i) {
        // Stops only when the loaded count reaches a known total, e.g. total 30 with 30 items
        // shows the finished toast, while total 0 still sends a request.
        if (contentLists.get(i).size() >= totalCounts[i] && totalCounts[i] != 0) {
            finishRefreshAndLoad();
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }

        String url = ApiEndpoints.recommendListUrl();
        url = ApiEndpoints.appendUserParams(activity, url);
        // Requests the page after the last one loaded: after bindIndexData sets page 1, this asks
        // for page=2.
        url = url + "&typeid=" + typeIds[i] + "&page=" + (pageIndexes[i] + 1);
        activity.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                finishRefreshAndLoad();
                CommonUtils.showToast(activity, "更多首页数据获取异常~");
            }

            @Override
            public void onFinished(String content) throws Exception {
                // The refresh and load-more indicators are cleared before parsing, so they stop
                // even if parsing throws.
                finishRefreshAndLoad();
                Gson gson = new Gson();
                MoreListBean bean = gson.fromJson(content, MoreListBean.class);

                if (bean != null) {
                    ArrayList<ContentBean> tempList = bean.getLists();
                    if (tempList != null && tempList.size() > 0) {

                        // A tab with no page loaded yet replaces its list instead of appending to
                        // stale items.
                        if (pageIndexes[i] == 0) {
                            contentLists.get(i).clear();
                        }
                        contentLists.get(i).addAll(tempList);
                        pageIndexes[i]++;
                        // The total is re-read on every page, so the stop check in loadMore
                        // follows the server's latest count.
                        totalCounts[i] = CommonUtils.toInt(bean.getTotal());

                        // The list is redrawn only if the user is still on the requesting tab; a
                        // reply for another tab just updates its stored list.
                        int position = listView.getLastVisiblePosition();
                        if (i == currentTab) {
                            listAdapter.setItems(contentLists.get(i));
                            // For pages after the first, scrolls one row past the last visible
                            // position to bring the new items into view, provided that position
                            // lies inside the list.
                            if (position != -1 && position < contentLists.get(i).size() && pageIndexes[i] != 1) {
                                listView.smoothScrollToPosition(position + 1);
                            }
                        }
                    }
                }
            }
        });
    }

    private void requestIndex(Context context) {
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.indexUrl());
        Logger.logMessage("url:" + url);

        // The OkGo cache mode REQUEST_FAILED_READ_CACHE tries the network first and falls back to
        // the cached copy only when the request fails.
        activity.requestWithCache(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                finishRefreshAndLoad();
                CommonUtils.showToast(activity, "获取首页数据异常~");
            }

            @Override
            public void onFinished(String content) throws Exception {
                finishRefreshAndLoad();
                Gson gson = new Gson();
                IndexBean bean = gson.fromJson(content, IndexBean.class);

                if (bean != null) {
                    bindIndexData(bean);
                }
            }
        }, null, com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    private void finishRefreshAndLoad() {
        // Each indicator is reset only when its state check on the layout returns true, so one
        // helper serves both the refresh and load-more callbacks.
        if (swipeToLoadLayout.t()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (swipeToLoadLayout.v()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    private void bindIndexData(IndexBean bean) {
        // Reselects the remembered tab without firing onTabSelected, which would otherwise
        // reassign currentTab and the adapter.
        chooseTabView.selectTabQuiet(currentTab);
        galleryList = bean.getGallery();

        // Tab 0 is emptied even when the response has no recommendations, so old items never
        // linger there.
        contentLists.get(0).clear();
        ArrayList<MoreListBean> recommends = bean.getRecommend();
        if (recommends != null && recommends.size() > 0) {
            // The recommend entry at position i feeds tab i and marks it as one page loaded, so
            // the next loadMore asks for page 2; entries with empty lists leave that tab
            // untouched.
            for (int i = 0; i < recommends.size(); i++) {
                ArrayList<ContentBean> tempList = recommends.get(i).getLists();
                if (tempList != null && tempList.size() > 0) {
                    contentLists.get(i).clear();
                    contentLists.get(i).addAll(tempList);
                    pageIndexes[i] = 1;
                    totalCounts[i] = CommonUtils.toInt(recommends.get(i).getTotal());
                }
            }
        }

        List<String> mImages = new ArrayList<>();
        for (GalleryBean galleryBean : galleryList) {
            mImages.add(galleryBean.getSetting().getImageurl());
        }
        // The banner is hidden when no gallery images come back, but it still receives the
        // (possibly empty) image list.
        if (mImages.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        banner.z(mImages);
        banner.H();

        listAdapter.setItems(contentLists.get(currentTab));

        // The shortcut grid shows at most eight entries: more than eight are cut to the first
        // eight, exactly seven are padded with a blank TapBean to eight, and any other count is
        // shown as given.
        if (bean.getTap() != null && bean.getTap().size() > 8) {
            ArrayList<TapBean> mData = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                mData.add(bean.getTap().get(i));
            }
            tapAdapter.setItems(mData);
        } else {
            if (bean.getTap() != null && bean.getTap().size() == 7) {
                bean.getTap().add(new TapBean());
                tapAdapter.setItems(bean.getTap());
            } else {
                tapAdapter.setItems(bean.getTap());
            }
        }

        // Each live section and the TV column is shown only when its list is non-empty and is
        // hidden otherwise, so sections from an earlier response disappear.
        if (bean.getLives1() != null && bean.getLives1().size() > 0) {
            livingListView.setVisibility(View.VISIBLE);
            livingAdapter.setItems(bean.getLives1());
        } else {
            livingListView.setVisibility(View.GONE);
        }

        if (bean.getLives2() != null && bean.getLives2().size() > 0) {
            preliveListView.setVisibility(View.VISIBLE);
            preliveAdapter.setItems(bean.getLives2());
        } else {
            preliveListView.setVisibility(View.GONE);
        }

        if (bean.getTrump_tv() != null && bean.getTrump_tv().size() > 0) {
            tvColumnView.setData(bean.getTrump_tv());
            tvColumnView.setVisibility(View.VISIBLE);
        } else {
            tvColumnView.setVisibility(View.GONE);
        }
    }

    private void initHeaderViews(View view) {
        banner = (Banner) view.findViewById(R.id.bannerView);
        banner.y(new BannerImageLoader());
        banner.t(1);
        banner.s(com.youth.banner.d_2.a);
        banner.A(7);
        banner.D(new BannerClickListener());

        gridView = (NoScrollGridView) view.findViewById(R.id.gridview);
        tapAdapter = new IndexTapAdapter(activity, null, true);
        gridView.setAdapter(tapAdapter);

        chooseTabView = (ChooseTabView) view.findViewById(R.id.choosetab);
        chooseTabView.setTabs(new String[]{"最新", "视频", "钢琴曲", "曲谱", "新闻"},
                new ChooseTabView.OnTabSelectListener() {
                    @Override
                    public void onTabSelected(int index) {
                        // Switching tabs only swaps the adapter to that tab's stored list; no
                        // request is made, and reselecting the current tab does nothing.
                        if (currentTab != index) {
                            currentTab = index;
                            listAdapter.setItems(contentLists.get(index));
                        }
                    }
                });

        livingListView = (NoScrollListView) view.findViewById(R.id.livingLayout);
        preliveListView = (NoScrollListView) view.findViewById(R.id.preliveLayout);
        livingAdapter = new LiveClassAdapter(activity, null);
        preliveAdapter = new LiveClassAdapter(activity, null);
        livingListView.setAdapter(livingAdapter);
        preliveListView.setAdapter(preliveAdapter);

        tvColumnView = (TvColumnRecommandView) view.findViewById(R.id.tvcolumn_recommand);
    }

    private void initViews(View view) {
        rootView = (ThemeRootView) view.findViewById(R.id.rootView);
        searchTopBar = (SearchTopBar) view.findViewById(R.id.topbar);
        searchTopBar.bindSearch(activity);
        swipeToLoadLayout = rootView.swipeToLoadLayout;
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView = (ListView) swipeToLoadLayout.findViewById(R.id.swipe_target);

        // The header must be added before setAdapter below, because older ListView versions reject
        // headers added after an adapter is set.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.head_fragment_index, null);
        initHeaderViews(headerView);
        listView.addHeaderView(headerView);

        listAdapter = new LatestContentAdapter(activity, null);
        listView.setAdapter(listAdapter);
    }

    class BannerClickListener implements OnBannerClickListener {

        @Override
        public void onItemClick(int position) {
            GalleryBean bean = galleryList.get(position);
            SettingBean setting = bean.getSetting();
            // A click during the fast-click window is ignored.
            if (CommonUtils.isFastClick()) {

            } else if (CommonUtils.isNotEmpty(setting.getLinkurl())) {
                // 打开链接
                WebViewActivity.startWithShare(activity, setting.getLinkurl(), bean.getName(),
                        new ShareHelper.ShareContent(setting.getLinkurl(), setting.getImageurl(),
                                bean.getName(), setting.getDescription()));

                HashMap<String, String> map = new HashMap<>();
                map.put("type", "WebView");
                MobclickAgent.onEvent(activity, "hqgq_index_banner", map);
            } else {
                // Banners without a link URL open a model screen; when live data is attached, its
                // teacher, state and mode are passed along as well.
                LiveClassDataBean obj = setting.getLive();
                if (obj != null) {
                    UriRouter.launchModelDetail(activity, setting.getModelid(), bean.getName(),
                            setting.getId(), obj.getTeacher_uid(), obj.getState(), obj.getMode());
                } else {
                    UriRouter.launchModel(activity, setting.getModelid(), bean.getName(), setting.getId());
                }

                HashMap<String, String> map = new HashMap<>();
                // The analytics event keeps the same id for both branches, with the type set from
                // the model id here instead of the "WebView" value used for links.
                map.put("type", ModelIdMapper.getTypeName(setting.getModelid()));
                MobclickAgent.onEvent(activity, "hqgq_index_banner", map);
            }
        }
    }
}
