/*
 * Shows the products a coupon can be used on, as a paged list with pull-to-refresh and load-more.
 * The coupon arrives as a serializable intent extra, and onCreate checks it before it builds any
 * views. onRefresh resets the paging state and calls loadGoods, while onLoadMore calls loadGoods
 * directly. loadGoods requests the next page, appends it to goodsList and moves page and
 * noMoreData, which both paths share. A broadcast receiver, registered after the views are built,
 * closes the screen when a payment or exchange success is announced.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.coupon.CouponGoodsAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.CouponGoodsListbean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.coupon.PriceFormatter;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class CouponToGoodsActivity extends ImmesionThemeActivity implements OnLoadMoreListener,OnRefreshListener{
    /**
     * 参数
     */
    private int page;
    /**
     * 控件
     */
    CouponToGoodsActivity activity;
    /**
     * Holds every page loaded since the last refresh; the adapter is given this same list, and it
     * is cleared only when the first page after a refresh returns items.
     */
    ArrayList<ProductBean> goodsList = new ArrayList<ProductBean>();
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    CouponBean coupon;
    CouponGoodsAdapter adapter;
    TextView couponTip;
    SimpleTopbar topbar;

    private View emptyView2;


    /**
     * Any broadcast that matches the filter hides the loading view and toasts its "msg" extra if
     * that is non-empty; both registered success actions close the screen.
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingView();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(CouponToGoodsActivity.this, msg);
            }

            switch (intent.getAction()) {
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                     finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_coupontogoods);
        loadCoupon();
        // loadCoupon has already called finish() for a missing coupon or id, but onCreate must
        // still return here, because initViews dereferences coupon.
        if (coupon == null) {
            return;
        }
        initViews();
        registerPayReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only when onCreate got past the coupon check, and
            // unregistering a receiver that was never registered throws, so the exception is
            // caught here.
            unregisterReceiver(payReceiver);
        } catch (Exception e) {

        }

    }

    private void loadCoupon() {
        coupon = (CouponBean) getIntent().getSerializableExtra("coupon");
        // A coupon with an empty id is treated like a missing one: a toast is shown and the
        // activity finishes.
        if(coupon==null || !CommonUtils.isNotEmpty(coupon.getId())){
            CommonUtils.showToast(activity,"\u4f18\u60e0\u5238\u4fe1\u606f\u5931\u6548\uff01");
            finish();
        }
    }
    @SuppressLint("WrongViewCast")
    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        listView = swipeLayout.findViewById(R.id.swipe_target);
        listView.setAdapter(adapter = new CouponGoodsAdapter(activity, goodsList, coupon.getPrice(), coupon.getId()));
        swipeLayout.setRefreshing(true);
        couponTip = findViewById(R.id.coupontip);
        // The tip text joins two fixed strings with the coupon's price range and price, each
        // passed through PriceFormatter.
        couponTip.setText("\u6ee1" + PriceFormatter.format(coupon.getPrice_range()) + "\u51cf" + PriceFormatter.format(coupon.getPrice()));
        emptyView2 = findViewById(R.id.empty_view);

    }

    /**
     * Callers open the screen through this method, so the coupon is stored under the same "coupon"
     * key that loadCoupon reads.
     */
    public static void start(Context context, CouponBean coupon) {
        Intent intent = new Intent(context, CouponToGoodsActivity.class);
        intent.putExtra("coupon", coupon);
        context.startActivity(intent);
    }

    private void loadGoods() {
        // After a page comes back empty, each further load-more only stops the spinners and shows
        // a toast, until onRefresh clears the flag.
        if (!noMoreData) {
            // page counts the pages already loaded, and the request asks for page + 1, so right
            // after a refresh page 0 requests page=1.
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.couponShowUrl()) + "&id=" + coupon.getId() + "&page=" + (page + 1);
            Logger.logMessage("url:" + url);
            activity.requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    stopRefreshAndLoading();
                    CommonUtils.showToast(activity, "\u83b7\u53d6\u4f18\u60e0\u5238\u7684\u53ef\u7528\u5546\u54c1\u5217\u8868\u5f02\u5e38~");

                }

                @Override
                public void onFinished(String data) throws Exception {
                    stopRefreshAndLoading();
                    Gson gson = new Gson();
                    CouponGoodsListbean couponList = gson.fromJson(data, CouponGoodsListbean.class);
                    if (couponList != null) {
                        ArrayList<ProductBean> individuals = couponList.getLists();
                        if (individuals != null && individuals.size() > 0) {
                            // page is still 0 only for the first successful page after a refresh,
                            // so old items are dropped only once fresh ones arrive; an empty
                            // refresh result keeps them on screen.
                            if (page == 0) {
                                goodsList.clear();
                            }
                            goodsList.addAll(individuals);
                            ++page;
                            // The last visible position is read before the adapter is updated. On
                            // later pages, for example with lastPos 9 and 20 items, the list
                            // scrolls smoothly to position 10 so new rows come into view; page !=
                            // 1 skips this for the first page.
                            int lastPos = listView.getLastVisiblePosition();
                            adapter.setItems(goodsList);
                            if (lastPos != -1) {
                                if (lastPos < goodsList.size() && page != 1)
                                    listView.smoothScrollToPosition(lastPos + 1);
                            }
                        } else {
                            // An empty or missing item list marks the end of the data; a null
                            // couponList leaves the flag unchanged.
                            noMoreData = true;
                        }
                    }
                    // The empty view is shown or hidden from the goodsList size after every
                    // response that parses, including one that adds nothing.
                    if (goodsList.size() > 0) {
                        emptyView2.setVisibility(View.GONE);

                    } else {
                        emptyView2.setVisibility(View.VISIBLE);

                    }


                }
            });
        } else {
            stopRefreshAndLoading();
            CommonUtils.showToast(activity, getString(R.string.finish));
        }
    }


    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(payReceiver, filter);
    }

    /**
     * Each spinner is turned off only if it is active, so this can be called from the success,
     * error and no-more-data paths alike.
     */
    private void stopRefreshAndLoading() {
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }

        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting both fields makes the next loadGoods request the first page again and lets it
        // clear the list.
        page = 0;
        noMoreData = false;
        loadGoods();
    }

    @Override
    public void onLoadMore() {
        loadGoods();
    }

    /**
     * Set when a page returns no items and reset only by onRefresh; loadGoods checks it before
     * each request.
     */
    private boolean noMoreData = false;
}
