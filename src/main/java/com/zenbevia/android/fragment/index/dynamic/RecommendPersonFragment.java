/*
 * Shows a paged list of recommended persons with pull-to-refresh and load-more. When a user with a
 * uid is stored, each loaded page first goes to SocialApi.batchFollowStatus to fill in follow
 * flags, and appendPersons then merges it into personList and the adapter; with no such user it is
 * merged right away. page and total change only inside appendPersons, so a page whose follow
 * lookup fails or has the wrong count is requested again on the next load. paused, set by M0 and
 * cleared by Q0, decides whether a follow event reloads the list.
 */
package com.zenbevia.android.fragment.index.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.search.FollowPersonAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseIndexFragment;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.person.PersonListBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import app.db.UserSession;

public class RecommendPersonFragment extends BaseIndexFragment implements OnRefreshListener, OnLoadMoreListener {

    SwipeToLoadLayout swipeLayout;
    ListView listView;
    FollowPersonAdapter searchAdapter;
    /**
     * Null until the first page is merged; the adapter is created with this null value.
     */
    ArrayList<PersonBean> personList;
    int page = 0;
    /**
     * Server-reported total; 0 means unknown and lets loading continue.
     */
    int total = 0;

    /**
     * Set by M0 and cleared by Q0; read only by the ADD_FOLLOW case.
     */
    boolean paused = false;
    /**
     * Merges one page: page 0 replaces the list, later pages append, then page advances and total
     * is re-read from this page.
     */
    private void appendPersons(ArrayList<PersonBean> lists, String totalStr) {
        if (page == 0) {
            personList = lists;
        } else {
            personList.addAll(lists);
        }
        page++;
        total = CommonUtils.toInt(totalStr);
        // Read before setItems so it reflects the rows visible before the merge.
        int lastVisiblePosition = listView.getLastVisiblePosition();
        searchAdapter.setItems(personList);
        // page has already been incremented, so page 1 means the first page was just loaded and no
        // scroll happens. -1 means no row is laid out. Example: after page 2 with rows 0 to 9
        // visible, it scrolls to row 10.
        if (page != 1 && lastVisiblePosition != -1) {
            listView.smoothScrollToPosition(lastVisiblePosition + 1);
        }
    }
    private void loadPersons() {
        // Requests only while the total is unknown, nothing is held yet, or fewer persons are held
        // than the total; onRefresh zeroes total so it always passes.
        if (total == 0 || personList == null || personList.size() < total) {
            String url = ApiEndpoints.musicianUrl();
            url = url + "&page=" + (page + 1);

            url = ApiEndpoints.appendUserParams(activity3, url);
            activity3.requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception ex) {
                    finishLoading();
                    CommonUtils.showToast(activity3, "获取动态列表失败~");
                }

                @Override
                public void onFinished(String json) throws Exception {
                    // Spinners stop here, before parsing and before any follow lookup finishes.
                    finishLoading();
                    Gson gson = new Gson();
                    PersonListBean listBean = gson.fromJson(json, PersonListBean.class);
                    // A null body or an empty list changes nothing: old items stay and page is not
                    // advanced.
                    if (listBean != null) {
                        final ArrayList<PersonBean> lists = listBean.getLists();
                        if (lists != null && lists.size() > 0) {
                            UserBean bean = UserSession.loadCurrentUser(activity3);
                            // Without a stored user or uid the page is merged with follow flags
                            // left as parsed.
                            if (bean == null || !CommonUtils.isNotEmpty(bean.getUid())) {
                                appendPersons(lists, listBean.getTotal());
                            } else {
                                SocialApi.batchFollowStatus(activity3, lists, new OkDownloader.DownloadCallback() {
                                    @Override
                                    public void onFinished(String resultJson) throws Exception {
                                        // follow states arrive as "[1,0,...]" in the order of the list
                                        if (CommonUtils.isNotEmpty(resultJson) && resultJson.startsWith("[") && resultJson.endsWith("]")) {
                                            resultJson = resultJson.substring(1, resultJson.length()-1);
                                            // Example: "[1,0,1]" becomes "1,0,1" and then
                                            // ["1","0","1"], giving followed, not followed,
                                            // followed.
                                            String[] items = resultJson.split(",");
                                            // The page is merged only when there is one state per
                                            // person; otherwise it is dropped and page stays the
                                            // same.
                                            if (items.length == lists.size()) {
                                                for (int i = 0 ; i < lists.size(); i++) {
                                                    // Each entry must equal "1" exactly, so an entry
                                                    // with surrounding spaces counts as not followed.
                                                    lists.get(i).setFollow(items[i].equals("1"));
                                                }
                                                appendPersons(lists, listBean.getTotal());
                                            }
                                        }
                                    }
                                    @Override
                                    public void onError(Exception ex) {
                                        // Only a toast; the page is not merged, so the next load
                                        // asks for it again.
                                        CommonUtils.showToast(activity3, "获取关注状态失败~");
                                    }
                                });
                            }
                        }
                    }
                }
            });
        } else {
            finishLoading();
            CommonUtils.showToast(activity3, getString(R.string.finish));
        }
    }

    private void finishLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void initViews(View view) {
        ThemeRootView rootView = view.findViewById(R.id.rootView);
        // The swipe layout comes from the ThemeRootView field, not from its own id.
        swipeLayout = rootView.swipeToLoadLayout;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = view.findViewById(R.id.swipe_target);
        // personList is still null here; the first merge passes a real list through setItems.
        searchAdapter = new FollowPersonAdapter(activity3, personList);
        listView.setAdapter(searchAdapter);
    }

    public static RecommendPersonFragment newInstance() {
        Bundle args = new Bundle();
        RecommendPersonFragment fragment = new RecommendPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reperson, null);
        initViews(view);
        pageName = "推荐";
        return view;
    }

    @Override
    public void M0() {
        super.M0();
        paused = true;
    }

    @Override
    public void Q0() {
        super.Q0();
        paused = false;
    }

    @Override
    public void onRefresh() {
        // Zeroing total makes the guard pass, and page 0 makes the next merge replace the list.
        page = 0;
        total = 0;
        loadPersons();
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
        if (activity3 == null || activity3.isDestroyed() || activity3.isFinishing()) {
            return;
        }
        String action = data.getAction();
        switch (action) {
            case "LOGIN_SUCCESS" :
            case "USER_EXIST" :
                swipeLayout.setRefreshing(true);
                break;
            case "ADD_FOLLOW" : {
                // A follow that arrives while paused reloads the whole list from page 1; while not
                // paused nothing here changes.
                if (paused) {
                    swipeLayout.setRefreshing(true);
                }
            }
            break;
            default: break;
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the current page, so the request asks for the page after the last one merged.
        loadPersons();
    }

    @Override
    public void loadData() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onDataRefresh() {
        listView.smoothScrollToPosition(0);
    }
}
