/*
 * Shows the combined search results for one keyword, split into sections for zhengren, video,
 * jiemu, qudan, qu, pudan, pu and news. The keyword comes from the arguments that newInstance
 * writes and w0 reads, and a SearchHistory event in doMusic can later replace it. onCreateView
 * inflates the binding, and initViews creates one adapter per section, binds each to its list and
 * starts loadData2. The callback passed to refreshLayout.r() calls loadData2 again. loadData2
 * fetches the index URL through activity.requestCached, keeps the parsed SearchIndexBean in
 * searchData for the jiemu click handler, and fills each section, toggling its layout and its more
 * tab.
 */
package com.zenbevia.android.module.search;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchResultActivity;
import com.zenbevia.android.activity.SearchResultListActivity;
import com.zenbevia.android.activity.SearchResultNewsListActivity;
import com.zenbevia.android.activity.SearchResultZrListActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.adapter.search.ContentListAdapter;
import com.zenbevia.android.adapter.search.SearchResultAdapter;
import com.zenbevia.android.adapter.search.SearchTvAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.tv.list.ColumnListAdapter;
import com.zenbevia.android.adapter.zhengren.ZhengrenSearchAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.Response;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.search.SearchIndexBean;
import com.zenbevia.android.databinding.FragmentSearchResultIndexBinding;
import com.zenbevia.android.ui.MyRefreshHeader;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import k3.f_2;
import m3.g_2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultIndexFragment extends BaseFragment
{
    private String keyword;
    /**
     * Last parsed response. It is cleared at the start of each load, so taps on jiemu rows are
     * ignored until a new response arrives.
     */
    private SearchIndexBean searchData;
    private FragmentSearchResultIndexBinding binding;
    /**
     * Adapters are bound in initViews: searchAdapter holds pudan rows in scoreColumnList,
     * qudanAdapter qudan in songColumnList, songAdapter qu in songList, scoreAdapter pu in
     * scoreList, tvAdapter video in tvColumnList, jiemuAdapter jiemu in tvList, zhengrenAdapter
     * zhengren in zrList, and newsAdapter news in newsList.
     */
    private ContentListAdapter searchAdapter;
    private ContentListAdapter qudanAdapter;
    private SongAdapter songAdapter;
    private ScoreListAdapter scoreAdapter;
    private ColumnListAdapter tvAdapter;
    private SearchTvAdapter jiemuAdapter;
    private ZhengrenSearchAdapter zhengrenAdapter;
    private SearchResultAdapter newsAdapter;
    /**
     * Set by the host through setMoveListener and may stay null, so the header callback checks it
     * before use.
     */
    private SearchResultActivity.HeightListener moveListener;
    /**
     * Reads binding views, so it needs the binding inflated first. It creates every adapter before
     * calling loadData2 because the response callback writes into them.
     */
    private void initViews()
    {
        searchAdapter = new ContentListAdapter( activity, new ArrayList<>(), true );
        qudanAdapter = new ContentListAdapter(activity, new ArrayList<>(), false);
        // Both rank dialog callbacks do nothing with the dialog they receive.
        scoreAdapter = new ScoreListAdapter(activity, new ArrayList<ContentBean>(), new RankView.RankDialogCallback() {
            @Override
            public void onDialogReady(AlertDialog dialog) {

            }
        });
        songAdapter = new SongAdapter(activity, new ArrayList<ContentBean>(), new RankView.RankDialogCallback() {
            @Override
            public void onDialogReady(AlertDialog dialog) {

            }
        });
        tvAdapter = new ColumnListAdapter(activity, new ArrayList<>());
        jiemuAdapter = new SearchTvAdapter(activity, new ArrayList<>());
        zhengrenAdapter = new  ZhengrenSearchAdapter(activity , new ArrayList<>());
        // newsList is the only section given a LinearLayoutManager here, and its adapter is filled
        // through g2 instead of setItems.
        binding.newsList.setLayoutManager( new LinearLayoutManager(activity));
        newsAdapter = new SearchResultAdapter(activity);
        binding.newsList.setAdapter(newsAdapter);
        // The callback's g method reloads with the current keyword, which doMusic may have
        // replaced.
        binding.refreshLayout.r(new g_2() {
            @Override
            public void g(@NonNull f_2 refreshLayout) {
                loadData2();
            }
        });

        binding.tvColumnList.setAdapter(tvAdapter);
        binding.scoreColumnList.setAdapter( searchAdapter);
        binding.songColumnList.setAdapter(qudanAdapter);
        binding.tvList.setAdapter(jiemuAdapter);
        binding.scoreList.setAdapter(scoreAdapter);
        binding.songList.setAdapter(songAdapter);
        binding.zrList.setAdapter(zhengrenAdapter);

        // Checks the tapped position against the jiemu rows of searchData. The list can still show
        // rows from an earlier response while searchData is null or newer. A non-null row opens
        // TvActivity with its id.
        binding.tvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if( searchData != null && searchData.getJiemu() != null && searchData.getJiemu().getRows()!= null && position < searchData.getJiemu().getRows().size() )
                {
                    ContentBean contentb = searchData.getJiemu().getRows().get( position );
                    if( contentb != null )
                    {
                        TvActivity.start( activity , contentb.getId());
                    }
                }
            }
        });
        // Forwards the header's move offset to moveListener with the fixed first argument 2;
        // SearchZrResultFragment passes 1 from its own header.
        binding.refreshHead.setMovingListener(new MyRefreshHeader.MyRefreshHeaderMoveListener() {
            @Override
            public void onMove(int move) {
                if( moveListener != null )
                {
                    moveListener.onHeightChanged( 2, move );
                }
            }
        });
        // The first load runs here each time the view is created, not in loadData.
        loadData2();
        // Hands this fragment to the layout binding once every view is wired.
        binding.setFragment(this);

    }

    /**
     * Builds the URL as searchIndexUrl() plus &keyword= and the UTF-8 URL-encoded keyword, then
     * appendUserParams adds the user parameters. For example, the keyword "a b" is sent as a+b.
     */
    private void loadData2(  )
    {
        try
        {
            searchData = null;
            String url = ApiEndpoints.searchIndexUrl() + "&keyword="
                    + URLEncoder.encode( keyword, "utf-8");
            url = ApiEndpoints.appendUserParams(activity, url);
            Logger.logMessage("url:" + url);
            // Both callbacks call U() on the refresh layout before anything else, whatever the
            // outcome.
            activity.requestCached( url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError( Exception er )
                {
                    binding.refreshLayout.U();
                }
                @Override
                public void onFinished( String content ) throws Exception
                {
                    binding.refreshLayout.U();
                    Gson gson = new Gson();
                    Response<SearchIndexBean> response = gson.fromJson( content, new TypeToken<Response<SearchIndexBean>>(){}.getType() );
                    // Only a non-null response with error code 0 is used. Anything else leaves
                    // every section as it was and shows a toast.
                    if(response != null && response.getError() == 0)
                    {
                        // Stays true only when data is null, or when every section's block is null
                        // or has a total of 0 or less; any section with results clears it.
                        boolean showempty = true;
                        SearchIndexBean data = response.getData();
                        if( data != null )
                        {
                            searchData = data;
                            // Every section follows one pattern: a positive total fills its
                            // adapter and shows its layout, and a total above a threshold also
                            // shows its more tab. Otherwise the layout is hidden and the adapter
                            // keeps its earlier rows.
                            if( data.getZhengren() != null && data.getZhengren().getTotal() > 0 )
                            {
                                showempty = false;
                                zhengrenAdapter.setItems(data.getZhengren().getRows());
                                // The zhengren tab needs a total above 3 while the other sections
                                // need above 5, so a total of 4 shows the tab here but not in
                                // those sections.
                                if( data.getZhengren().getTotal() > 3 )
                                {
                                    binding.gangqinjiaTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.gangqinjiaTab.setVisibility(View.GONE);
                                }
                                binding.zrLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.zrLayout.setVisibility(View.GONE);
                            }
                            if( data.getVideo() != null && data.getVideo().getTotal() > 0 )
                            {
                                showempty = false;
                                tvAdapter.setItems(data.getVideo().getRows());
                                // For example, a video total of 5 keeps tvTab hidden and a total
                                // of 6 shows it, while the section itself shows for any total of 1
                                // or more.
                                if( data.getVideo().getTotal() > 5 )
                                {
                                    binding.tvTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.tvTab.setVisibility(View.GONE);
                                }
                                binding.tvColumnLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.tvColumnLayout.setVisibility(View.GONE);
                            }
                            if( data.getJiemu() != null && data.getJiemu().getTotal() > 0 )
                            {
                                showempty = false;
                                jiemuAdapter.setItems(data.getJiemu().getRows());
                                if( data.getJiemu().getTotal() > 5 )
                                {
                                    binding.jiemuTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.jiemuTab.setVisibility(View.GONE);
                                }
                                binding.tvLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.tvLayout.setVisibility(View.GONE);
                            }
                            if( data.getQudan() != null && data.getQudan().getTotal() > 0 )
                            {
                                showempty = false;
                                qudanAdapter.setItems(data.getQudan().getRows());
                                if( data.getQudan().getTotal() > 5 )
                                {
                                    binding.qudanTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.qudanTab.setVisibility(View.GONE);
                                }
                                binding.songColumnLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.songColumnLayout.setVisibility(View.GONE);
                            }
                            if( data.getQu() != null && data.getQu().getTotal() > 0 )
                            {
                                showempty = false;
                                songAdapter.setItems(data.getQu().getRows());
                                if( data.getQu().getTotal() > 5 )
                                {
                                    binding.zhengquTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.zhengquTab.setVisibility(View.GONE);
                                }
                                binding.songLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.songLayout.setVisibility(View.GONE);
                            }
                            if( data.getPudan() != null && data.getPudan().getTotal() > 0 )
                            {
                                showempty = false;
                                searchAdapter.setItems(data.getPudan().getRows());
                                if( data.getPudan().getTotal() > 5 )
                                {
                                    binding.pudanTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.pudanTab.setVisibility(View.GONE);
                                }
                                binding.scoreColumnLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.scoreColumnLayout.setVisibility(View.GONE);
                            }
                            if( data.getPu() != null && data.getPu().getTotal() > 0 )
                            {
                                showempty = false;
                                scoreAdapter.setItems(data.getPu().getRows());
                                if( data.getPu().getTotal() > 5 )
                                {
                                    binding.qupuTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.qupuTab.setVisibility(View.GONE);
                                }
                                binding.scoreLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.scoreLayout.setVisibility(View.GONE);
                            }
                            if( data.getNews() != null &&  data.getNews().getTotal() > 0 )
                            {
                                showempty = false;
                                newsAdapter.g2(data.getNews().getRows());
                                // This test repeats the outer total > 0, so newsTab is visible
                                // whenever the news section is.
                                if( data.getNews().getTotal() > 0 )
                                {
                                    binding.newsTab.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    binding.newsTab.setVisibility(View.GONE);
                                }
                                binding.newsLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                binding.newsLayout.setVisibility(View.GONE);
                            }
                        }
                        // When data is null, the sections keep their previous visibility and only
                        // the no-content view is shown on rootLayout.
                        if( showempty )
                        {
                            showNoContent( binding.rootLayout );
                        }
                        else
                        {
                            hideNoContent ();
                        }
                    }
                    else
                    {
                        CommonUtils.showToast( activity, "搜索失败" );
                    }
                }
            } );
        }
        catch ( UnsupportedEncodingException e )
        {
            // Raised only by URLEncoder.encode; no request is sent and a toast is shown.
            e.printStackTrace();
            CommonUtils.showToast( activity, "非法关键字" );
        }
    }

    /**
     * Stores the keyword under "keyword", the key w0 reads back.
     */
    public static SearchResultIndexFragment newInstance( String keyword)
    {
        Bundle args = new Bundle();
        args.putString( "keyword", keyword );
        SearchResultIndexFragment fragment = new SearchResultIndexFragment();
        fragment.setArguments( args );
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false; the fragment framework attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_index, container, false);
        initViews();
        return binding.getRoot();
    }


    /**
     * TYPE_GANGQINJIA and TYPE_NEWS open their own list activities. Any other string, including
     * one not defined in SearchTypes, goes to SearchResultListActivity with the type passed
     * through. Each receives the current keyword.
     */
    public void openMoreList(String type)
    {
        switch (type )
        {
            case SearchTypes.TYPE_GANGQINJIA:
                SearchResultZrListActivity.launch( activity , keyword );
                break;
            case SearchTypes.TYPE_NEWS:
                SearchResultNewsListActivity.launch( activity, keyword );
                break;
            default:
                SearchResultListActivity.launch( activity, keyword, type );
        }
    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN delivers it. It takes the new keyword from the
     * event and then calls F() on the refresh layout; the keyword takes effect on the next
     * loadData2.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void doMusic( SearchHistoryDb.SearchHistory netChangedEvent)
    {
        this.keyword = netChangedEvent.keyword;
        binding.refreshLayout.F();
    }

    /**
     * binding is set only in onCreateView, so before that this does nothing.
     */
    @Override
    public void onDataRefresh()
    {
        if( binding != null )
        {
            binding.scrollLayout.scrollTo( 0, 0 );
        }
    }
    
    /**
     * Reads the keyword written by newInstance; without arguments the keyword field is left
     * unchanged.
     */
    @Override
    public void w0( @Nullable Bundle savedInstanceState )
    {
        super.w0( savedInstanceState );
        Bundle b = getArguments();
        if( b != null )
        {
            keyword = b.getString( "keyword" );
        }
    }

    /**
     * Does nothing here; results load from initViews and the refresh callback instead.
     */
    @Override
    public void loadData()
    {

    }

    public void setMoveListener(SearchResultActivity.HeightListener moveListener) {
        this.moveListener = moveListener;
    }
}
