package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.AccountApi;
import app.db.UserSession;
import start.AppDriver;
import start.WithApiStandIn;

/** LoginIdBindActivity (opened by the start command's activity option with its launch extras): a new QQ account binds a mobile and registers. */
@RunWith(RobolectricTestRunner.class)
public class LoginIdBindActivityTest extends WithApiStandIn {

    @Test
    public void bindsAMobileToANewQqAccountAndRegisters() {
        AppDriver driver = new AppDriver(System.out);
        // The extras give the QQ token, connect id, union id, name and avatar the screen binds.
        Activity bind = driver.open(new Intent(RuntimeEnvironment.getApplication(), LoginIdBindActivity.class)
                .putExtra("type", 4).putExtra("token", "qq-token-new").putExtra("connectid", "QQ-OPENID-NEW")
                .putExtra("unionid", "QQ-UNION-NEW").putExtra("username", "QQ琴友").putExtra("avatar", "http://127.0.0.1/a.png"));
        // A mobile that is already registered is refused before any code is sent.
        RegisteActivityTest.steps(bind, "in_id=13800001003", "next_layout");
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        RegisteActivityTest.steps(bind, "in_id=13933334444", "next_layout");
        Activity smsCode = driver.follow(bind, 1);
        assertEquals(SmsCodeActivity.class, smsCode.getClass());
        RegisteActivityTest.steps(smsCode, "slide");
        // Types the sent code into every EditText of the code boxes, as
        // LoginIdActivityTest.typeCode does.
        ViewGroup boxes = smsCode.findViewById(R.id.code_input);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View child = boxes.getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setText(AccountApi.sentCode("13933334444"));
        }
        AppDriver.settle(800);
        Activity info = driver.follow(smsCode, 1);
        assertEquals(RegisterInfoActivity.class, info.getClass());
        RegisteActivityTest.steps(info, "in_password1=qqpass12", "in_password2=qqpass12", "in_nick_name=QQ琴友", "submit_layout");
        // Waits for the info screen to close before the saved user is read.
        LoginActivityThirdPartyTest.waitFor(info::isFinishing);
        assertEquals("QQ琴友", UserSession.loadCurrentUser(info).getUsername());
        // The bound account now logs in by mobile with the password just chosen.
        assertTrue(server.login("13933334444", "qqpass12") != null);
    }
}
