/*
 * Builds coupon request URLs and sends them through the caller's BaseActivity, and sends a
 * broadcast with a goods id. The four lookup methods (available, for course, small-class and
 * detail) first read the stored user id. When it is empty they open the login screen instead of
 * requesting, and the caller's callback is never called. Those lookups pass the callback straight
 * to retryRequest with NO_CACHE. The four list methods do no login check and wrap the callback:
 * success is forwarded to it, but a failure only shows a toast and never reaches the caller's
 * onError.
 */
package com.zenbevia.android.module.coupon;

import android.content.Context;
import android.content.Intent;

import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import com.lzy.okgo.cache.CacheMode;
import app.db.UserSession;

/**
 * 优惠券网络请求封装
 * 统一管理所有与优惠券相关的网络请求，未登录时跳转登录页
 */
public class CouponRequests {

    /**
     * 获取可用优惠券（商品页）
     */
    public static void fetchAvailableCoupons(BaseActivity activity,
                                             final String term,
                                             final String goods_id,
                                             DownloadCallback callback) {
        // An empty user id is taken as not logged in.
        String userId = UserSession.getUserId(activity);
        if (CommonUtils.isNotEmpty(userId)) {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.availableCouponUrl());
            // The term argument is sent as the price parameter.
            url += "&goodsid=" + goods_id + "&price=" + term;
            // NO_CACHE makes coupon availability always come from the network, never from a stored
            // response.
            activity.retryRequest(url, callback, null, CacheMode.NO_CACHE);
        } else {
            LoginActivityV1.start(activity);
        }
    }

    /**
     * 获取可用优惠券（带courseid，复用 availableCouponUrl）
     */
    public static void fetchCouponsForCourse(BaseActivity activity,
                                             final String courseId,
                                             final String term,
                                             final String goods_id,
                                             DownloadCallback callback) {
        String userId = UserSession.getUserId(activity);
        if (CommonUtils.isNotEmpty(userId)) {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.availableCouponUrl());
            // Same endpoint and parameters as fetchAvailableCoupons, with courseid added.
            url += "&goodsid=" + goods_id + "&price=" + term + "&courseid=" + courseId;
            activity.retryRequest(url, callback, null, CacheMode.NO_CACHE);
        } else {
            LoginActivityV1.start(activity);
        }
    }

    /**
     * 获取可用优惠券（小课优惠券）
     */
    public static void fetchSmallCoupons(BaseActivity activity,
                                         final String courseId,
                                         final String term,
                                         final String goods_id,
                                         DownloadCallback callback) {
        String userId = UserSession.getUserId(activity);
        if (CommonUtils.isNotEmpty(userId)) {
            // Uses the course coupon endpoint and sends no price, only the goods id and the course
            // id.
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.courseCouponUrl());
            url += "&goodsid=" + goods_id + "&courseid=" + courseId;
            Logger.logMessage(" getAvailableCouponInSmall url:" + url);
            activity.retryRequest(url, callback, null, CacheMode.NO_CACHE);
        } else {
            LoginActivityV1.start(activity);
        }
    }

    /**
     * 获取优惠券详情
     */
    public static void fetchCouponDetail(BaseActivity activity,
                                         String couponId,
                                         DownloadCallback callback) {
        String userId = UserSession.getUserId(activity);
        if (CommonUtils.isNotEmpty(userId)) {
            String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.getCouponUrl());
            url += "&id=" + couponId;
            activity.retryRequest(url, callback, null, CacheMode.NO_CACHE);
        } else {
            LoginActivityV1.start(activity);
        }
    }

    /**
     * 获取未使用优惠券列表，status=1
     */
    public static void fetchUnusedCoupons(final BaseActivity activity, final DownloadCallback callback) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.couponInitUrl());
        // status=1 selects unused coupons, and num=9999 asks for one very large page so the whole
        // list arrives in a single request.
        url += "&status=1&num=9999";
        Logger.logMessage("url:" + url);
        // Any exception thrown by the caller's onFinished propagates out of this wrapper. Failures
        // reach only the toast in onError below.
        activity.requestWithCache(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                callback.onFinished(result);
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "未使用优惠券获取异常！");
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }

    /**
     * Same as fetchUnusedCoupons, but against couponCodeUrl.
     */
    public static void fetchUnusedCouponsAlt(final BaseActivity activity, final DownloadCallback callback) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.couponCodeUrl());
        url += "&status=1&num=9999";
        Logger.logMessage("url:" + url);
        activity.requestWithCache(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                callback.onFinished(result);
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "未使用优惠券获取异常！");
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }

    /**
     * 获取已使用优惠券列表，status=2
     */
    public static void fetchUsedCoupons(final BaseActivity activity, final DownloadCallback callback) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.couponInitUrl());
        // status=2 selects used coupons, with the same single large page.
        url += "&status=2&num=9999";
        activity.requestWithCache(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                callback.onFinished(result);
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "已使用优惠券获取异常！");
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }

    /**
     * Same as fetchUsedCoupons, but against couponCodeUrl.
     */
    public static void fetchUsedCouponsAlt(final BaseActivity activity, final DownloadCallback callback) {
        String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.couponCodeUrl());
        url += "&status=2&num=9999";
        activity.requestWithCache(url, new DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                callback.onFinished(result);
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "已使用优惠券获取异常！");
            }
        }, null, CacheMode.NO_CACHE, null, true);
    }

    // ── 广播 Actions ────────────────────────────────────────────
    public static final String GET_COUPON_ACTION = "ACTION_GET_COUPON";

    /**
     * Sends a system broadcast with action GET_COUPON_ACTION and the goods id under the extra key
     * "goodsid". Receivers must filter on that action and read that key.
     */
    public static void broadcastGetCoupon(Context context, String goodsId) {
        Intent intent = new Intent(GET_COUPON_ACTION);
        intent.putExtra("goodsid", goodsId);
        context.sendBroadcast(intent);
    }
}
