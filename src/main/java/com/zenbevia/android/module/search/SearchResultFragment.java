/*
 * Shows one tab of search results, picked by the type argument. The "qu", "pu" and "video" types
 * get a header with at most five primary results and a paged main list below it. The "member" type
 * gets a paged list of people with their follow state. A refresh resets paging and calls
 * requestFirstPage; a pull-up calls loadMore, which asks for page pageNumber + 1 and appends. Both
 * paths share pageNumber, totalCount, contentList, personList and the adapters. For score and song
 * results, download marks are queried in the background and posted back through messageHandler,
 * and actions that reach onSettingsResult update those marks or start a refresh.
 */
package com.zenbevia.android.module.search;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchResultActivity;
import com.zenbevia.android.activity.SearchResultListActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.adapter.score.ScoreListAdapter;
import com.zenbevia.android.adapter.search.ContentListAdapter;
import com.zenbevia.android.adapter.search.FollowPersonAdapter;
import com.zenbevia.android.adapter.search.SearchTvAdapter;
import com.zenbevia.android.adapter.song.SongAdapter;
import com.zenbevia.android.adapter.tv.list.ColumnListAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.person.PersonListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.search.SearchSongBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.swipetoload.HqRefreshHeaderView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.db.UserSession;

/**
 * Registers itself as both the refresh and load-more listener of its SwipeToLoadLayout, so those
 * gestures arrive in onRefresh and onLoadMore.
 */
