package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.pay.PayManager;
import com.zenbevia.android.ui.coupon.CouponView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** I1, I2: a product page, then BuyActivity with the best coupon, the balance and the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest extends WithApiStandIn {

    private Activity openProduct(AppDriver driver, String goodsid) {
        return driver.open(new Intent(RuntimeEnvironment.getApplication(), ProductNewActivity.class).putExtra("goodsid", goodsid));
    }

    private Activity buyFrom(AppDriver driver, Activity product) {
        assertTrue(AppDriver.step(product, "buy"));
        Intent next = driver.nextStarted();
        assertNotNull(next);
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
        return driver.open(next);
    }

    /** Scrolls the coupon dialog showing to the coupon of this title and taps it. */
    private static void chooseCoupon(String title) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = root.findViewById(R.id.listview);
        View row = null;
        for (int i = 0; row == null && i < list.getCount(); i++) {
            list.setSelection(i);
            AppDriver.settle(100);
            row = AppDriver.viewWithText(root, title);
        }
        while (!(row instanceof CouponView)) row = (View) row.getParent();
        row.performClick();
        AppDriver.settle(800);
    }

    @Test
    public void productPageBuysWithTheBestCouponAndTheBalance() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        Activity product = openProduct(driver, "3701");
        List<String> page = AppDriver.texts(product.getWindow().getDecorView());
        assertTrue(page.toString(), page.contains("周末直播课：踏板的秘密"));
        assertTrue(page.toString(), page.containsAll(List.of("¥49", "¥20", "¥10", "立即购买")));

        Activity buy = buyFrom(driver, product);
        List<String> texts = AppDriver.texts(buy.getWindow().getDecorView());
        // 49 less the 20 coupon (the larger of 20 and 10) leaves 29, all taken from the balance of 30.
        assertTrue(texts.toString(), texts.contains("-20钢镚"));
        assertTrue(texts.toString(), texts.contains("-29钢镚"));
        assertTrue(texts.toString(), texts.contains("0钢镚"));

        // The 10 coupon chosen by hand leaves 39: 30 from the balance, 9 to pay; then back to the 20 coupon.
        assertTrue(AppDriver.step(buy, "couponlayout"));
        chooseCoupon("全场通用10元券");
        List<String> by10 = AppDriver.texts(buy.getWindow().getDecorView());
        assertTrue(by10.toString(), by10.containsAll(List.of("-10钢镚", "-30钢镚", "9钢镚")));
        assertTrue(AppDriver.step(buy, "couponlayout"));
        chooseCoupon("直播课立减20元");
        assertTrue(AppDriver.texts(buy.getWindow().getDecorView()).contains("0钢镚"));

        assertTrue(AppDriver.step(buy, "buy"));
        assertTrue(AppDriver.step(buy, "text2"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // The live class is now among the purchases; the balance left (1) is refused for the 98 membership.
        Activity bought = driver.open(new Intent(RuntimeEnvironment.getApplication(), MyBuyedActivity.class).putExtra("index", 0));
        List<String> lives = AppDriver.texts(bought.getWindow().getDecorView());
        assertTrue(lives.toString(), lives.contains("踏板的秘密"));
        // The course bought before (goods type 154, a course bought for good) shows 永久有效, not its order's end.
        Activity courses = driver.open(new Intent(RuntimeEnvironment.getApplication(), MyBuyedActivity.class).putExtra("index", 1));
        AppDriver.waitFor(() -> AppDriver.texts(courses.getWindow().getDecorView()).contains("零基础钢琴入门30课"));
        assertTrue(AppDriver.texts(courses.getWindow().getDecorView()).contains("永久有效"));
        PayManager.payWithBalance((BaseActivity) buy, "3705", null, false, null, 1);
        AppDriver.settle(800);
        assertEquals("调起余额支付失败：余额不足，请先充值", ShadowToast.getTextOfLatestToast());

        // A page recreated (a turn, or the app brought back) keeps the product that it was given.
        Bundle state = new Bundle();
        Robolectric.buildActivity(BuyActivity.class, buy.getIntent()).setup().saveInstanceState(state);
        Activity again = Robolectric.buildActivity(BuyActivity.class, buy.getIntent()).setup(state).get();
        AppDriver.settle(800);
        assertFalse(again.isFinishing());
        assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("周末直播课：踏板的秘密"));

        // A page opened for a product that it was not given closes with a note.
        Activity none = driver.open(new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("type", 1));
        assertTrue(none.isFinishing());
        assertEquals("商品信息失效！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatAndAlipayAnswerUnpaidAndATryGoesOutAgain() throws Exception {
        AppDriver.logIn("陈拾音", "melody789");
        AppDriver driver = new AppDriver(System.out);
        Activity buy = buyFrom(driver, openProduct(driver, "3701"));
        List<String> texts = AppDriver.texts(buy.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("暂无可用优惠券", "49钢镚")));

        int orders = server.requestCount("pay", "order");
        // WeChat (the default) answers cancelled through WXPayEntryActivity.
        assertTrue(AppDriver.step(buy, "buy"));
        driver.follow(buy, 1);
        assertEquals("用户取消！", ShadowToast.getTextOfLatestToast());
        // Alipay answers 6001.
        assertTrue(AppDriver.step(buy, "alilayout"));
        assertTrue(AppDriver.step(buy, "buy"));
        AppDriver.settle(600);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 2, server.requestCount("pay", "order"));

        // A coupon that the caller passes but that is not among the available ones is not sent with the order.
        Activity withCoupon = driver.open(new Intent(buy.getIntent()).putExtra("cid", "801"));
        assertTrue(AppDriver.step(withCoupon, "buy"));
        driver.follow(withCoupon, 1);
        assertEquals("用户取消！", ShadowToast.getTextOfLatestToast());

        // A pay/order that fails (a port just closed refuses it) leaves the pay module free for the next try.
        try (ServerSocket s = new ServerSocket(0)) {
            ApiEndpoints.setBaseUrl("http://127.0.0.1:" + s.getLocalPort() + "/");
        }
        assertTrue(AppDriver.step(buy, "buy"));
        AppDriver.settle(2000);
        assertFalse(PayManager.isPaying);
        ApiEndpoints.setBaseUrl(server.baseUrl());
        assertTrue(AppDriver.step(buy, "buy"));
        AppDriver.settle(600);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());

        // A payment that the service reports paid is checked with the server: paid only once it holds the order paid.
        WXAPIFactory.setNextPaymentSucceeds();
        assertTrue(AppDriver.step(buy, "wxlayout"));
        assertTrue(AppDriver.step(buy, "buy"));
        driver.follow(buy, 1);
        AppDriver.settle(800);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("主动访问支付结果失败:订单未支付"));
        assertNotNull(server.payNewestOpenOrder());
        PayManager.queryPayResult((BaseActivity) buy, 2);
        AppDriver.settle(800);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
