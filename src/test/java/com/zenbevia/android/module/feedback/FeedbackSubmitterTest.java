package com.zenbevia.android.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenbevia.android.util.okgo.OkDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/**
 * A feedback form sent to the API stand-in: it carries the content and contact, but no slide check
 * (the feedback screen sends one), so the server refuses it and the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSubmitterTest extends WithApiStandIn {

    @Test
    public void aFormWithoutTheSlideCheckIsRefusedWithTheServersMessage() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        String before = server.feedbacks();
        List<String> answers = new ArrayList<>();
        FeedbackSubmitter.submitFeedback(host, "曲谱页翻页太慢", "13800001003", new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) {
                answers.add(data);
            }

            @Override
            public void onError(Exception e) {
                answers.add(e.toString());
            }
        });
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("发送异常:请先完成安全验证", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), answers);
        assertFalse(host.isFinishing());
        assertEquals(before, server.feedbacks());
    }
}
