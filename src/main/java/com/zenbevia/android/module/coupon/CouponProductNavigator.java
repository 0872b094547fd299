/*
 * Fetches product details for a coupon's goods id and, when the reply succeeds, opens the matching
 * purchase screen. open picks one of three private helpers by type id. Each helper appends user
 * parameters to a different endpoint, sends the request through the activity, parses the JSON
 * reply into a ProductDataBean with Gson, and treats an error field of exactly "0" as success. A
 * failed reply that carries a message shows that message as a toast, and onError shows a fixed
 * toast. Course lookups use retryRequest with a cache fallback, while live and member lookups use
 * requestCached.
 */
package com.zenbevia.android.module.coupon;

import com.google.gson.Gson;
import com.zenbevia.android.activity.BuyActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.bean.gson.tv.product.ProductDataBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import java.util.ArrayList;

import com.lzy.okgo.cache.CacheMode;

/**
 * 优惠券商品跳转封装
 */
public class CouponProductNavigator {

    /**
     * 根据 typeId 获取商品信息并跳转到购买页，未知类型不做处理
     *
     * @param typeId   TYPE_COURSE / TYPE_LIVE / TYPE_MEMBER
     */
    public static void open(final BaseActivity activity,
                            final String goodsId,
                            final String typeId,
                            final String posField,
                            final int fromButton) {
        // Any type id other than the three listed constants, including TYPE_OTHER, reaches default
        // and does nothing, with no screen and no toast.
        switch (typeId) {
            case ProductTypeIds.TYPE_LIVE:
                openLiveProduct(activity, goodsId, posField);
                break;
            case ProductTypeIds.TYPE_MEMBER:
                openMemberProduct(activity, goodsId, posField, fromButton);
                break;
            case ProductTypeIds.TYPE_COURSE:
                openCourseProduct(activity, goodsId, posField);
                break;
            default:
                break;
        }
    }


    // ── 私有：各类型跳转 ──────────────────────────────────────
    private static void openCourseProduct(final BaseActivity activity,
                                          final String goodsId,
                                          final String posField) {
        // Each later segment starts with "&", which relies on the URL already carrying a query
        // string once appendUserParams has run.
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.dataUrl());
        // Every course lookup sends modelid=37 together with the goods id as id.
        url += "&modelid=37&id=" + goodsId;
        String versionName = CommonUtils.getVersionName(activity);
        // version_android is added only when a version name is available, and merge=1 is appended
        // in either case.
        if (CommonUtils.isNotEmpty(versionName)) {
            url += "&version_android=" + versionName;
        }
        url += "&merge=1";

        // With REQUEST_FAILED_READ_CACHE, OkGo tries the network first and returns the cached
        // response only if that request fails.
        activity.retryRequest(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                ProductDataBean dataBean = gson.fromJson(result, ProductDataBean.class);
                // Success needs a non-null bean and an error string equal to "0". A missing error
                // field or any other code falls through to the message branch.
                if (dataBean != null && CommonUtils.isNotEmpty(dataBean.getError())
                        && dataBean.getError().equals("0")) {

                    ProductBean productBean = dataBean.getData();
                    if (productBean != null) {
                        // A course_type that converts to 2 selects the small-class path. Any other
                        // value goes to the ordinary purchase screen.
                        boolean isSmallClass = CommonUtils.toInt(productBean.getCourse_type()) == 2;
                        if (isSmallClass) {
                            String productId = productBean.getId();
                            // On the small-class path the code looks for the list entry whose id
                            // matches the product's own id, and only that entry is passed to
                            // startColumns, wrapped in a one-element list. If the list is null, no
                            // entry matches, or courseid is empty, nothing opens and no toast is
                            // shown.
                            if (productBean.getLists() != null) {
                                for (ContentBean tmpContent : productBean.getLists()) {
                                    if (tmpContent.getId().equals(productId)) {
                                        String courseId = productBean.getCourseid();
                                        if (CommonUtils.isNotEmpty(courseId)) {
                                            ArrayList<ContentBean> contentList = new ArrayList<ContentBean>();
                                            contentList.add(tmpContent);
                                            BuyActivity.startColumns(activity, contentList, posField, courseId, productBean.getTitle());
                                        }
                                        // The loop breaks on the first match even when courseid
                                        // was empty, so later entries with the same id are never
                                        // tried.
                                        break;
                                    }
                                }
                            }
                        } else {
                            // goods_typeid is copied into typeid before startBuy, so the buy
                            // screen receives the goods type rather than the typeid the reply
                            // carried.
                            productBean.setTypeid(productBean.getGoods_typeid());
                            BuyActivity.startBuy(activity, productBean, posField);
                        }
                    }
                } else if (dataBean != null && CommonUtils.isNotEmpty(dataBean.getMsg())) {
                    // Reached only when the reply is not a success. A null bean or an empty msg
                    // ends silently.
                    CommonUtils.showToast(activity, dataBean.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // Any error reported here gives the same fixed toast, whatever the exception was.
                CommonUtils.showToast(activity, "获取商品信息失败~");
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    private static void openLiveProduct(final BaseActivity activity,
                                        final String goodsId,
                                        final String posField) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.liveGoodsUrl());
        url += "&id=" + goodsId;

        // Live products skip the course-type split and hand the data object straight to
        // startShare.
        activity.requestCached(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                ProductDataBean dataBean = gson.fromJson(result, ProductDataBean.class);
                if (dataBean != null && CommonUtils.isNotEmpty(dataBean.getError())
                        && dataBean.getError().equals("0")) {
                    ProductBean productBean = dataBean.getData();
                    BuyActivity.startShare(activity, productBean, posField);
                } else if (dataBean != null && CommonUtils.isNotEmpty(dataBean.getMsg())) {
                    CommonUtils.showToast(activity, dataBean.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取直播课商品页信息失败~");
            }
        });
    }

    private static void openMemberProduct(final BaseActivity activity,
                                          final String goodsId,
                                          final String posField,
                                          final int fromButton) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.goodsUrl());
        url += "&id=" + goodsId;

        // Member products follow the same flow as live ones but open startYearly and pass along
        // the fromButton value given to open.
        activity.requestCached(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                ProductDataBean dataBean = gson.fromJson(result, ProductDataBean.class);
                if (dataBean != null && CommonUtils.isNotEmpty(dataBean.getError())
                        && dataBean.getError().equals("0")) {
                    ProductBean productBean = dataBean.getData();
                    BuyActivity.startYearly(activity, productBean, posField, fromButton);
                } else if (dataBean != null && CommonUtils.isNotEmpty(dataBean.getMsg())) {
                    CommonUtils.showToast(activity, dataBean.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取会员课商品页信息失败~");
            }
        });
    }
}
