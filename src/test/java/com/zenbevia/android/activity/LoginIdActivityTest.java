package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenbevia.android.activity.RegisteActivityTest.steps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbevia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.AccountApi;
import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** Registering from LoginIdActivity (the start command's activity option opens it): SMS code, then RegisterInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginIdActivityTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void loggedOut() {
        driver = new AppDriver(System.out);
    }

    /** Types the code into the code boxes, as the keyboard does into their input field. */
    private static void typeCode(Activity smsCode, String code) {
        // Each EditText child of the code_input group is given the whole code; other children are
        // skipped.
        ViewGroup boxes = smsCode.findViewById(R.id.code_input);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View child = boxes.getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setText(code);
        }
        // Gives the screen time to act on the code before the caller reads a toast or follows the
        // next screen.
        AppDriver.settle(800);
    }

    @Test
    public void registersByMobileWithTheSmsCode() {
        Activity id = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginIdActivity.class));
        // 13800001003 is already an account, so the server refuses it.
        steps(id, "agree_layout", "in_id_mobile=13800001003", "submit_button");
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        steps(id, "in_id_mobile=13922223333", "submit_button");
        Activity smsCode = driver.follow(id, 1);
        assertEquals(SmsCodeActivity.class, smsCode.getClass());
        steps(smsCode, "slide");
        String code = AccountApi.sentCode("13922223333");
        assertTrue(AppDriver.texts(smsCode.getWindow().getDecorView()).contains("60s后重新获取验证码"));

        // The wrong code always differs from the sent one: if 000000 was sent, 111111 is typed;
        // otherwise 000000 is.
        typeCode(smsCode, "000000".equals(code) ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        typeCode(smsCode, code);
        Activity info = driver.follow(smsCode, 1);
        assertEquals(RegisterInfoActivity.class, info.getClass());
        steps(info, "in_password1=regpass1", "in_password2=regpass1", "in_nick_name=琴友甲", "submit_layout");
        // Waits for the info screen to finish before the saved user is read.
        LoginActivityThirdPartyTest.waitFor(info::isFinishing);
        assertEquals("琴友甲", UserSession.loadCurrentUser(info).getUsername());
    }

    @Test
    public void registersByEmailThenWaitsForActivation() {
        Activity id = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginIdActivity.class));
        // register_mode switches to email, and qin@zenbevia, with no dot after the @, is refused.
        steps(id, "agree_layout", "register_mode", "in_id_email=qin@zenbevia", "submit_button");
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        steps(id, "in_id_email=qin@zenbevia.test", "submit_button", "slide");
        Activity info = driver.follow(id, 1);
        assertEquals(RegisterInfoActivity.class, info.getClass());
        steps(info, "in_password1=regpass1", "in_password2=regpass1", "in_nick_name=琴友乙", "submit_layout");
        Activity waiting = driver.follow(info, 1);
        assertEquals(RegisterWaitActiveActivity.class, waiting.getClass());
        assertTrue(AppDriver.texts(waiting.getWindow().getDecorView()).contains("激活链接已发送至邮箱 qin@zenbevia.test"));
        steps(waiting, "resend_layout");
        assertEquals("邮件已发送成功", ShadowToast.getTextOfLatestToast());
        // The new account already logs in on the server by nickname and password.
        assertTrue(server.login("琴友乙", "regpass1") != null);
    }
}
