/*
 * Shows a paged feed of recommended dynamics in a pull-to-refresh ListView, with a header row of
 * recommended persons in a horizontal RecyclerView. A refresh resets page and total to zero and
 * calls loadDynamics. A load-more calls it with the current page, and each non-empty response
 * advances page by one. The first page replaces both lists, and later pages append to dynamicList.
 * onSettingsResult updates follow, like or bought flags in place, removes items, or sets the swipe
 * layout to refreshing, which the class relies on to start a first-page load.
 */
package com.zenbevia.android.fragment.index.dynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.dynamic.DynamicAdapter;
import com.zenbevia.android.adapter.dynamic.PersonRecommendAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseIndexFragment;
import com.zenbevia.android.bean.gson.dynamic.DynamicBean;
import com.zenbevia.android.bean.gson.dynamic.RecommendDynamicBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class RecommendDynamicFragment extends BaseIndexFragment implements OnRefreshListener, OnLoadMoreListener {

    SwipeToLoadLayout swipeLayout;
    ListView listView;

    ArrayList<DynamicBean> dynamicList = new ArrayList<>();
    ArrayList<PersonBean> personList = new ArrayList<>();
    RecyclerView personView;
    DynamicAdapter dynamicAdapter;
    PersonRecommendAdapter personAdapter;
    View headView;
    /**
     * Count of pages loaded so far; the request asks for page + 1, so 0 means the next load
     * fetches page 1 and replaces the list.
     */
    int page = 0;
    /**
     * Item total reported by the server; 0 is treated as unknown, so loading is still allowed.
     */
    long total;
    private void loadDynamics() {
        // Loads while on the first page, while the total is unknown, or while fewer items are held
        // than the total. Example: total 40 after two pages of 20 gives size 40, which is not
        // below 40, so the else branch shows the finish toast instead of requesting.
        if (page == 0 || total == 0 || dynamicList.size() < total) {
            String feedUrl = ApiEndpoints.feedRecommendUrl();
            feedUrl = ApiEndpoints.appendUserParams(activity3, feedUrl);
            // Pages are 1-based on the wire and fixed at 20 items each.
            feedUrl = feedUrl + "&page=" + (page + 1) + "&num=20";
            Logger.logMessage("url:" + feedUrl);
            activity3.requestCached(feedUrl, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception ex) {
                    // page and total are left unchanged, so the next load retries the same page.
                    finishLoading();
                    CommonUtils.showToast(activity3, "获取推荐动态列表失败~");
                }

                @Override
                public void onFinished(String json) throws Exception {
                    // Spinners are stopped before parsing, so they stop even if fromJson throws.
                    finishLoading();
                    Gson gson = new Gson();
                    RecommendDynamicBean bean = gson.fromJson(json, RecommendDynamicBean.class);
                    // The header is shown after any successful response, even an empty one.
                    headView.setVisibility(View.VISIBLE);
                    if (bean != null && bean.getLists() != null && bean.getLists().size() > 0) {
                        ArrayList<DynamicBean> dynamicBeans = bean.getLists();
                        if (page == 0) {
                            // The list reference is replaced, not refilled; setItems below hands
                            // the new list to the adapter, and onSettingsResult edits this same
                            // list.
                            dynamicList = dynamicBeans;

                            ArrayList<PersonBean> persons = bean.getYinyueren();

                            if (persons == null || persons.size() == 0) {
                                personView.setVisibility(View.GONE);
                            } else {
                                personView.setVisibility(View.VISIBLE);
                                // personList is replaced only when the response has persons;
                                // otherwise the header list is hidden and the old personList is
                                // kept for follow updates.
                                personList = persons;
                                personAdapter.setPersons(personList);
                            }
                        } else {
                            dynamicList.addAll(dynamicBeans);
                        }
                        // total is overwritten from every page, not only the first.
                        total = CommonUtils.parseLong(bean.getTotal());
                        // Read before setItems so it reflects the rows visible before the new
                        // items arrive.
                        int lastVisiblePosition = listView.getLastVisiblePosition();
                        dynamicAdapter.setItems(dynamicList);
                        // Only on later pages: the list is nudged one row past the old last
                        // visible row so appended rows come into view. Position 0 is the header.
                        if (lastVisiblePosition != 0 && page != 0) {
                            listView.smoothScrollToPosition(lastVisiblePosition+1);
                        }

                        // Advanced only after a non-empty page, so an empty later page is asked
                        // for again next time.
                        page ++;
                    } else {
                        // An empty or missing first page clears every item. Later pages keep the
                        // loaded items. page is not advanced, so the same page is asked for next time.
                        if (page == 0) {
                            dynamicList = new ArrayList<>();
                            dynamicAdapter.setItems(dynamicList);
                        }
                    }
                }
            });
        } else {
            // Everything known has been loaded; the spinners are stopped and the finish string
            // shown.
            finishLoading();
            CommonUtils.showToast(activity3, getString(R.string.finish));
        }
    }

    /**
     * Both states are cleared because the request may have been started by either a refresh or a
     * load-more.
     */
    private void finishLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void initPersonView(View view) {
        personView = view.findViewById(R.id.personView);
        LinearLayoutManager llm = new LinearLayoutManager(activity3);
        // Orientation 0 is horizontal, so persons scroll sideways inside the header.
        llm.setOrientation(0);
        personView.setLayoutManager(llm);

        personAdapter = new PersonRecommendAdapter(activity3, false);
        personView.setAdapter(personAdapter);
    }

    @SuppressLint("WrongViewCast")
    private void initViews(View view) {
        swipeLayout = view.findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        listView = swipeLayout.findViewById(R.id.swipe_target);

        // The header stays hidden until the first response arrives.
        headView = LayoutInflater.from(activity3).inflate(R.layout.head_dynamic_person, null);
        headView.setVisibility(View.GONE);
        initPersonView(headView);
        // Added before setAdapter, which older platform versions require; it takes list position
        // 0, so list positions are one ahead of dynamicList indices.
        listView.addHeaderView(headView);

        // The adapter starts with the initial empty list; loads swap it through setItems.
        dynamicAdapter = new DynamicAdapter(activity3, dynamicList);
        listView.setAdapter(dynamicAdapter);
    }

    public static RecommendDynamicFragment newInstance() {
        Bundle args = new Bundle();
        RecommendDynamicFragment fragment = new RecommendDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_dynamic, null);
        initViews(view);
        pageName = "推荐";
        return view;
    }

    @Override
    public void Q0() {
        super.Q0();
        dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Resetting both makes the guard in loadDynamics pass and page 1 be requested.
        page = 0;
        total = 0;
        loadDynamics();
    }

    @Override
    public void q0(@Nullable Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        // Marks the layout as refreshing, which the class relies on to trigger onRefresh and the
        // first load.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onSettingsResult(Intent data) {
        super.onSettingsResult(data);
        // Intents that arrive after the activity is gone are ignored.
        if (activity3 == null || activity3.isDestroyed() || activity3.isFinishing()) {
            return;
        }
        String action = data.getAction();
        switch (action) {
            case "ADD_FOLLOW" :
                String uid = data.getStringExtra("uid");
                if (CommonUtils.isNotEmpty(uid)) {
                    // Only the first person with a matching uid is updated; the loop stops there.
                    for (int i = 0; i < personList.size(); i++) {
                        if (uid.equals(personList.get(i).getUid())) {
                            personList.get(i).setFollow(true);
                            personAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case "DELETE_FOLLOW" :
                String uid2 = data.getStringExtra("uid");
                if (CommonUtils.isNotEmpty(uid2)) {
                    for (int i = 0; i < personList.size(); i++) {
                        if (uid2.equals(personList.get(i).getUid())) {
                            personList.get(i).setFollow(false);
                            personAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case "LOGIN_SUCCESS" :
            case "USER_EXIST" :
            // These actions reload the feed from page 1 through the refreshing state.
            case "SHARETO_DYNAMIC" :
                swipeLayout.setRefreshing(true);
                break;
            case "DYNAMIC_ZAN" :
                String likes = data.getStringExtra("likes");
                String id = data.getStringExtra("id");
                if (id != null) {
                    for (int i = 0; i < dynamicList.size(); i++) {
                        if (id.equals(dynamicList.get(i).getId())) {
                            dynamicList.get(i).setLikes(likes);
                            // Header rows are subtracted so the visible range is in dynamicList
                            // indices. Example: one header, visible positions 3 to 8 give indices
                            // 2 to 7; a like on index 5 redraws at once, while one on index 10
                            // updates the data and shows when scrolled to.
                            int firstVisible = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                            int lastVisible = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
                            if (i >= firstVisible && i <= lastVisible) {
                                dynamicAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                break;
            case "DELETE_DYNAMIC" :
                String dynamicId = data.getStringExtra("id");
                // Removal by id is done entirely by the adapter.
                dynamicAdapter.removeItem(dynamicId);
                break;
            case "ACTION_EXCHANGE_SUCCESS" :
            case "PAY_SUCCESS" : {
                String goodsid = data.getStringExtra("goodsid");
                if (goodsid != null && dynamicList != null) {
                    try {
                        boolean changed = false;
                        // Unlike the follow and like cases, every item with the goods id is marked
                        // bought, not only the first; the list is redrawn once afterwards if any
                        // matched.
                        for (int i = 0; i < dynamicList.size(); i++) {
                            if (goodsid.equals(dynamicList.get(i).getData().getGoodsid())) {
                                dynamicList.get(i).getData().setBought("1");
                                changed = true;
                            }
                        }
                        if (changed) {
                            dynamicAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            case "playing" :
            case "paused" :
                // Playback state changes redraw all rows from the current data.
                dynamicAdapter.notifyDataSetChanged();
                break;
            default: break;
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the current page, so the request asks for the page after the last one loaded.
        loadDynamics();
    }

    @Override
    public void loadData() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onDataRefresh() {
        // Returns the list to its first row, which is the header.
        listView.smoothScrollToPosition(0);
    }
}
