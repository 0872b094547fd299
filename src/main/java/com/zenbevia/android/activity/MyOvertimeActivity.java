/*
 * Shows one of two lists of lapsed items, chosen once from the launch intent: coupons when the
 * type extra is 0, exchange goods otherwise. readIntent must run before initViews, because the
 * flag it sets picks the title text, the single adapter that gets created and the loader the swipe
 * callbacks call. Both lists page the same way. A pull-to-refresh resets the page counter and
 * known total, each load requests the page counter plus one, and a load-more after the list has
 * reached the total only shows the finish toast. Every load path ends by stopping the swipe
 * indicator.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.adapter.coupon.CouponAdapter;
import com.zenbevia.android.adapter.coupon.ExchangeGoodsAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.coupon.CouponBean;
import com.zenbevia.android.bean.gson.coupon.CouponListBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsListBean;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

public class MyOvertimeActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {
    MyOvertimeActivity activity;
    SwipeToLoadLayout swipeLayout;
    /**
     * True for the coupon list and false for the exchange goods list; it is fixed after
     * readIntent, so only the matching adapter and loader below are ever used.
     */
    boolean expired;    //是否是失效优惠券,false -失效激活卷
    ListView listView;
    public final static int TYPE_COUPON = 0; //优惠券
    public final static int TYPE_EXCHANGE = 1; //兑换商品
    //优惠券
    CouponAdapter expiredCouponAdapter;
    /**
     * Count of pages already appended; requests ask for couponPage + 1, so the first request asks
     * for page 1.
     */
    int couponPage = 0;
    /**
     * Item total taken from the first page's response; 0 means not yet known, which turns off the
     * end-of-list check.
     */
    int couponTotal = 0;
    ArrayList<CouponBean> coupons = new ArrayList<>();
    //激活券
    ExchangeGoodsAdapter couponAdapter;
    /**
     * Same paging state as the coupon fields, kept separately for the exchange goods list.
     */
    int exchangePage = 0;
    int exchangeTotal = 0;
    ArrayList<ExchangeGoodsBean> exchangeGoods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_myovertime);
        readIntent();
        initViews();
    }

    /**
     * Resets only the counters, not the list; the old rows stay visible until the first page
     * arrives, and the loader then clears and refills them.
     */
    @Override
    public void onRefresh() {
        if (expired) {
            couponPage = 0;
            couponTotal = 0;
            loadCoupons();
        } else {
            exchangePage = 0;
            exchangeTotal = 0;
            loadExchangeGoods();
        }
    }

    @Override
    public void onLoadMore() {
        if (expired)
            loadCoupons();
        else
            loadExchangeGoods();
    }

    /**
     * Listeners are attached before setRefreshing(true), which puts the layout into its refreshing
     * state and so starts the first load through onRefresh; onCreate makes no other load call. The
     * adapter starts with null items and receives the list through setItems.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        SimpleTopbar topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        TextView tiptext = (TextView) findViewById(R.id.tiptext);
        String name = "已失效激活券";
        if (expired) {
            name = "已失效优惠券";
        }
        tiptext.setText(name);
        tiptext.setTextSize(16);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        listView = swipeLayout.findViewById(R.id.swipe_target);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        ContentListAdapter adapter;
        if (expired) {
            expiredCouponAdapter = new CouponAdapter(activity, null);
            adapter = expiredCouponAdapter;
        } else {
            couponAdapter = new ExchangeGoodsAdapter(activity, null);
            adapter = couponAdapter;
        }
        listView.setAdapter(adapter);
        swipeLayout.setRefreshing(true);
    }

    /**
     * The end check needs a known total. For example, with a total of 25 and pages of 10, lists of
     * 10 and 20 keep requesting, while at 25 the next load-more only stops the indicator and shows
     * the finish toast. Right after a refresh the total is 0, so a request is always sent.
     */
    private void loadCoupons() {
        if (coupons.size() >= couponTotal && couponTotal != 0) {
            stopRefreshing();
            CommonUtils.showToast(activity, getString(R.string.finish));
        } else {
            // The page number is 1-based, one past the number of pages already loaded.
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.getCouponListUrl()) + "&status=3&page=" + (couponPage + 1);
            activity.requestWithCache(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    stopRefreshing();
                    CommonUtils.showToast(activity, "我的优惠券数据获取异常！");
                }

                @Override
                public void onFinished(String json) throws Exception {
                    // The indicator is stopped before parsing, so it ends even when parsing the
                    // JSON throws.
                    stopRefreshing();
                    CouponListBean calendarList = new Gson().fromJson(json, CouponListBean.class);
                    if (calendarList != null) {
                        ArrayList<CouponBean> list = calendarList.getLists();
                        if (list != null && list.size() > 0) {
                            // Only the first page clears the old rows and sets the total, so a
                            // refresh replaces the list while later pages append to it.
                            if (couponPage == 0) {
                                coupons.clear();
                                couponTotal = CommonUtils.parseInt(calendarList.getS3());
                            }
                            coupons.addAll(list);
                            couponPage++;
                            // The last visible position is read before the adapter gets the longer
                            // list. For pages after the first, scrolling to one past it brings the
                            // first new row into view: if the last visible row is 9 when 10 more
                            // rows arrive, the list scrolls to 10.
                            int index = listView.getLastVisiblePosition();
                            expiredCouponAdapter.setItems(coupons);
                            if (index != -1 && index < coupons.size() && couponPage != 1){
                                listView.smoothScrollToPosition(index + 1);
                            }
                        } else {
                            // An empty first page empties the list; an empty later page leaves the
                            // list and the page counter unchanged.
                            if (couponPage == 0) {
                                coupons.clear();
                                expiredCouponAdapter.setItems(coupons);
                            }
                        }
                    }
                }
            }, null, CacheMode.NO_CACHE, null, true);
        }
    }

    /**
     * Mirrors loadCoupons for the exchange goods list, with its own URL, page counter, total and
     * adapter; the total is read from getC3 instead of getS3.
     */
    private void loadExchangeGoods() {
        if (exchangeGoods.size() >= exchangeTotal && exchangeTotal != 0) {
            stopRefreshing();
            CommonUtils.showToast(activity, getString(R.string.finish));
        } else {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.getExchangeGoodsListUrl()) + "&status=3&page=" + (exchangePage + 1);
            activity.requestWithCache(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    stopRefreshing();
                    CommonUtils.showToast(activity, "我的激活券数据获取异常");
                }

                @Override
                public void onFinished(String json) throws Exception {
                    stopRefreshing();
                    ExchangeGoodsListBean res = new Gson().fromJson(json, ExchangeGoodsListBean.class);
                    if (res != null) {
                        ArrayList<ExchangeGoodsBean> contents = res.getLists();
                        if (contents != null && contents.size() > 0) {
                            if (exchangePage == 0) {
                                exchangeGoods.clear();
                                String total = res.getC3();
                                exchangeTotal = CommonUtils.parseInt(total);
                            }
                            exchangeGoods.addAll(contents);
                            exchangePage++;
                            int index = listView.getLastVisiblePosition();
                            couponAdapter.setItems(exchangeGoods);
                            if (index != -1 && index < exchangeGoods.size() && exchangePage != 1){
                                listView.smoothScrollToPosition(index + 1);
                            }
                        } else {
                            if (exchangePage == 0) {
                                exchangeGoods.clear();
                                couponAdapter.setItems(exchangeGoods);
                            }
                        }
                    }
                }
            }, null, CacheMode.NO_CACHE, null, true);
        }
    }

    /**
     * Called from each error and response callback and from the end-of-list branch, so the swipe
     * indicator stops however a load ends; each of the two states is cleared only under its own
     * check.
     */
    private void stopRefreshing() {
        if (swipeLayout.t())
            swipeLayout.setLoadingMore(false);
        if (swipeLayout.v())
            swipeLayout.setRefreshing(false);
    }

    /**
     * A missing type extra defaults to 0, so the activity then shows coupons.
     */
    private void readIntent() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        expired = type == 0;
    }

    /**
     * Pass TYPE_COUPON for the coupon list; any other value, such as TYPE_EXCHANGE, gives the
     * exchange goods list.
     */
    public static void start(BaseActivity activity, int type) {
        Intent intent = new Intent(activity, MyOvertimeActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
