package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenbevia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** I5: coupons and exchange codes by status, exchanging a code once, the expired ones and a coupon's goods. */
@RunWith(RobolectricTestRunner.class)
public class MyCardsActivityTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void logIn() {
        AppDriver.logIn("小木鱼", "test1234");
        driver = new AppDriver(System.out);
    }

    private Activity open(Class<?> screen, String key, int value) {
        return driver.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value));
    }

    @Test
    public void couponsListByStatusAndOneOpensItsGoods() {
        Activity cards = open(MyCardsActivity.class, "index", 0);
        List<String> texts = AppDriver.texts(cards.getWindow().getDecorView());
        // 801 and 802 unused, 803 used, 805 run out: the tab counts the unused ones.
        assertTrue(texts.toString(), texts.containsAll(List.of("优惠券(2)", "未使用", "已使用", "直播课立减20元", "全场通用10元券", "入门课程立减50元")));

        ListView unused = cards.findViewById(R.id.unuselist);
        unused.getChildAt(1).findViewById(R.id.coupon).performClick();
        Intent next = driver.nextStarted();
        assertEquals(CouponToGoodsActivity.class.getName(), next.getComponent().getClassName());
        Activity goods = driver.open(next);
        List<String> fit = AppDriver.texts(goods.getWindow().getDecorView());
        // the coupon for any product lists the paid products, each with its price less the coupon
        assertTrue(fit.toString(), fit.containsAll(List.of("可用商品", "满0减10", "周末直播课：踏板的秘密", "49", "39", "去购买", "精品课")));
        // 去购买 opens the live product; the membership's row opens its page, whose course list opens a program
        AppDriver.advance(500); // past the app's fast-tap interval since the coupon's tap
        assertTrue(AppDriver.step(goods, "text:去购买"));
        assertEquals(ProductLiveActivity.class.getName(), driver.nextStarted().getComponent().getClassName());
        AppDriver.advance(500);
        assertTrue(AppDriver.step(goods, "swipe_target#4"));
        Activity member = driver.open(driver.nextStarted());
        assertTrue(AppDriver.texts(member.getWindow().getDecorView()).contains("第2课：手型与坐姿"));
        assertTrue(AppDriver.step(member, "videolist#0"));
        assertEquals("3002", driver.nextStarted().getStringExtra("id"));
        // the score column's row (a course, 154) opens its product page
        AppDriver.advance(500);
        assertTrue(AppDriver.step(goods, "swipe_target#1"));
        assertEquals("3704", driver.nextStarted().getStringExtra("goodsid"));

        assertTrue(AppDriver.step(cards, "overdatelayout"));
        Activity expired = driver.open(driver.nextStarted());
        assertTrue(AppDriver.texts(expired.getWindow().getDecorView()).contains("春季考级报名立减15元"));
    }

    @Test
    public void aCodeIsExchangedOnceThenRefused() {
        Activity cards = open(MyCardsActivity.class, "index", 1);
        List<String> texts = AppDriver.texts(cards.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("零基础钢琴入门30课", "每日练琴打卡直播")));

        assertTrue(AppDriver.step(cards, "exchange"));
        assertTrue(AppDriver.step(cards, "inputcode=PEDAL2025"));
        assertTrue(AppDriver.step(cards, "exchange"));
        assertTrue(AppDriver.step(cards, "sure"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // a live class code goes on to the live product's poster
        Intent poster = driver.nextStarted();
        assertNotNull(poster);
        assertEquals(SharePicActivity.class.getName(), poster.getComponent().getClassName());

        assertTrue(AppDriver.step(cards, "exchange"));
        assertTrue(AppDriver.step(cards, "inputcode=PEDAL2025"));
        assertTrue(AppDriver.step(cards, "exchange"));
        assertEquals("该兑换码已被使用", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.step(cards, "inputcode=OLDCODE1"));
        assertTrue(AppDriver.step(cards, "exchange"));
        assertEquals("该兑换码已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.step(cards, "inputcode=NOSUCH"));
        assertTrue(AppDriver.step(cards, "exchange"));
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
    }
}
