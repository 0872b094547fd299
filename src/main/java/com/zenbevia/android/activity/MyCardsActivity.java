/*
 * Shows the user's two kinds of voucher on two tabs. Each tab is a SwipeToLoadLayout wrapping a
 * ListView, and each list's header holds an unused sublist, a used sublist and an entry to the
 * overdue screen. A refresh on either tab resets that tab's page fields and starts two parallel
 * requests through CouponRequests: one fills the unused sublist, the tab-title count and the
 * overdue entry, and the other fills the used sublist. The paged loaders fill the main list from
 * the same page fields. onCreate must set the activity field and the tab index before building the
 * views, and the broadcast receiver restarts the refreshes when one of its three actions arrives.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.coupon.CouponAdapter;
import com.zenbevia.android.adapter.coupon.ExchangeGoodsAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.CouponListBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsListBean;
import com.zenbevia.android.module.coupon.CouponRequests;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.coupon.ExchangeDialog;
import com.zenbevia.android.ui.self.ChooseTabView;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

public class MyCardsActivity extends ImmesionThemeActivity {
    SimpleTopbar topbar;
    ChooseTabView chooseTab;
    ListView couponListView;
    View unusedLayout, usedLayout, overdueLayout;
    NoScrollListView usedList;
    NoScrollListView unuseList;
    SwipeToLoadLayout couponLayout;

    ListView exchangeListView;
    View exchangeUnusedLayout, exchangeUsedLayout, exchangeOverdueLayout;
    NoScrollListView exchangeUnuseList;
    NoScrollListView exchangeUsedList;
    SwipeToLoadLayout exchangeLayout;
    ExchangeDialog exchangeDialog;
    View exchangeButton;

    /**
     * unuseAdapter and usedAdapter feed the header sublists and couponAdapter feeds the main list;
     * the three exchange adapters are split the same way.
     */
    CouponAdapter unuseAdapter, usedAdapter, couponAdapter;
    ExchangeGoodsAdapter exchangeUnuseAdapter, exchangeUsedAdapter,
            exchangeAdapter;

    /**
     * Starts from the "index" intent extra and then follows the user's tab choice; 0 is the coupon
     * tab and 1 the exchange tab.
     */
    int tabIndex;

    /**
     * Assigned in onCreate before initViews, because adapters, dialogs and request callbacks all
     * take it as their Context.
     */
    MyCardsActivity activity;

    /**
     * Registered in onCreate and unregistered in onDestroy. Any "msg" extra is toasted first,
     * whatever the action.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingView();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(MyCardsActivity.this, msg);
            }

            String action = intent.getAction();
            switch (action) {
            case "ACTION_GET_COUPON":
                // Switches to the coupon tab before restarting its refresh, so the reloaded list
                // is the one on screen.
                chooseTab.selectTabQuiet(0);
                couponLayout.setRefreshing(true);
                break;
            case "ACTION_EXCHANGE_SUCCESS":
                chooseTab.selectTabQuiet(1);
                exchangeLayout.setRefreshing(true);
                break;
            case "PAY_SUCCESS":
                // Reloads both tabs without changing the selected one.
                couponLayout.setRefreshing(true);
                exchangeLayout.setRefreshing(true);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Only ends the indicator; this listener requests no further page.
     */
    OnLoadMoreListener couponLoadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            stopLoading(couponLayout);
        }
    };

    // Ends whichever indicator (load more or refresh) is still running.
    private void stopLoading(SwipeToLoadLayout layout) {
        if (layout.t()) {
            layout.setLoadingMore(false);
        }
        if (layout.v()) {
            layout.setRefreshing(false);
        }
    }

    /**
     * Zeroing both fields makes the next loadCoupons ask for page 1 and re-read the total.
     * fetchUsedCoupons ends the spinner when it succeeds, and fetchCouponSummary ends it only on
     * error.
     */
    OnRefreshListener couponRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            couponPage = 0;
            couponPageCount = 0;
            fetchCouponSummary();
            fetchUsedCoupons();
        }
    };

    /**
     * Number of pages received so far; the next request asks for couponPage + 1, so pages are
     * 1-based.
     */
    int couponPage = 0;
    /**
     * Total read from getS3 of the first page and compared with the loaded item count; 0 means not
     * yet known, so the guard at the top of loadCoupons never blocks the first request.
     */
    int couponPageCount = 0;
    ArrayList<CouponBean> coupons = new ArrayList<>();

    private void loadCoupons() {
        // Example: with a total of 25 and pages of 10, the loads give 10, 20, then 30 items, so
        // the fourth call stops here and shows the finish toast.
        if (coupons.size() >= couponPageCount && couponPageCount != 0) {
            stopLoading(couponLayout);
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }
        String url = ApiEndpoints.appendUserParams(activity,
                ApiEndpoints.couponInitUrl());
        url += "&status=3&page=" + (couponPage + 1);

        activity.requestWithCache(url, new DownloadCallback() {

            @Override
            public void onError(Exception e) {
                stopLoading(couponLayout);
                CommonUtils.showToast(activity, "我的优惠券数据获取异常！");
            }

            @Override
            public void onFinished(String result) throws Exception {
                // Ends the indicator before parsing, so a Gson exception thrown from this callback
                // cannot leave the list spinning.
                stopLoading(couponLayout);
                CouponListBean bean = new Gson().fromJson(result,
                        CouponListBean.class);
                boolean emp = false;
                if (bean != null) {
                    ArrayList<CouponBean> lists = bean.getLists();
                    if (lists != null && lists.size() > 0) {
                        // The first page replaces any earlier contents, so a refresh does not
                        // append to stale data.
                        if (couponPage == 0) {
                            coupons.clear();
                            couponPageCount = CommonUtils.parseInt(bean
                                    .getS3());
                        }
                        coupons.addAll(lists);
                        couponPage++;
                        // Read before setItems, so it indexes the list as it was before this page
                        // arrived.
                        int lastPosition = couponListView
                                .getLastVisiblePosition();
                        couponAdapter.setItems(coupons);
                        if (lastPosition != -1
                                && lastPosition < coupons.size()) {
                            // Skipped on the first page (couponPage just became 1) so a fresh list
                            // stays at the top. On later pages it scrolls one row past the old
                            // last visible row, e.g. from 9 to 10, to bring the new items into
                            // view.
                            if (couponPage != 1) {
                                couponListView
                                        .smoothScrollToPosition(lastPosition + 1);
                            }
                        }
                    } else {
                        // An empty first page hides the overdue entry.
                        if (couponPage == 0) {
                            coupons.clear();
                            couponAdapter.setItems(coupons);
                            emp = true;
                        }
                    }
                }
                // An empty later page leaves emp false and keeps the overdue entry visible.
                // fetchCouponSummary also writes this visibility, so the callback that finishes
                // last decides it.
                overdueLayout.setVisibility(emp ? View.GONE : View.VISIBLE);
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }

    /**
     * Like the coupon one, this only ends the indicator.
     */
    OnLoadMoreListener exchangeLoadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            stopLoading(exchangeLayout);
        }
    };
    /**
     * Same reset-and-fetch as the coupon tab; here fetchExchangeSummary ends the spinner when it
     * succeeds and fetchUsedExchangeGoods only on error.
     */
    OnRefreshListener exchangeRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            exchangePage = 0;
            exchangePageCount = 0;
            fetchExchangeSummary();
            fetchUsedExchangeGoods();
        }
    };

    int exchangePage = 0;
    int exchangePageCount = 0;
    ArrayList<ExchangeGoodsBean> exchangeGoods = new ArrayList<>();

    /**
     * Follows the same paging rules as loadCoupons, but for exchange goods, and takes its total
     * from getC3.
     */
    private void loadExchangeGoods() {
        if (exchangeGoods.size() >= exchangePageCount
                && exchangePageCount != 0) {
            stopLoading(exchangeLayout);
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }
        String url = ApiEndpoints.appendUserParams(activity,
                ApiEndpoints.couponCodeUrl());
        url += "&status=3&page=" + (exchangePage + 1);

        activity.requestWithCache(url, new DownloadCallback() {

            @Override
            public void onError(Exception e) {
                stopLoading(exchangeLayout);
                CommonUtils.showToast(activity, "我的激活券数据获取异常");
            }

            @Override
            public void onFinished(String result) throws Exception {
                stopLoading(exchangeLayout);
                ExchangeGoodsListBean bean = new Gson().fromJson(result,
                        ExchangeGoodsListBean.class);
                boolean emp = false;
                if (bean != null) {
                    // Installs the same dialog-opening handler that initExchangeHeader sets, each
                    // time a non-null response arrives.
                    exchangeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (exchangeDialog != null) {
                                exchangeDialog.dismiss();
                                exchangeDialog = null;
                            }
                            exchangeDialog = new ExchangeDialog(activity);
                            exchangeDialog.show();
                        }
                    });
                    ArrayList<ExchangeGoodsBean> lists = bean.getLists();
                    if (lists != null && lists.size() > 0) {
                        if (exchangePage == 0) {
                            exchangeGoods.clear();
                            // As with coupons, the total is read only from the first page.
                            String c3 = bean.getC3();
                            exchangePageCount = CommonUtils.parseInt(c3);
                        }
                        exchangeGoods.addAll(lists);
                        exchangePage++;
                        int lastPosition = exchangeListView
                                .getLastVisiblePosition();
                        exchangeAdapter.setItems(exchangeGoods);
                        if (lastPosition != -1
                                && lastPosition < exchangeGoods.size()) {
                            // The scroll skips the first page for the same reason as in
                            // loadCoupons.
                            if (exchangePage != 1) {
                                exchangeListView
                                        .smoothScrollToPosition(lastPosition + 1);
                            }
                        }
                    } else {
                        // An empty first page hides the overdue entry.
                        if (exchangePage == 0) {
                            exchangeGoods.clear();
                            exchangeAdapter.setItems(exchangeGoods);
                            emp = true;
                        }
                    }
                }
                exchangeOverdueLayout
                        .setVisibility(emp ? View.GONE : View.VISIBLE);
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        intentFilter.addAction("ACTION_GET_COUPON");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Looks up views inside the inflated header rather than the activity, because the exchange
     * header reuses the same ids and an activity-wide lookup would not tell them apart.
     */
    private void initCouponHeader(View header) {
        unusedLayout = header.findViewById(R.id.unuselayout);
        usedLayout = header.findViewById(R.id.usedlayout);
        overdueLayout = header.findViewById(R.id.overdatelayout);
        overdueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The argument 0 marks the coupon tab; the exchange header passes 1.
                MyOvertimeActivity.start(activity, 0);
            }
        });
        usedList = header.findViewById(R.id.usedList);
        unuseList = header.findViewById(R.id.unuselist);
        // Both adapters start with no items, which the fetch callbacks supply later.
        unuseAdapter = new CouponAdapter(activity, null);
        unuseList.setAdapter(unuseAdapter);
        usedAdapter = new CouponAdapter(activity, null);
        usedList.setAdapter(usedAdapter);
    }

    private void initExchangeHeader(View header) {
        exchangeButton = header.findViewById(R.id.exchange);
        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses any earlier dialog before creating a new one, so at most one exchange
                // dialog is showing.
                if (exchangeDialog != null) {
                    exchangeDialog.dismiss();
                    exchangeDialog = null;
                }
                exchangeDialog = new ExchangeDialog(activity);
                exchangeDialog.show();
            }
        });
        exchangeUnusedLayout = header.findViewById(R.id.unuselayout);
        exchangeUsedLayout = header.findViewById(R.id.usedlayout);
        exchangeOverdueLayout = header.findViewById(R.id.overdatelayout);
        exchangeOverdueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyOvertimeActivity.start(activity, 1);
            }
        });
        exchangeUsedList = header.findViewById(R.id.usedList);
        exchangeUnuseList = header.findViewById(R.id.unuselist);
        exchangeUnuseAdapter = new ExchangeGoodsAdapter(activity, null);
        exchangeUnuseList.setAdapter(exchangeUnuseAdapter);
        exchangeUsedAdapter = new ExchangeGoodsAdapter(activity, null);
        exchangeUsedList.setAdapter(exchangeUsedAdapter);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        chooseTab = findViewById(R.id.choosetab);
        couponLayout = findViewById(R.id.couponlayout);
        exchangeLayout = findViewById(R.id.exchangelayout);
        couponLayout.setOnLoadMoreListener(couponLoadMoreListener);
        couponLayout.setOnRefreshListener(couponRefreshListener);
        exchangeLayout.setOnLoadMoreListener(exchangeLoadMoreListener);
        exchangeLayout.setOnRefreshListener(exchangeRefreshListener);

        // Each layout's list is found by the shared swipe_target id inside its own layout, which
        // yields two separate ListViews.
        couponListView = couponLayout
                .findViewById(R.id.swipe_target);
        exchangeListView = exchangeLayout
                .findViewById(R.id.swipe_target);
        View couponHeader = LayoutInflater.from(activity).inflate(
                R.layout.head_mycoupon, null);
        initCouponHeader(couponHeader);
        View exchangeHeader = LayoutInflater.from(activity).inflate(
                R.layout.head_myexchange, null);
        initExchangeHeader(exchangeHeader);
        // The headers are attached before the adapters are set at the end of this method; older
        // ListView versions reject addHeaderView after setAdapter.
        couponListView.addHeaderView(couponHeader);
        exchangeListView.addHeaderView(exchangeHeader);
        // No fetch is called directly, so starting both refresh indicators after the listeners are
        // attached is what triggers the first load.
        couponLayout.setRefreshing(true);
        exchangeLayout.setRefreshing(true);

        // tabIndex must already hold the intent extra here, because it selects the initial tab.
        chooseTab.setTabsAt(new String[] { "优惠券", "激活券" },
                new ChooseTabView.OnTabSelectListener() {

                    @Override
                    public void onTabSelected(int index) {
                        tabIndex = index;
                        // Only one of the two layouts is visible at a time.
                        couponLayout.setVisibility(index == 0 ? View.VISIBLE
                                : View.GONE);
                        exchangeLayout.setVisibility(tabIndex == 1 ? View.VISIBLE
                                : View.GONE);
                    }
                }, tabIndex);

        couponAdapter = new CouponAdapter(activity, null);
        couponListView.setAdapter(couponAdapter);
        exchangeAdapter = new ExchangeGoodsAdapter(activity, null);
        exchangeListView.setAdapter(exchangeAdapter);
    }

    /**
     * The index extra chooses the initial tab; readIndexExtra defaults it to 0.
     */
    public static void launch(Context context, int index) {
        Intent intent = new Intent(context, MyCardsActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activitity_mycards);
        // Runs before initViews so the initial tab is known when the tabs are built.
        readIndexExtra();
        initViews();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed so destruction completes even if the receiver was never
        // registered, a case in which unregisterReceiver throws.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    private void readIndexExtra() {
        tabIndex = getIntent().getIntExtra("index", 0);
    }

    /**
     * Fills the unused coupon sublist, adds the getS1 count to the tab title and shows or hides
     * the overdue entry from getS3.
     */
    private void fetchCouponSummary() {
        CouponRequests.fetchUnusedCoupons(activity, new DownloadCallback() {

            @Override
            public void onFinished(String result) throws Exception {
                CouponListBean bean = new Gson().fromJson(result,
                        CouponListBean.class);
                boolean show = false;
                if (bean != null) {
                    ArrayList<CouponBean> lists = bean.getLists();
                    if (lists != null && lists.size() > 0) {
                        show = true;
                        unuseAdapter.setItems(lists);
                    }
                }
                unusedLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                // A null response has already hidden the unused sublist; the tab title and overdue
                // entry keep their previous state.
                if (bean == null) {
                    return;
                }
                // Example: getS1 parsed as 3 gives the first tab title followed by "(3)"; 0 or
                // less leaves the bare title.
                chooseTab.setTabTitle(0, "优惠券"
                        + (CommonUtils.parseInt(bean
                                .getS1()) > 0 ? "("
                                + CommonUtils.parseInt(bean
                                        .getS1()) + ")"
                                : ""));
                // Shown only when getS3 parses above 0.
                overdueLayout.setVisibility(CommonUtils.parseInt(bean
                        .getS3()) > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Exception e) {
                // Only the error path ends the coupon spinner here; on success fetchUsedCoupons is
                // left to end it.
                stopLoading(couponLayout);
            }
        });
    }

    /**
     * Exchange counterpart of fetchCouponSummary, using getC1 for the title count and getC3 for
     * the overdue entry, and it ends the spinner in both outcomes.
     */
    private void fetchExchangeSummary() {
        CouponRequests.fetchUnusedCouponsAlt(activity,
                new DownloadCallback() {

                    @Override
                    public void onError(Exception e) {
                        stopLoading(exchangeLayout);
                    }

                    @Override
                    public void onFinished(String result) throws Exception {
                        stopLoading(exchangeLayout);
                        ExchangeGoodsListBean bean = new Gson().fromJson(result,
                                ExchangeGoodsListBean.class);
                        boolean show = false;
                        if (bean != null) {
                            ArrayList<ExchangeGoodsBean> lists = bean.getLists();
                            if (lists != null && lists.size() > 0) {
                                show = true;
                                exchangeUnuseAdapter.setItems(lists);
                            }
                        }
                        exchangeUnusedLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                        if (bean == null) {
                            return;
                        }
                        chooseTab.setTabTitle(
                                1, "激活券" + (CommonUtils.parseInt(bean.getC1()) > 0
                                        ? "(" + CommonUtils.parseInt(bean.getC1()) + ")"
                                        : ""));
                        exchangeOverdueLayout
                                .setVisibility(CommonUtils.parseInt(bean.getC3()) > 0 ? View.VISIBLE
                                        : View.GONE);
                    }
                });
    }

    /**
     * Fills the used coupon sublist; it hides the sublist when the response is null or its list is
     * empty.
     */
    private void fetchUsedCoupons() {
        CouponRequests.fetchUsedCoupons(activity, new DownloadCallback() {

            @Override
            public void onFinished(String result) throws Exception {
                // On a refresh, this success is what ends the coupon spinner.
                stopLoading(couponLayout);
                CouponListBean bean = new Gson().fromJson(result,
                        CouponListBean.class);
                boolean show = false;
                if (bean != null) {
                    ArrayList<CouponBean> lists = bean.getLists();
                    if (lists != null && lists.size() > 0) {
                        show = true;
                        usedAdapter.setItems(lists);
                    }
                }
                usedLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Exception e) {
                stopLoading(couponLayout);
            }
        });
    }

    /**
     * On success it leaves the spinner to fetchExchangeSummary and ends it only on error.
     */
    private void fetchUsedExchangeGoods() {
        CouponRequests.fetchUsedCouponsAlt(activity, new DownloadCallback() {

            @Override
            public void onFinished(String result) throws Exception {
                ExchangeGoodsListBean bean = new Gson().fromJson(result,
                        ExchangeGoodsListBean.class);
                boolean show = false;
                if (bean != null) {

                    ArrayList<ExchangeGoodsBean> lists = bean.getLists();
                    if (lists != null && lists.size() > 0) {
                        show = true;
                        exchangeUsedAdapter.setItems(lists);
                    }
                }
                exchangeUsedLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Exception e) {
                stopLoading(exchangeLayout);
            }
        });
    }
}
