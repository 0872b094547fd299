/*
 * Opens RechargeActivity for a logged-in user and checks the amounts and the balance. The first
 * buy is followed through driver.follow(recharge, 1) and ends with a user-cancel toast. After
 * alilayout is picked, the second buy ends with a cancel-midway toast. server.payNewestOpenOrder
 * then pays the newest open order on the server side, and reopening the page shows the new
 * balance.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** I3: the recharge amounts and the balance; paying answers unpaid, and a paid recharge adds its coins. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends WithApiStandIn {

    @Test
    public void rechargeShowsTheAmountsAndPayingAnswersUnpaid() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        Activity recharge = driver.open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        List<String> texts = AppDriver.texts(recharge.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("30.00", "60钢镚", "300钢镚", "980钢镚", "微信支付", "支付宝支付")));

        assertTrue(AppDriver.step(recharge, "buy"));
        driver.follow(recharge, 1);
        assertEquals("用户取消！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.step(recharge, "alilayout"));
        assertTrue(AppDriver.step(recharge, "buy"));
        AppDriver.settle(600);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());

        // The payment service's notice for the last order (the preselected 300) adds its coins.
        assertNotNull(server.payNewestOpenOrder());
        Activity again = driver.open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        // The shown 30.00 plus the 300 coins of the paid, preselected order gives 330.00.
        assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("330.00"));
    }
}
