/*
 * Builds a screen with a header (tap grid, image banner, user counts view, rank view) above a list
 * of latest content. Pull-to-refresh resets paging and loads the index data, which fills every
 * header part and replaces the list. Load-more asks for the next page of list items by category id
 * and appends them. The last index page, the server total and the two user count strings are kept
 * in fields that the refresh, load-more and settings-result paths share. Results from other
 * screens either refetch the user counts or rebind them from those fields.
 */
package com.zenbevia.android.fragment.index.songscore.song;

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
import com.zenbevia.android.activity.WebViewActivity;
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
import com.zenbevia.android.ui.self.MyContentView;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import app.router.UriRouter;
import loader.BannerImageLoader;
import listener.OnBannerClickListener;
import mapper.ModelIdMapper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself on the swipe layout as both the refresh and the load-more listener, so both
 * gestures land in this class.
 */
public class SongFragment extends BaseIndexFragment implements OnRefreshListener, OnLoadMoreListener {

    ThemeRootView rootView;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    NoScrollGridView tapGridView;
    Banner bannerView;
    MyContentView myContentView;
    RankView rankView;
    TapAdapter tapAdapter;
    LatestContentAdapter latestAdapter;

    ArrayList<TapBean> tapList;
    ArrayList<GalleryBean> galleryList;
    ArrayList<RecommendBean> recommendList;
    ArrayList<ContentBean> latestList;

    /**
     * The last list page loaded; the index response counts as page 1, so the first load-more asks
     * for page 2.
     */
    int page = 1;
    /**
     * Server-reported list size, set only by load-more; 0 means not yet known and never stops a
     * load-more.
     */
    int total = 0;

    /**
     * Kept after each count fetch so local-only changes can rebind the counts view without a
     * network call.
     */
    String qudan;
    String qudanFavorite;

    /**
     * Set through the RankView callback so a later settings result can close that dialog.
     */
    AlertDialog dialog;