public class SearchResultFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Replaced by search-history events and URL-encoded into every request.
     */
    String keyword;
    /**
     * Every type-specific branch switches on this value ("qu", "pu", "video" or "member"), so it
     * must be set from the arguments before the views are built.
     */
    String typeId;

    View rootView;
    View footerView;

    SwipeToLoadLayout swipeLayout;
    ListView listView;

    /**
     * Header list that shows at most five primary results, trimmed by setHeaderItems.
     */
    NoScrollListView albumList;
    /**
     * "All" link in the header; it is visible only when the primary total is above five, and opens
     * the full list through openResultList.
     */
    View allView;

    ContentListAdapter searchAlbumAdapter;
    SongAdapter songAdapter;
    ScoreListAdapter scoreAdapter;
    ColumnListAdapter tvListAdapter;
    SearchTvAdapter searchVideoAdapter;
    FollowPersonAdapter searchPersonAdapter;

    /**
     * Main-list results for non-member types. Page 1 replaces the list and later pages append to
     * it. The download handler and updateDownloadStatus also read it.
     */
    ArrayList<ContentBean> contentList;
    /**
     * Member results; setPersons replaces it and appendPersons appends to it.
     */
    ArrayList<PersonBean> personList;

    TextView tipText1;
    TextView tipText2;

    View tip1Layout;
    View tip2Layout;

    /**
     * Filled by rankCallback when a rank dialog opens, so that adding an item to a new score list
     * or song list can close it.
     */
    Dialog dialog;
    private SearchResultActivity.HeightListener resultCallback;

    /**
     * True only when typeId is "member". It switches response parsing, the header layout and the
     * refresh-on-action rules.
     */
    boolean isMember = false;

    /**
     * Receives the results of queryDownloadedIdsAsync. The codes 1 and 2 match the ones passed in
     * updateContentList and choose whether the score adapter or the song adapter is refreshed
     * against contentList.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int msgId = msg.what;

            switch (msgId) {

                case 1: {
                    DownloadHelper.refreshAfterQuery(msg, contentList, scoreAdapter);
                    break;
                }

                case 2: {
                    DownloadHelper.refreshAfterQuery(msg, contentList, songAdapter);
                    break;
                }
            }
        }
    };

    /**
     * 0 before any load and 1 after the first page. Each further page raises it by one, and
     * loadMore requests pageNumber + 1.
     */
    int pageNumber = 0;
    /**
     * Server total for the current main list. A value of 0 turns off the end-of-list check in
     * loadMore.
     */
    int totalCount = 0;

    /**
     * Tracks visibility so that follow changes only refresh this tab while it is in the
     * foreground.
     */
    boolean isResumed = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_s, null);
        // initViews reads typeId, which onCreate has already taken from the arguments.
        initViews(view);
        this.rootView = view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(SearchHistoryDb.SearchHistory searchHistory) {
        // Takes over the keyword from the history entry. Setting the layout to refreshing then
        // reaches onRefresh, which searches with it.
        keyword = searchHistory.keyword;
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Resetting paging makes the next response count as page 1, so results replace the lists
        // instead of being appended.
        pageNumber = 0;
        totalCount = 0;
        requestFirstPage();
    }

    @Override
    public void loadData() {
        // Goes through the refresh gesture so that the spinner and onRefresh both run.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first search once the host activity exists.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);

        // Login, payment and follow actions only affect member results, which carry per-user
        // follow state.
        if (isMember) {

            switch (data.getAction()) {
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "PAY_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    break;

                case "ADD_FOLLOW":
                case "DELETE_FOLLOW":
                    // Follow changes made elsewhere reload this tab only if it is resumed.
                    if (isResumed) {
                        swipeLayout.setRefreshing(true);
                    }
                    break;
            }

        }

        switch (data.getAction()) {
            case "ADDTO_NEW_SCORELIST":
            case "ADDTO_NEW_SONGLIST":
                // This case has no break, so after the dialog is closed these actions also run the
                // DELETE_LOCAL branch below.
                if (dialog != null) {
                    dialog.dismiss();
                }
            case "DELETE_LOCAL":

                // Marks the item as not downloaded.
                updateDownloadStatus(data, false);
                break;
            case "DOWNLOAD_SUCCESS":
                // Marks the item as downloaded.
                updateDownloadStatus(data, true);
                break;
        }
    }

    @Override
    public void onDataRefresh() {
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments typeId stays null, and initViews then fails on typeId.equals, so
        // create the fragment through newInstance.
        Bundle args = getArguments();
        if (args != null) {
            typeId = args.getString("typeid");
            keyword = args.getString("keyword");
            // "member".equals stays false for a null typeId instead of throwing.
            isMember = "member".equals(typeId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setResultCallback(SearchResultActivity.HeightListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Picks the list shown in the header for the current type. It returns null for "member" and
     * any other type, and requestFirstPage treats null as an empty header.
     */
    private ContentlistListBean getPrimaryList(SearchSongBean searchSongBean) {

        switch (typeId) {

            case "qu": {
                return searchSongBean.getQudan();
            }

            case "pu": {
                return searchSongBean.getPudan();
            }

            case "video": {
                return searchSongBean.getTv();
            }

            default:
                return null;
        }
    }

    /**
     * Picks the list that fills the main list and is paged by loadMore. The flag values chosen in
     * loadMore select the same lists on later pages.
     */
    private ContentlistListBean getSecondaryList(SearchSongBean searchSongBean) {

        switch (typeId) {

            case "qu": {
                return searchSongBean.getZhengqu();
            }

            case "pu": {
                return searchSongBean.getQupu();
            }

            case "video": {
                return searchSongBean.getJiemu();
            }

            default:
                return null;
        }
    }

    /**
     * Binds the header views to fields and sets the header up for the current type.
     */
    private void initHeader(View headerView) {

        View personHeadView = headerView.findViewById(R.id.head_person);
        View musicHeadView = headerView.findViewById(R.id.head_other);

        // Members get the person header, and every other type gets the music header with the two
        // section tips.
        musicHeadView.setVisibility(isMember ? View.GONE : View.VISIBLE);
        personHeadView.setVisibility(isMember ? View.VISIBLE : View.GONE);

        tipText1 = (TextView) headerView.findViewById(R.id.tip1);
        tipText2 = (TextView) headerView.findViewById(R.id.tip2);
        tip1Layout = headerView.findViewById(R.id.tip1layout);
        tip2Layout = headerView.findViewById(R.id.tip2layout);

        albumList = (NoScrollListView) headerView.findViewById(R.id.album);

        // Video uses the column adapter in the header. "member" sets no adapter here, since its
        // header has no album list.
        switch (typeId) {
            case "pu": {
                albumList.setAdapter(searchAlbumAdapter);
                tipText1.setText("曲谱专栏/谱集");
                tipText2.setText("曲谱");
                break;
            }

            case "qu": {
                albumList.setAdapter(searchAlbumAdapter);
                tipText1.setText("电台/曲集");
                tipText2.setText("钢琴曲");
                break;
            }

            case "video": {
                albumList.setAdapter(tvListAdapter);
                tipText1.setText("视频栏目");
                tipText2.setText("视频节目");
                break;
            }

            default:
                break;
        }

        allView = headerView.findViewById(R.id.allview);
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResultList();
            }
        });
    }

    @SuppressLint("WrongViewCast")
    private void initViews(View rv) {
        swipeLayout = (SwipeToLoadLayout) rv.findViewById(R.id.refresh_layout);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        // The adapters are built with contentList and personList as they are now, which is null
        // before any load. Later data reaches them through setItems in updateContentList,
        // setHeaderItems and setPersons.
        songAdapter = new SongAdapter(activity, contentList, rankCallback);

        scoreAdapter = new ScoreListAdapter(activity, contentList, rankCallback, false);

        // Passes true only for the score type, so the same adapter can serve the score and song
        // headers.
        searchAlbumAdapter = new ContentListAdapter(activity, contentList, typeId.equals("pu"));

        tvListAdapter = new ColumnListAdapter(activity, contentList);
        searchVideoAdapter = new SearchTvAdapter(activity, contentList);

        searchPersonAdapter = new FollowPersonAdapter(activity, personList);

        View headerView = LayoutInflater.from(activity).inflate(R.layout.head_s_song, null);
        initHeader(headerView);

        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);

        // The header sits at list position 0, so data rows start at position 1, which is why item
        // clicks subtract one.
        listView.addHeaderView(headerView);

        switch (typeId) {
            case "qu":
                listView.setAdapter(songAdapter);
                break;

            case "member":
                listView.setAdapter(searchPersonAdapter);
                break;

            case "video":
                listView.setAdapter(searchVideoAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // 第0项是头部视图
                        if (contentList != null && position < (contentList.size() + 1) && position >= 1) {
                            String contentId = contentList.get(position - 1).getId();
                            TvActivity.start(activity, contentId);
                        }
                    }
                });
                break;

            case "pu":
                listView.setAdapter(scoreAdapter);
                break;
        }
        // Each pull of the refresh header is passed on to the result callback with the distance
        // moved, so the host can follow the pull.
        HqRefreshHeaderView refreshHeader = (HqRefreshHeaderView) swipeLayout.findViewById(R.id.swipe_refresh_header);

        refreshHeader.setOnMoveListener(new HqRefreshHeaderView.HeaderMoveListener() {
            @Override
            public void onMove(int distance, boolean isStart, boolean isCompleted) {

                if (resultCallback != null) {
                    resultCallback.onHeightChanged(1, distance);
                }
            }
        });
    }

    /**
     * Opens the full list of primary results; the third argument names the list for each type.
     * "member" and other types do nothing.
     */
    private void openResultList() {
        switch (typeId) {
            case "qu": {
                SearchResultListActivity.launch(activity, keyword, "qudan");
                break;
            }

            case "pu": {
                SearchResultListActivity.launch(activity, keyword, "pudan");
                break;
            }

            case "video": {
                SearchResultListActivity.launch(activity, keyword, "tv");
                break;
            }

            default:
                break;
        }
    }

    /**
     * Puts the type and keyword in the arguments, where onCreate reads them.
     */
    public static SearchResultFragment newInstance(String type, String keyword) {
        Bundle args = new Bundle();
        args.putString("typeid", type);      // 搜索类型
        args.putString("keyword", keyword);
        SearchResultFragment f = new SearchResultFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Gives the header at most the first five primary items. For example, 8 items show items 0 to
     * 4, and 3 items show all three. Null or empty input clears the header.
     */
    private void setHeaderItems(ArrayList<ContentBean> items) {

        ArrayList<ContentBean> headItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            if (items.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    headItems.add(items.get(i));
                }
            } else {
                // With five or fewer items, the given list object itself is handed to the adapter,
                // not a copy.
                headItems = items;
            }
        }

        switch (typeId) {
            case "qu": {
                searchAlbumAdapter.setItems(headItems);
                break;
            }

            case "pu": {
                searchAlbumAdapter.setItems(headItems);
                break;
            }

            case "video": {

                tvListAdapter.setItems(headItems);
                break;
            }

        }
    }

    /**
     * Merges a page into contentList and hands the result to the adapter for the current type.
     * pageNumber must already be updated by the caller.
     */
    private void updateContentList(ArrayList<ContentBean> items) {

        if (items == null) {
            items = new ArrayList<>();
        }

        // Page 1 replaces the list, and any later page appends to it, so contentList must be
        // non-null by then; requestFirstPage sets it through page 1.
        if (pageNumber == 1) {
            contentList = items;
        } else {
            contentList.addAll(items);
        }

        // Read before the adapter changes, so that after an append the list can scroll one row
        // past what was visible, showing the new rows.
        int lastVisiblePosition = listView.getLastVisiblePosition();

        switch (typeId) {

            case "pu": {
                scoreAdapter.setItems(contentList);
                // Starts a background query for downloaded ids. Its answer comes back to
                // messageHandler with code 1 for scores here and code 2 for songs below.
                DownloadHelper.queryDownloadedIdsAsync(activity, "29", contentList, 1, messageHandler);
                break;
            }

            case "qu": {

                songAdapter.setItems(contentList);
                DownloadHelper.queryDownloadedIdsAsync(activity, "21", contentList, 2, messageHandler);
                break;
            }

            case "video": {
                // Video results have no download marks, so no query is started.
                searchVideoAdapter.setItems(contentList);
                break;
            }

            default:
                break;
        }

        // Only appended pages scroll. Page 1 keeps its position, and -1 means no row is laid out
        // yet.
        if (pageNumber != 1 && lastVisiblePosition != -1) {
            listView.smoothScrollToPosition(lastVisiblePosition + 1);
        }
    }

    /**
     * Loads page 1 for the current keyword and type, then fills either the person list or the
     * header and main list. Any failure to build the request is caught and only printed.
     */
    private void requestFirstPage() {
        try {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.searchUrl());
            // Page 1 carries no page or flag parameters, so one response holds both the primary
            // and secondary lists for music types.
            url = url + "&typeid=" + typeId + "&keyword=" + URLEncoder.encode(keyword, "utf-8");
            Logger.logMessage("url:" + url);
            activity.requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String s) throws Exception {
                    boolean errorTipShowed = false;
                    // Stops both spinners before parsing, so they end even if parsing throws.
                    stopRefreshing();

                    if (isMember) {
                        PersonListBean listBean = new Gson().fromJson(s, PersonListBean.class);

                        if (listBean != null) {
                            ArrayList<PersonBean> lists = listBean.getLists();

                            if (lists != null && lists.size() > 0) {
                                UserBean userBean = UserSession.loadCurrentUser(activity);

                                // Follow state is fetched only for a user with a non-empty uid.
                                // Otherwise the people are shown with their parsed follow values.
                                if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                                    SocialApi.batchFollowStatus(activity, lists, new OkDownloader.DownloadCallback() {
                                        @Override
                                        public void onFinished(String s) throws Exception {
                                            // 返回格式为 [1,0,...]
                                            if (CommonUtils.isNotEmpty(s) && s.startsWith("[") && s.endsWith("]")) {
                                                // Strips the brackets from a reply like "[1,0,1]"
                                                // and splits it into "1", "0", "1", so people 0 and
                                                // 2 are marked as followed.
                                                s = s.substring(1, s.length() - 1);
                                                String[] values = s.split(",");

                                                // If the count differs from the people count,
                                                // nothing is shown for this response.
                                                if (lists != null && values.length == lists.size()) {
                                                    for (int i = 0; i < lists.size(); i++) {
                                                        lists.get(i).setFollow(values[i].equals("1"));
                                                    }

                                                    setPersons(lists, listBean.getTotal());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Exception callBackError) {
                                            CommonUtils.showToast(activity, "获取关注状态失败~");
                                        }
                                    });
                                } else {
                                    setPersons(lists, listBean.getTotal());
                                }
                            } else {
                                errorTipShowed = true;
                            }
                        } else {
                            errorTipShowed = true;
                        }

                        // This is decided before the follow-status reply arrives, so the empty tip
                        // is hidden even though the list fills later.
                        if (errorTipShowed) {
                            // 无内容显示
                            showNoContent(rootView);
                        } else {
                            // 隐藏无内容
                            hideNoContent();
                        }
                    } else {
                        // If the response parses to null, both empty flags stay true and the empty
                        // tip is shown.
                        SearchSongBean searchSongBean = new Gson().fromJson(s, SearchSongBean.class);
                        boolean primaryEmpty = true;
                        boolean secondaryEmpty = true;

                        if (searchSongBean != null) {
                            ContentlistListBean primaryBean = getPrimaryList(searchSongBean);

                            if (primaryBean != null) {
                                // The header link depends on the server total, not on the list
                                // length. For example, a total of 12 with 5 items shows "All", and
                                // a total of 5 hides it.
                                int total = CommonUtils.parseInt(primaryBean.getTotal());

                                if (total > 5) {
                                    allView.setVisibility(View.VISIBLE);
                                } else {
                                    allView.setVisibility(View.GONE);
                                }

                                ArrayList<ContentBean> contentlistItems = primaryBean.getLists();
                                setHeaderItems(contentlistItems);   // 顶部5个bean设置

                                // Emptiness is judged from the total, so a total of 0 hides the
                                // first section even if items came back.
                                primaryEmpty = total == 0;
                            } else {
                                setHeaderItems(new ArrayList<ContentBean>());
                                primaryEmpty = true;
                            }

                            ContentlistListBean secondaryBean = getSecondaryList(searchSongBean);

                            if (secondaryBean != null && secondaryBean.getLists() != null && secondaryBean.getLists().size() > 0) {
                                // pageNumber is set to 1 in both branches before
                                // updateContentList, so the main list is always replaced here,
                                // never appended to.
                                pageNumber = 1;
                                totalCount = CommonUtils.parseInt(secondaryBean.getTotal());
                                updateContentList(secondaryBean.getLists());
                                secondaryEmpty = false;
                            } else {
                                pageNumber = 1;
                                totalCount = 0;
                                // An empty replacement clears results left from an earlier
                                // keyword.
                                updateContentList(new ArrayList<ContentBean>());
                                secondaryEmpty = true;
                            }
                        }

                        // Each section title shows only when that section has results.
                        tip1Layout.setVisibility(primaryEmpty ? View.GONE : View.VISIBLE);
                        tip2Layout.setVisibility(secondaryEmpty ? View.GONE : View.VISIBLE);

                        // The empty tip is shown only when both the header and the main list are
                        // empty.
                        if (primaryEmpty && secondaryEmpty) {
                            showNoContent(rootView);
                        } else {
                            hideNoContent();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    stopRefreshing();
                    // Only a toast is shown, and the earlier results stay on screen.
                    CommonUtils.showToast(activity, "搜索失败~");
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void loadMore() {

        // Stops once the loaded count reaches the known total. For example, with totalCount 42 and
        // 42 items, it shows the finish toast without a request. With totalCount 0 it always
        // requests.
        if (totalCount != 0 && contentList != null && contentList.size() >= totalCount) {
            stopRefreshing();
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }
        try {

            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.searchUrl());
            // The flag selects the secondary list that page 1 put in the main list. It stays empty
            // for "member", and then the parameter is left out.
            String flag = "";

            switch (typeId) {
                case "video":
                    flag = "jiemu";
                    break;

                case "qu":
                    flag = "zhengqu";
                    break;

                case "pu":
                    flag = "qupu";
                    break;
            }

            // Asks for the page after the last one loaded. For example, after page 1 it sends
            // page=2.
            url = url + "&typeid=" + typeId + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + (pageNumber + 1);

            if (CommonUtils.isNotEmpty(flag)) {
                url = url + "&flag=" + flag;
            }

            Logger.logMessage("url:" + url);
            activity.requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String s) throws Exception {
                    // Later pages for member and other types are parsed differently. A music-type
                    // page is a single list, not the combined page-1 response.
                    stopRefreshing();

                    if (isMember) {
                        PersonListBean listBean = new Gson().fromJson(s, PersonListBean.class);

                        if (listBean != null) {
                            ArrayList<PersonBean> lists = listBean.getLists();
                            if (lists != null && lists.size() > 0) {
                                UserBean userBean = UserSession.loadCurrentUser(activity);

                                if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                                    SocialApi.batchFollowStatus(activity, lists, new OkDownloader.DownloadCallback() {
                                        @Override
                                        public void onFinished(String s) throws Exception {
                                            // 返回格式为 [1,0,...]
                                            if (CommonUtils.isNotEmpty(s) && s.startsWith("[") && s.endsWith("]")) {
                                                s = s.substring(1, s.length() - 1);
                                                String[] values = s.split(",");

                                                // A mismatched follow-status count drops this page,
                                                // and pageNumber stays unchanged, so the same page
                                                // is requested again next time.
                                                if (lists != null && values.length == lists.size()) {
                                                    for (int i = 0; i < lists.size(); i++) {
                                                        lists.get(i).setFollow(values[i].equals("1"));
                                                    }

                                                    appendPersons(lists, listBean.getTotal());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Exception callBackError) {
                                            CommonUtils.showToast(activity, "获取关注状态失败~");
                                        }
                                    });
                                } else {
                                    // Without a logged-in uid, the page is appended with its
                                    // parsed follow values.
                                    appendPersons(lists, listBean.getTotal());
                                }
                            }
                        }
                    } else {
                        ContentlistListBean contentlistListBean = new Gson().fromJson(s, ContentlistListBean.class);
                        if (contentlistListBean != null && contentlistListBean.getLists() != null) {
                            // The page number rises only when the page parsed with a list, so a
                            // bad reply lets the next pull retry the same page.
                            pageNumber++;
                            int cnt = CommonUtils.parseInt(contentlistListBean.getTotal());
                            // Each page replaces totalCount with the server's current total.
                            totalCount = cnt;
                            updateContentList(contentlistListBean.getLists());
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    stopRefreshing();
                    CommonUtils.showToast(activity, "搜索失败~");
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Ends either spinner, whichever gesture started the request.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Matches a download change by modelid and content id, and updates only the list type that
     * shows downloads: "29" for scores and "21" for songs.
     */
    private void updateDownloadStatus(Intent msg, boolean success) {
        String modelid = msg.getStringExtra("modelid");
        String contentid = msg.getStringExtra("id");

        boolean validTypeid = CommonUtils.isNotEmpty(typeId);
        boolean validContentId = CommonUtils.isNotEmpty(contentid);
        boolean validModelId = CommonUtils.isNotEmpty(modelid);

        // Any missing typeId, modelid or id ignores the action.
        if (!validTypeid || !validModelId || !validContentId) {
            return;
        }

        boolean needScoreRefresh = (typeId.equals("pu") && modelid.equals("29"));
        boolean needSongRefresh = (typeId.equals("qu") && modelid.equals("21"));

        if ((needScoreRefresh || needSongRefresh) && contentList != null) {

            for (int i = 0; i < contentList.size(); i++) {
                ContentBean item = contentList.get(i);
                String tid = item.getId();
                if (tid.equals(contentid)) {
                    // Status 3 marks a finished download and 0 marks none. Only the first item
                    // with a matching id is changed, then the method returns.
                    item.setDownload_status(success ? 3 : 0);

                    if (needScoreRefresh) {
                        scoreAdapter.notifyDataSetChanged();
                    }

                    if (needSongRefresh) {
                        songAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Keeps the dialog that the song and score adapters report, so onSettingsResult can close it.
     */
    private final RankView.RankDialogCallback rankCallback = new RankView.RankDialogCallback() {
        @Override
        public void onDialogReady(AlertDialog dialog2) {
            dialog = dialog2;
        }
    };

    /**
     * Appends a page of people and refreshes the adapter. It is called only from loadMore, so
     * personList must already hold page 1 from setPersons.
     */
    private void appendPersons(ArrayList<PersonBean> lists, String totalCnt) {
        personList.addAll(lists);
        // Raised before the check below, so the check holds for every appended page and the list
        // scrolls to the new rows.
        pageNumber++;
        totalCount = CommonUtils.parseInt(totalCnt);

        int lastVisiblePosition = listView.getLastVisiblePosition();

        searchPersonAdapter.setItems(personList);

        if (pageNumber != 1 && lastVisiblePosition != -1) {
            listView.smoothScrollToPosition(lastVisiblePosition + 1);
        }
    }

    /**
     * Replaces the people with page 1, resets paging to 1 and takes the new total, without
     * scrolling.
     */
    private void setPersons(ArrayList<PersonBean> lists, String totalCnt) {
        personList = lists;
        pageNumber = 1;
        totalCount = CommonUtils.parseInt(totalCnt);

        searchPersonAdapter.setItems(personList);
    }
}
