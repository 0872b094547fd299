/*
 * Shows a score home page made of a header and a list. The header holds a tap grid, an image
 * banner, a panel of user counts and a rank view, and a ListView below it shows the latest
 * content. onRefresh resets paging and fetches the index JSON, and showIndexData spreads that JSON
 * across the header widgets and the list adapter. onLoadMore asks for the next page and appends it
 * to latestList. Both load paths end in stopLoading, which clears whichever indicator is running.
 * Settings results either rebind the stored counts, dismiss the stored dialog or fetch the counts
 * again.
 */
package com.zenbevia.android.fragment.index.songscore.score;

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
import com.zenbevia.android.adapter.TapAdapter;
import com.zenbevia.android.adapter.score.LatestContentAdapter;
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
import loader.BannerImageLoader;
import listener.OnBannerClickListener;
import mapper.ModelIdMapper;
import app.router.UriRouter;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreFragment
    extends BaseIndexFragment
    implements OnRefreshListener, OnLoadMoreListener
{
    ThemeRootView rootView;
    SwipeToLoadLayout refreshLayout;
    ListView listView;
    Banner bannerView;
    NoScrollGridView tapGridView;
    MyContentView ms; // my score
    RankView rankView;
    TapAdapter tapAdapter;
    /**
     * These lists stay null until the first index load, and each index load replaces them as a
     * whole.
     */
    ArrayList<TapBean> tapList;
    ArrayList<GalleryBean> galleryList;
    ArrayList<RecommendBean> recommendList;
    ArrayList<ContentBean> latestList;
    /**
     * page is the last page loaded. total is the item count reported by the server, and 0 means no
     * page has reported one yet, so paging is not stopped.
     */
    int page = 1, total = 0;
    LatestContentAdapter latestContentAdapter;
    /**
     * The last counts received are kept so the panel can be rebound after local changes without a
     * network call.
     */
    String scoreListCount;
    String songListCount;
    String songListFavoriteCount;
    /**
     * This is the dialog handed back by the rank view, held so an ADDTO_NEW_SCORELIST result can
     * close it.
     */
    AlertDialog dialog;

    public static ScoreFragment newInstance()
    {
        Bundle args = new Bundle();
        ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_score, null);
        initRefreshView(view);
        pageName = "钢琴谱";
        return view;
    }

    @Override
    public void S0()
    {
        super.S0();
        bannerView.I();
    }

    @Override
    public void T0()
    {
        super.T0();
        bannerView.J();
    }

    private void loadIndexData(final Context context)
    {
        // User parameters are added to the index endpoint, and the full URL is logged.
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.puUrl());
        Logger.logMessage("url:" + url);
        // With REQUEST_FAILED_READ_CACHE the network is tried first, and a cached response is used
        // only if that request fails.
        activity.requestWithCache(
            url,
            new OkDownloader.DownloadCallback()
            {
                @Override
                public void onError(Exception e)
                {
                    stopLoading();
                    CommonUtils.showToast(activity, "获取谱首页数据异常~");
                }

                @Override
                public void onFinished(String jsonStr) throws Exception
                {
                    // The indicator is stopped before parsing, so it ends even if parsing throws.
                    stopLoading();
                    // Gson returns null for empty input, so an empty body leaves the screen as it
                    // was.
                    ScoreIndexBean indexBean = new Gson().fromJson(jsonStr, ScoreIndexBean.class);
                    if (indexBean != null)
                    {
                        showIndexData(indexBean);
                    }
                }
            },
            null,
            com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE,
            null,
            true
        );
    }

    private void showIndexData(ScoreIndexBean indexBean)
    {
        tapList = indexBean.getTap();
        galleryList = indexBean.getGallery();
        recommendList = indexBean.getRecommend();
        // latestList now points at the server's list, and loadMoreContent appends to this same
        // object.
        latestList = indexBean.getLastest();

        tapAdapter.setTaps(tapList);

        // One image URL is collected per gallery item, in order, so banner position i matches
        // galleryList index i in BannerClickListener.
        List<String> platestImageUrlList = new ArrayList<>();
        for (GalleryBean bean : galleryList)
        {
            SettingBean settingBean = bean.getSetting();
            platestImageUrlList.add(settingBean.getImageurl());
        }
        // The banner is hidden when there are no images and shown again on a later load that has
        // some.
        if (platestImageUrlList.isEmpty())
        {
            bannerView.setVisibility(View.GONE);
        }
        else
        {
            bannerView.setVisibility(View.VISIBLE);
        }
        bannerView.z(platestImageUrlList);
        bannerView.H();

        // The rank view reports its dialog through this callback, and the dialog is stored for
        // later dismissal.
        rankView.setRankData(activity, recommendList, new RankView.RankDialogCallback()
        {
            @Override
            public void onDialogReady(AlertDialog dialog)
            {
                ScoreFragment.this.dialog = dialog;
            }
        });
        latestContentAdapter.setItems(latestList);

        // When the response has no user block, the counts from the previous load stay in place.
        PersonCountBean countBean = indexBean.getUser();
        if (countBean != null)
        {
            scoreListCount = countBean.getQupu();
            songListCount = countBean.getPudan();
            songListFavoriteCount = countBean.getPudan_favorite();
            ms.bindScoreTab(activity, scoreListCount, songListCount, songListFavoriteCount);
        }
    }

    private void initRefreshView(View view)
    {
        rootView = view.findViewById(R.id.rootView);
        refreshLayout = rootView.swipeToLoadLayout;
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        listView = refreshLayout.findViewById(R.id.swipe_target);
        // The header is inflated with no parent and becomes the list's first row, ahead of the
        // latest-content items.
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_fragment_score, null);
        initTapView(headView);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);
        // latestList is still null here, and the adapter gets real items later through setItems.
        latestContentAdapter = new LatestContentAdapter(activity, latestList);
        listView.setAdapter(latestContentAdapter);
    }

    private void initTapView(View headView)
    {
        tapGridView = headView.findViewById(R.id.tapview);
        tapAdapter = new TapAdapter(activity, tapList, 4);
        tapGridView.setAdapter(tapAdapter);
        tapGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is checked because taps can arrive before any data exists or after
                // a load that returned fewer items.
                if (tapList != null && position < tapList.size())
                {
                    TapBean cate = tapList.get(position);
                    if (cate != null)
                    {
                        UriRouter.launchListByType(activity, cate.getAction(), cate.getModelid(), cate.getLabel(), true);
                    }
                }
            }
        });

        bannerView = headView.findViewById(R.id.bannerView);
        bannerView.y(new BannerImageLoader());
        bannerView.t(1);
        bannerView.s(com.youth.banner.d_2.a);
        bannerView.A(7);
        bannerView.D(new BannerClickListener());

        ms = headView.findViewById(R.id.mycontentview);
        // The panel is bound once with no counts, before any index load.
        ms.bindScoreTab(activity, null, null, null);

        rankView = headView.findViewById(R.id.rankview);
    }

    class BannerClickListener
        implements OnBannerClickListener
    {
        @Override
        public void onBannerClick(int position)
        {
            // The position indexes galleryList directly, and it relies on the banner's images
            // being built in galleryList order.
            GalleryBean galleryBean = galleryList.get(position);
            SettingBean settingBean = galleryBean.getSetting();

            // A rapid repeat tap is ignored after the lookup, so it opens nothing and sends no
            // event.
            if (CommonUtils.isFastClick())
            {
                return;
            }

            // A non-empty link opens a web page with share data, and otherwise the item opens
            // inside the app. Each branch sends the same analytics event, tagged with a type.
            if (CommonUtils.isNotEmpty(settingBean.getLinkurl()))
            {
                WebViewActivity.startWithShare(
                    activity,
                    settingBean.getLinkurl(),
                    galleryBean.getName(),
                    new ShareHelper.ShareContent(
                        settingBean.getLinkurl(),
                        settingBean.getImageurl(),
                        galleryBean.getName(),
                        settingBean.getDescription()
                    )
                );

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "WebView");
                MobclickAgent.onEvent(activity, "hqgq_index_banner", params);
            }
            else
            {
                // Live class data, when present, adds the teacher, state and mode to the detail
                // launch, and without it a plain model launch is used.
                LiveClassDataBean liveClass = settingBean.getLive();
                if (liveClass != null)
                {
                    UriRouter.launchModelDetail(
                        activity,
                        settingBean.getModelid(),
                        galleryBean.getName(),
                        settingBean.getId(),
                        liveClass.getTeacher_uid(),
                        liveClass.getState(),
                        liveClass.getMode()
                    );
                }
                else
                {
                    UriRouter.launchModel(activity, settingBean.getModelid(), galleryBean.getName(), settingBean.getId());
                }

                HashMap<String, String> params = new HashMap<String, String>();
                // In this branch the event type is derived from the model id, while the link
                // branch always sends "WebView".
                params.put("type", ModelIdMapper.getTypeName(settingBean.getModelid()));
                MobclickAgent.onEvent(activity, "hqgq_index_banner", params);
            }
        }
    }

    @Override
    public void onRefresh()
    {
        // Paging is reset before the reload, so the next load-more asks for page 2.
        page = 1;
        total = 0;
        loadIndexData(activity);
    }

    private void loadMoreContent()
    {
        // Without an index load there is no list to append to, so the indicator is simply stopped.
        if (latestList == null)
        {
            stopLoading();
            return;
        }
        // For example, with total 30 and 30 items loaded, the user sees the finish toast. While
        // total is 0 this check is skipped and a request is always sent.
        if (latestList.size() >= total && total != 0)
        {
            stopLoading();
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }
        // The request is for page + 1, and page is only raised when a non-empty page arrives, so
        // after a failure the same page is requested again.
        CategoryListApi.getPagedListById(
            activity,
            "22",
            null,
            page + 1,
            new OkDownloader.DownloadCallback()
            {
                @Override
                public void onError(Exception e)
                {
                    stopLoading();
                    CommonUtils.showToast(activity, "更多谱首页数据获取异常~");
                }

                @Override
                public void onFinished(String jsonStr) throws Exception
                {
                    stopLoading();
                    RecommendListBean listBean = new Gson().fromJson(jsonStr, RecommendListBean.class);
                    if (listBean != null)
                    {
                        // total is refreshed from every page response, so a changed server count
                        // moves the end point.
                        total = CommonUtils.toInt(listBean.getTotal());
                        ArrayList<ContentBean> cbs = listBean.getLists();
                        if (cbs != null && cbs.size() > 0)
                        {
                            page += 1;
                            latestList.addAll(cbs);
                            // The adapter is refreshed and the list scrolls one row past the last
                            // visible one, for example from row 12 to 13, to bring new items into
                            // view.
                            int lastVisPos = listView.getLastVisiblePosition();
                            if (lastVisPos != 0)
                            {
                                latestContentAdapter.setItems(latestList);
                                listView.smoothScrollToPosition(lastVisPos + 1);
                            }
                        }
                    }
                }
            }
        );
    }

    @Override
    public void q0(@Nullable Bundle savedInstanceState)
    {
        super.q0(savedInstanceState);
        // Turning on the refresh indicator is the same call loadData uses to start a reload.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onSettingsResult(Intent intent)
    {
        super.onSettingsResult(intent);
        // Every branch below uses the activity, so nothing is done once it is gone or closing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing())
        {
            return;
        }
        switch (intent.getAction())
        {
            case "DELETE_LOCAL":
            case "DOWNLOAD_SUCCESS":
                // Local file changes rebind the stored counts without a network call.
                ms.bindScoreTab(activity, scoreListCount, songListCount, songListFavoriteCount);
                break;
            case "ADDTO_NEW_SCORELIST":
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                break;
            case "PAY_SUCCESS":
            case "ADD_COLLECT":
            case "CREATE_SCORELIST":
            case "CHANGE_FAVORITE_STATUS":
            case "DELETE_COLLECT":
            case "DELETE_ALBUM":
            case "LOGIN_SUCCESS":
            case "USER_EXIST":
                // These events can change the counts on the server, so they are fetched again.
                reloadUserCounts();
                break;
        }
    }

    private void reloadUserCounts()
    {
        activity.requestCached(
            ApiEndpoints.appendUserParams(activity, ApiEndpoints.userCountUrl()),
            new OkDownloader.DownloadCallback()
            {
                @Override
                public void onFinished(String jsonStr) throws Exception
                {
                    PersonCountBean countBean = new Gson().fromJson(jsonStr, PersonCountBean.class);
                    if (countBean != null)
                    {
                        scoreListCount = countBean.getQupu();
                        songListCount = countBean.getPudan();
                        songListFavoriteCount = countBean.getPudan_favorite();
                        ms.bindScoreTab(activity, scoreListCount, songListCount, songListFavoriteCount);
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    // This request does not drive the refresh indicator, so a failure only shows a
                    // toast.
                    CommonUtils.showToast(activity, "获取用户数据失败~");
                }
            }
        );
    }

    /**
     * Called from every index and paging callback, so each finished or failed request clears
     * whichever indicator is active.
     */
    private void stopLoading()
    {
        if (refreshLayout.t())
        {
            refreshLayout.setLoadingMore(false);
        }
        if (refreshLayout.v())
        {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void B0()
    {
        super.B0();
    }

    @Override
    public void onLoadMore()
    {
        loadMoreContent();
    }

    @Override
    public void loadData()
    {
        // The refresh indicator is turned on, the same call q0 makes at setup.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onDataRefresh()
    {
        // The parent tab screen calls this on a top bar double-click, and here that scrolls the
        // list back to the header.
        listView.smoothScrollToPositionFromTop(0, 0);
    }
}