    public static SongFragment newInstance() {
        Bundle args = new Bundle();
        SongFragment fragment = new SongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both callbacks end the loading indicators before parsing, so the spinner stops even when
     * parsing throws. A null parse result leaves the current views unchanged.
     */
    private void loadIndexData(Context mContext) {
        String queryUrl = ApiEndpoints.quUrl();
        String url = ApiEndpoints.appendUserParams(mContext, queryUrl);
        Logger.logMessage("url:" + url);
        // With OkGo's REQUEST_FAILED_READ_CACHE mode the network is tried first and a cached
        // response is used only when that request fails.
        activity3.requestWithCache(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopLoading();
                CommonUtils.showToast(activity3, "获取曲首页数据异常~");
            }

            @Override
            public void onFinished(String response) throws Exception {
                stopLoading();
                ScoreIndexBean indexBean = new Gson().fromJson(response, ScoreIndexBean.class);
                if (indexBean != null) {
                    showIndexData(indexBean);
                }
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    /**
     * Appends the next page to latestList. page advances only when a non-empty page arrives, so a
     * failed or empty response repeats the same page next time.
     */
    private void loadMoreLatest() {
        // Stops once the shown items reach the server total: with 40 items and total 40 it shows
        // the finish toast, while total 0 always lets the request through.
        if (latestList != null && latestList.size() >= total && total != 0) {
            stopLoading();
            CommonUtils.showToast(activity3, getString(R.string.finish));
            return;
        }

        // Asks for page + 1 under the fixed id "21": after a refresh page is 1, so page 2 is
        // requested and page becomes 2 on success.
        CategoryListApi.getPagedListById(activity3, "21", null, page + 1, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopLoading();
                CommonUtils.showToast(activity3, "更多曲首页数据获取异常~");
            }

            @Override
            public void onFinished(String response) throws Exception {
                stopLoading();
                RecommendListBean listBean = new Gson().fromJson(response, RecommendListBean.class);
                if (listBean != null) {
                    // A later response overwrites total, so the stop check in loadMoreLatest uses
                    // the newest count.
                    total = CommonUtils.toInt(listBean.getTotal());
                    ArrayList<ContentBean> lists = listBean.getLists();
                    // New items go into the same latestList that showIndexData handed to the
                    // adapter, so a refresh followed by load-more keeps one list.
                    if (lists != null && lists.size() > 0 && latestList != null) {
                        page++;
                        latestList.addAll(lists);
                        // The adapter is updated, and the list scrolled one row past the old last
                        // visible row (12 becomes 13), only when that position is not 0.
                        int lastPosition = listView.getLastVisiblePosition();
                        if (lastPosition != 0) {
                            latestAdapter.setItems(latestList);
                            listView.smoothScrollToPosition(lastPosition + 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Calls setLoadingMore(false) and setRefreshing(false), each guarded by its own check on the
     * layout, so it can end either gesture from any callback.
     */
    private void stopLoading() {
        if (swipeLayout.t()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.v()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces all four lists from one response, then pushes each into its view; the banner, tap
     * and list contents always come from the same response.
     */
    private void showIndexData(ScoreIndexBean indexBean) {
        tapList = indexBean.getTap();
        galleryList = indexBean.getGallery();
        recommendList = indexBean.getRecommend();
        latestList = indexBean.getLastest();

        tapAdapter.setTaps(tapList);

        // URLs are collected in galleryList order, so banner position n matches galleryList index
        // n when BannerClickListener looks it up.
        List<String> bannerUrls = new ArrayList<String>();
        for (GalleryBean galleryBean : galleryList) {
            SettingBean setting = galleryBean.getSetting();
            String imageUrl = setting.getImageurl();
            bannerUrls.add(imageUrl);
        }
        // The banner is hidden when there are no images, and shown again when a later refresh
        // has images.
        if (bannerUrls.isEmpty()) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }
        bannerView.z(bannerUrls);
        bannerView.H();

        // The rank view hands back the dialog it builds, stored in dialog for onSettingsResult.
        rankView.setRankData(activity3, recommendList, new RankView.RankDialogCallback() {
            @Override
            public void onDialogReady(AlertDialog alertDialog) {
                dialog = alertDialog;
            }
        });

        latestAdapter.setItems(latestList);

        // When the response has no user block, the counts view keeps whatever it showed before.
        PersonCountBean personCountBean = indexBean.getUser();
        if (personCountBean != null) {
            qudan = personCountBean.getQudan();
            qudanFavorite = personCountBean.getQudan_favorite();
            myContentView.bindSongTab(activity3, qudan, qudanFavorite);
        }

    }

    /**
     * The adapters are created while tapList is still null; showIndexData later fills them through
     * setTaps.
     */
    private void initHeaderViews(View headerView) {
        tapGridView = (NoScrollGridView) headerView.findViewById(R.id.tapview);
        tapGridView.setAdapter(tapAdapter = new TapAdapter(activity3, tapList, 4));
        tapGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against clicks arriving before data loads or after a refresh shrinks
                // tapList.
                if (tapList != null && position < tapList.size()) {
                    TapBean tapBean = tapList.get(position);
                    if (tapBean != null) {
                        UriRouter.launchListByType(activity3, tapBean.getAction(), tapBean.getModelid(), tapBean.getLabel(), false);
                    }
                }
            }
        });

        // Banner setup uses the library's own configuration methods; the click listener reads
        // galleryList at click time, not at setup.
        bannerView = (Banner) headerView.findViewById(R.id.bannerView);
        bannerView.y(new BannerImageLoader());
        bannerView.t(1);
        bannerView.s(com.youth.banner.d_2.a);
        bannerView.A(7);
        bannerView.D(new BannerClickListener());

        // Bound with null counts so the view has a state before the first index response arrives.
        myContentView = (MyContentView) headerView.findViewById(R.id.mycontentview);
        myContentView.bindSongTab(activity3, null, null);

        rankView = (RankView) headerView.findViewById(R.id.rankview);
    }

    /**
     * Wires the swipe layout to this fragment, then builds the list with the inflated header on
     * top.
     */
    private void initViews(View fragmentView) {

        rootView = (ThemeRootView) fragmentView.findViewById(R.id.rootView);
        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        View headerView = LayoutInflater.from(activity3).inflate(R.layout.head_fragment_score, null);

        initHeaderViews(headerView);

        // The header goes in before setAdapter, as older ListView versions require; it takes list
        // position 0, so item rows start at 1.
        listView.addHeaderView(headerView);
        latestAdapter = new LatestContentAdapter(activity3, latestList);
        listView.setAdapter(latestAdapter);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_score, null);
        initViews(fragmentView);
        pageName = "钢琴曲";
        return fragmentView;
    }

    @Override
    public void S0() {
        super.S0();
        bannerView.I();
    }

    @Override
    public void T0() {
        super.T0();
        bannerView.J();
    }

    @Override
    public void onRefresh() {
        // Resets paging so load-more after a refresh starts again from page 2 with an unknown
        // total.
        page = 1;
        total = 0;
        loadIndexData(activity3);
    }

    @Override
    public void onLoadMore() {
        loadMoreLatest();
    }

    @Override
    public void loadData() {
        // Starts loading by switching the layout into refresh state rather than calling
        // loadIndexData directly, keeping one load path through onRefresh.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onDataRefresh() {
        listView.smoothScrollToPositionFromTop(0, 0);
    }

    @Override
    public void q0(@Nullable Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        swipeLayout.setRefreshing(true);
    }

    /**
     * Reacts to actions from other screens only while the activity is alive, so no view work runs
     * against a finishing or destroyed activity.
     */
    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);
        if (activity3 != null && !activity3.isDestroyed() && !activity3.isFinishing()) {
            String action = data.getAction();
            switch (action) {
                // Adding to a new song list closes the rank dialog, if one was shown.
                case "ADDTO_NEW_SONGLIST":
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "CREATE_SCORELIST":
                case "CREATE_SONGLIST":
                case "CHANGE_FAVORITE_STATUS":
                case "ADD_COLLECT":
                case "DELETE_COLLECT":
                case "DELETE_ALBUM":
                    // These actions can change the server-side counts, so they are fetched again.
                    loadUserData();
                    break;
                case "DELETE_LOCAL":
                case "ADD_TO_SONGRECORD":
                case "DOWNLOAD_SUCCESS":
                case "REMOVE_FROM_SONGRECORD":
                    // These changes are local only, so the counts view is rebound with the stored
                    // strings and no request is made.
                    if (myContentView != null) {
                        myContentView.bindSongTab(activity3, qudan, qudanFavorite);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches only the user counts and rebinds the counts view; it leaves the swipe indicators
     * alone, as it is not started by a gesture.
     */
    private void loadUserData() {
        activity3.requestCached(ApiEndpoints.appendUserParams(activity3, ApiEndpoints.userCountUrl()), new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                PersonCountBean countBean = new Gson().fromJson(response, PersonCountBean.class);
                if (countBean != null) {
                    qudan = countBean.getQudan();
                    qudanFavorite = countBean.getQudan_favorite();
                    myContentView.bindSongTab(activity3, qudan, qudanFavorite);
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity3, "获取用户数据失败~");
            }
        });
    }

    @Override
    public void B0() {
        super.B0();
    }

    /**
     * Opens a web page when the banner item has a link, otherwise a model screen, and logs a click
     * event with the chosen type in both cases.
     */
    class BannerClickListener implements OnBannerClickListener {
        @Override
        public void onBannerClick(int position) {
            // position indexes galleryList directly because the banner URLs were built from it in
            // order.
            GalleryBean gallery = galleryList.get(position);
            SettingBean setting = gallery.getSetting();
            // The item is looked up first, but a rapid repeated click returns here before any
            // navigation or logging.
            if (CommonUtils.isFastClick()) {
                return;
            }

            String linkurl = setting.getLinkurl();
            // A non-empty link wins over any model id: the web view opens with share content built
            // from the same gallery item.
            if (CommonUtils.isNotEmpty(linkurl)) {
                ShareHelper.ShareContent shareContent = new ShareHelper.ShareContent(linkurl, setting.getImageurl(), gallery.getName(), setting.getDescription());
                WebViewActivity.startWithShare(activity3, linkurl, gallery.getName(), shareContent);

                HashMap<String, String> map = new HashMap<>();
                map.put("type", "WebView");
                MobclickAgent.onEvent(activity3, "hqgq_index_banner", map);
            } else {
                // Without a link, routing uses the model id and item id; live data, when present,
                // adds teacher, state and mode to the route.
                String modelid = setting.getModelid();
                String uid = setting.getId();

                LiveClassDataBean liveClass = setting.getLive();
                if (liveClass != null) {
                    String teacherId = liveClass.getTeacher_uid();
                    String state = liveClass.getState();
                    String mode = liveClass.getMode();
                    UriRouter.launchModelDetail(activity3, modelid, gallery.getName(), uid, teacherId, state, mode);
                } else {
                    UriRouter.launchModel(activity3, modelid, gallery.getName(), uid);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("type", ModelIdMapper.getTypeName(modelid));
                MobclickAgent.onEvent(activity3, "hqgq_index_banner", map);
            }
        }
    }
}
