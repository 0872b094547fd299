/*
 * Shows zhengren search results for one keyword as a paged three-column grid inside a
 * SwipeToLoadLayout. The fragment registers itself as both the layout's refresh listener and its
 * load-more listener. onRefresh resets page and total before calling loadData3, while c() calls
 * loadData3 without resetting, so one request path serves both the first page and later pages.
 * page, total and dataList carry paging state between responses, and each response either replaces
 * or extends dataList before handing it to the adapter. The keyword comes from the arguments read
 * in w0, and a SearchHistory event in doMusic can replace it.
 */
package com.zenbevia.android.module.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchResultActivity;
import com.zenbevia.android.adapter.zhengren.ZhengrenSearchAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;
import com.zenbevia.android.bean.gson.zhengren.ZrSerachBean;
import com.zenbevia.android.ui.gridlistview.HeaderGridView;
import com.zenbevia.android.ui.swipetoload.HqRefreshHeaderView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchZrResultFragment extends BaseFragment implements com.aspsine.swipetoloadlayout.b_2,
        com.aspsine.swipetoloadlayout.c_2{
    String keyword;
    ZhengrenSearchAdapter zhengrenAdapter;
    /**
     * Rows gathered across pages: the first page's parsed list replaces it, and later pages are
     * appended to it.
     */
    ArrayList<ZhengrenBean> dataList = new ArrayList<>();
    /**
     * Count of non-empty pages received since the last reset; the next request asks for page + 1.
     */
    int page = 0;
    /**
     * Total taken from the last non-empty response; 0 means unknown, which lets loadData3 request
     * again.
     */
    int total = 0;
    SwipeToLoadLayout refreshLayout;
    HeaderGridView gridView;
    View rootView;
    /**
     * Clears both the refresh and the load-more state, since either one may have started the
     * request.
     */
    private void stopRefreshing()
    {
        refreshLayout.setRefreshing( false );
        refreshLayout.setLoadingMore( false );
    }

    @SuppressLint( "WrongViewCast" )
    private void initView( View v )
    {
        refreshLayout = v.findViewById( R.id.refresh_layout );
        refreshLayout.setOnLoadMoreListener( this );
        refreshLayout.setOnRefreshListener( this );
        zhengrenAdapter = new ZhengrenSearchAdapter(activity,null);
        gridView = refreshLayout.findViewById( R.id.swipe_target );
        gridView.setNumColumns(3);
        int  padding_v =  getResources().getDimensionPixelOffset( R.dimen.p5);
        // Adds a spacer header p10 high, with a p5 bottom margin and a fixed background colour,
        // above the grid items.
        View vv = new View(getContext());
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset( R.dimen.p10) );
        pp.setMargins(0,0,0, padding_v );
        vv.setLayoutParams(pp);
        vv.setBackgroundColor(0xfff5f5f5);
        gridView.addHeaderView(vv);
        gridView.setAdapter(zhengrenAdapter);
        // The grid's bottom padding equals the spacer's bottom margin, both p5.
        gridView.setPadding( 0, 0, 0,  padding_v);
        HqRefreshHeaderView headerView =  refreshLayout.findViewById( R.id.swipe_refresh_header );
        headerView.setOnMoveListener(new HqRefreshHeaderView.  HeaderMoveListener() {
            @Override
            public void onMove(int move, boolean isComplete, boolean automatic)
            {

                // Reports the header offset with first argument 1, where the index fragment uses
                // 2.
                if( moveListener != null )
                {
                    moveListener.onHeightChanged( 1, move );
                }
            }
        });
    }
    private void loadData3()
    {
        // Requests only while the total is unknown or fewer rows are held than the total. With
        // total 50 and 21 per page, the list grows to 21, 42, then 50 rows, and the next call
        // shows the finish toast and stops the indicators.
        if( total == 0 || dataList.size() < total)
        {
            try
            {
                // User parameters are appended to the bare searchUrl() before typeid, keyword,
                // page and num. The page sent is 1-based and num is fixed at 21.
                String url = ApiEndpoints.appendUserParams(activity,ApiEndpoints.searchUrl() )
                        + "&typeid="+ SearchTypes.TYPE_GANGQINJIA +"&keyword="
                        + URLEncoder.encode( keyword, "utf-8") + "&page=" + (page+1) + "&num=" + 21; ;
                Logger.logMessage( "url:" + url );

                activity.requestCached( url, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError( Exception er )
                    {
                        stopRefreshing();
                        CommonUtils.showToast( activity, "搜索失败~" );
                    }
                    @Override
                    public void onFinished( String content ) throws Exception {
                        stopRefreshing();
                        boolean showempty = true;
                        Gson gson = new Gson();
                        ZrSerachBean data = gson .fromJson(content, ZrSerachBean.class);
                        // A non-empty list advances page and updates total. Page 0 makes dataList
                        // the parsed list itself; later pages are appended to it.
                        if (data != null && data.getLists() != null && data.getLists().size() > 0) {
                            showempty = false;
                            ArrayList<ZhengrenBean> rows = data.getLists();
                            if (page == 0) {
                                dataList = rows;
                            } else {
                                dataList.addAll(rows);
                            }
                            page++;
                            total = CommonUtils.parseInt(data.getTotal());
                        }
                        else
                        {
                            // An empty response on the first page clears the list. On a later page
                            // the earlier rows stay, page and total are unchanged, and the
                            // no-content view shows only if no rows were ever loaded.
                            if (page == 0) {
                                dataList = new ArrayList<ZhengrenBean>();
                            }
                            showempty = dataList.isEmpty();
                        }
                        // The adapter is given dataList on every successful response, whether or
                        // not it changed.
                        zhengrenAdapter.setItems(dataList);
                        if (showempty) {
                            showNoContent(rootView);
                        } else {
                            hideNoContent ();
                        }
                    }
                });
            }
            catch ( Exception er )
            {
                // Failures while building the URL or starting the request are only printed.
                er.printStackTrace();
            }
        }
        else
        {
            CommonUtils.showToast( activity, getString(R.string.finish) );
            stopRefreshing();
        }
    }

    public static SearchZrResultFragment newInstance( String keyword)
    {
        Bundle args = new Bundle();
        args.putString( "keyword", keyword );
        SearchZrResultFragment fragment = new SearchZrResultFragment();
        fragment.setArguments( args );
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent, then kept in rootView as the target for showNoContent.
        View v = inflater.inflate(R.layout.fragment_s_g,null);
        initView( v );
        rootView = v;
        return v ;
    }

    /**
     * Runs on the main thread; it stores the event's keyword and sets the layout refreshing,
     * without resetting page or total itself.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void doMusic( SearchHistoryDb.SearchHistory netChangedEvent)
    {
        this.keyword = netChangedEvent.keyword;
        refreshLayout.setRefreshing( true );
    }

    @Override
    public void onRefresh() {
        // Resetting total to 0 lets loadData3's guard pass, and page 0 makes the response replace
        // dataList instead of extending it.
        page = 0;
        total = 0;
        loadData3();
    }

    @Override
    public void onDataRefresh()
    {
        gridView.smoothScrollToPosition( 0 );
    }
    /**
     * Uses refreshLayout, which is assigned only in initView, called from onCreateView.
     */
    @Override
    public void q0( @Nullable Bundle savedInstanceState )
    {
        super.q0( savedInstanceState );
        refreshLayout.setRefreshing( true );
    }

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


    @Override
    public void B0()
    {
        super.B0();
    }

    private SearchResultActivity.HeightListener moveListener;

    public void setMoveListener(SearchResultActivity.HeightListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Runs loadData3 with the current page and total, so it asks for the page after the last one
     * received.
     */
    @Override
    public void c() {
        loadData3();
    }

    /**
     * Only sets the layout refreshing; it does not call loadData3 directly.
     */
    @Override
    public void loadData()
    {
        refreshLayout.setRefreshing( true );
    }
}
