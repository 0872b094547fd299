/*
 * Shows a paged list of the people who follow, or are followed by, one space owner, fetched
 * through SocialApi and shown through FollowPersonAdapter. Pull-to-refresh resets page and
 * totalCount and then calls loadPersons, and load-more calls loadPersons with the current
 * counters. When a user is logged in, each page first goes through a batch follow-status request,
 * and only then does appendPersons merge it into persons and the adapter. A receiver registered in
 * onCreate and unregistered in onDestroy starts a refresh on login events and removes a row when
 * the viewer unfollows someone from their own follow list.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.search.FollowPersonAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.person.PersonListBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.ui.self.root.ThemeRootView;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import app.db.UserSession;

/**
 * 粉丝或者关注列表页面
 */
public class FansFollowActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Holds the activity so the anonymous callbacks below can pass it as the Context, where this
     * would mean the callback.
     */
    FansFollowActivity self;
    BackTitleTopbar topBar;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    FollowPersonAdapter adapter;
    ArrayList<PersonBean> persons;

    String master, spaceId;
    boolean isFans;
    /**
     * page counts the pages already appended, so the next request asks for page + 1; totalCount is
     * the server's total, and 0 means it is not known yet.
     */
    int page = 0, totalCount = 0;

    /**
     * Reacts to follow and login broadcasts while the activity exists, using the paused flag that
     * onPause and onResume keep.
     */
    public BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ADD_FOLLOW":
                    // A follow made on another screen, seen while this one is paused, triggers a
                    // reload; a follow made while this list is visible does not.
                    if (paused) swipeLayout.setRefreshing(true);
                    break;
                case "DELETE_FOLLOW":
                    String uid = UserSession.getUserId(self);
                    String followUid = intent.getStringExtra("uid");
                    // Rows are removed only from the viewer's own follow list: not the fans list,
                    // and only when the logged-in uid equals spaceId.
                    if (!isFans && CommonUtils.isNotEmpty(uid) && uid.equals(spaceId)) {
                        adapter.removeByUid(followUid);
                    }
                    break;
                case "USER_EXIST":
                case "LOGIN_SUCCESS":
                    // Login changes the follow status of each row, so the whole list is reloaded.
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };

    private void registerSystemReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_FOLLOW");
        filter.addAction("DELETE_FOLLOW");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        registerReceiver(followReceiver, filter);
    }

    private void readExtras() {
        master = getIntent().getStringExtra("master");
        spaceId = getIntent().getStringExtra("spaceid");
        isFans = getIntent().getBooleanExtra("isFans", false);
        pageName = "XX的粉丝/关注";
    }

    private void initViews() {
        ThemeRootView rootView = (ThemeRootView) findViewById(R.id.rootView);
        topBar = (BackTitleTopbar) findViewById(R.id.topbar);
        topBar.setTitle(master + "的" + (isFans ? "粉丝" : "关注"));
        topBar.setBackListener(self);
        swipeLayout = rootView.swipeToLoadLayout;
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        // persons has not been assigned yet; appendPersons later hands the real list to the
        // adapter through setItems.
        listView.setAdapter(adapter = new FollowPersonAdapter(self, persons));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Nothing else in onCreate fetches data, so the first request comes from the refresh this
        // starts.
        swipeLayout.setRefreshing(true);
    }

    /**
     * The extra keys must match the ones readExtras reads.
     */
    public static void start14(Context context, boolean isFans, String master, String spaceId) {
        Intent intent = new Intent(context, FansFollowActivity.class);
        intent.putExtra("master", master);
        intent.putExtra("spaceid", spaceId);
        intent.putExtra("isFans", isFans);
        context.startActivity(intent);
    }

    /**
     * Page 0 replaces the list and later pages add to it, then page is advanced; for example, a
     * refresh returning 20 rows leaves page 1, and the next 20 leave page 2 with 40 rows.
     */
    private void appendPersons(ArrayList<PersonBean> rePersons, String total) {
        if (page == 0) {
            persons = rePersons;
        } else {
            persons.addAll(rePersons);
        }
        page++;
        totalCount = CommonUtils.parseInt(total);
        // The last visible position is read before setItems changes the rows.
        int lastVisible = listView.getLastVisiblePosition();
        adapter.setItems(persons);
        // After a load-more, scrolls one row past the old last visible row to reveal the new rows;
        // this is skipped on the first page and when no row is visible (-1).
        if (page != 1 && lastVisible != -1) {
            listView.smoothScrollToPosition(lastVisible + 1);
        }
    }

    private void loadPersons() {
        // Stops once every known row is loaded, e.g. totalCount 45 with 45 persons; while
        // totalCount is 0 the check never stops a request.
        if (persons != null && (persons.size() >= totalCount && totalCount != 0)) {
            stopLoading();
            CommonUtils.showToast(self, getString(R.string.finish));
            return;
        }
        // After a refresh page is 0, so page 1 is requested.
        SocialApi.getSpacePage(self, isFans, spaceId, page + 1, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                stopLoading();
                CommonUtils.showToast(self, "获取" + (isFans ? "粉丝" : "关注") + "列表失败~");
            }

            @Override
            public void onFinished(String json) throws Exception {
                // The indicators are stopped before parsing, so they also stop if parsing throws.
                stopLoading();
                final PersonListBean pLBean = new Gson().fromJson(json, PersonListBean.class);
                if (pLBean != null && pLBean.getLists() != null && pLBean.getLists().size() > 0) {
                    UserBean uBean = UserSession.loadCurrentUser(self);
                    // Without a logged-in uid there is no follow status to fetch, so the rows are
                    // appended as they are.
                    if (uBean == null || !CommonUtils.isNotEmpty(uBean.getUid())) {
                        appendPersons(pLBean.getLists(), pLBean.getTotal());
                    } else {
                        final ArrayList<PersonBean> pBeans = pLBean.getLists();
                        // If this status request fails, nothing is appended and page stays the
                        // same, so the next load-more asks for the same page again.
                        SocialApi.batchFollowStatus(self, pBeans, new OkDownloader.DownloadCallback() {
                            @Override
                            public void onError(Exception e) {
                                CommonUtils.showToast(self, "获取关注状态失败~");
                            }

                            @Override
                            public void onFinished(String response) throws Exception {
                                // Expects a bracketed list such as "[1,0,1]", which splits into
                                // "1","0","1" and marks the first and third persons as followed.
                                if (CommonUtils.isNotEmpty(response)
                                        && response.startsWith("[") && response.endsWith("]")) {
                                    String result = response.substring(1, response.length() - 1);
                                    String[] statuses = result.split(",");
                                    // If the counts do not match, the batch is dropped and page
                                    // does not advance.
                                    if (statuses.length != pBeans.size()) return;
                                    for (int i = 0; i < pBeans.size(); i++) {
                                        pBeans.get(i).setFollow(statuses[i].equals("1"));
                                    }
                                    appendPersons(pBeans, pLBean.getTotal());
                                }
                            }
                        });
                    }
                } else if (page == 0) {
                    // A refresh that returns no rows clears what was shown before.
                    persons = new ArrayList<PersonBean>();
                    adapter.setItems(persons);
                }
            }
        });
    }

    /**
     * Clears both indicators, because either a refresh or a load-more may have started the call.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_fansfollows);
        readExtras();
        initViews();
        registerSystemReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception thrown while unregistering is ignored.
            unregisterReceiver(followReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * True between onPause and onResume; read by followReceiver.
     */
    boolean paused = false;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRefresh() {
        // Resetting both counters skips the stop check in loadPersons and makes appendPersons
        // replace the list.
        page = 0;
        totalCount = 0;
        loadPersons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onLoadMore() {
        loadPersons();
    }
}
