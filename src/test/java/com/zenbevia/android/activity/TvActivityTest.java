package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.tv.program.FileBean;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.ui.self.live.land.TCVideoView;

import app.db.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** F1: a program page plays its files, locks the paid ones, and shows and sends danmaku. */
@RunWith(RobolectricTestRunner.class)
public class TvActivityTest extends WithApiStandIn {
    private final AppDriver driver = new AppDriver(System.out);

    @Before
    public void phone() {
        UserSession.currentUser = null;
        AppDriver.usePhoneAsUserHasIt();
        // the stand-in's video is three seconds long
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(lesson(), new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    private static String lesson() {
        return server.baseUrl() + "files/video/lesson.mp4";
    }

    private TvActivity open(String id) {
        TvActivity page = driver.open(new Intent(RuntimeEnvironment.getApplication(), TvActivity.class).putExtra("id", id));
        AppDriver.settle(1500);
        return page;
    }

    private static TCPlayerView player(Activity page) {
        return ((TCVideoView) page.findViewById(R.id.superplayer)).playerView;
    }

    private static String playing(Activity page) {
        TXVodPlayer vod = player(page).getVodPlayer();
        return vod.isPlaying() ? ReflectionHelpers.getField(vod, "url") : null;
    }

    private static void clickFile(TvActivity page, int index) {
        RecyclerView files = page.findViewById(R.id.filelist);
        files.getChildAt(index).findViewById(R.id.title).performClick();
        AppDriver.settle(1200);
    }

    /** Lets the file play to its end (three seconds). */
    private static void playToEnd() {
        AppDriver.advance(3500);
        AppDriver.settle(1200);
    }

    @Test
    public void programPlaysItsFilesInOrderAndAnUnboughtPaidFileOffersTheProduct() {
        TvActivity page = open("3001");
        List<String> texts = AppDriver.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("第1课：认识键盘", "零基础钢琴入门30课", "认识黑键", "认识白键", "课后练习")));
        assertEquals(lesson(), playing(page));
        assertEquals("认识黑键", page.topBar.titleView.getText().toString());

        // a chapter plays its file; at its end the next one starts
        clickFile(page, 1);
        assertEquals("认识白键", page.topBar.titleView.getText().toString());
        assertEquals(lesson(), playing(page));
        playToEnd();
        // the third file is paid and not bought: no player, the buy button opens the product
        assertEquals("课后练习", page.topBar.titleView.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.buylayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.superplayer).getVisibility());
        assertFalse(player(page).getVodPlayer().isPlaying());
        page.findViewById(R.id.dobuy).performClick();
        Intent product = driver.nextStarted();
        assertEquals(ProductNewActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3702", product.getStringExtra("goodsid"));
    }
}
