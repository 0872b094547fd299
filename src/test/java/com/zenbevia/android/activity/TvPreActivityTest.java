/*
 * Opens the preview screen with a file parsed from JSON and checks which URL its video player is
 * playing. A file with an id goes through one play_info request. A file with an empty id plays its
 * own url with no further request. The request count is cumulative within the test, so the second
 * open must leave it at 1.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.tencent.rtmp.TXVodPlayer;
import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.tv.program.FileBean;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.ui.self.live.land.TCVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import start.AppDriver;
import start.WithApiStandIn;

/** F1: the preview page plays the file it is given, by its id through the play info or by its URL. */
@RunWith(RobolectricTestRunner.class)
public class TvPreActivityTest extends WithApiStandIn {
    private final AppDriver driver = new AppDriver(System.out);

    @Before
    public void phone() {
        AppDriver.usePhoneAsUserHasIt();
    }

    /**
     * Gson builds the FileBean that the screen reads from its fileBean extra. The other extras are
     * fixed, and the settle gives the player time to start.
     */
    private TvPreActivity open(String fileJson) {
        FileBean file = new Gson().fromJson(fileJson, FileBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvPreActivity.class)
                .putExtra("title", "作品背景").putExtra("fileBean", file).putExtra("goodsid", "0")
                .putExtra("catid", "39").putExtra("commentid", "3004");
        TvPreActivity page = driver.open(intent);
        AppDriver.settle(900);
        return page;
    }

    private static String playing(TvPreActivity page) {
        TCPlayerView player = ((TCVideoView) page.findViewById(R.id.superplayer)).playerView;
        TXVodPlayer vod = player.getVodPlayer();
        // The player's url is read by reflection only while it plays, so a stopped player yields
        // null and fails the equality checks.
        return vod.isPlaying() ? ReflectionHelpers.getField(vod, "url") : null;
    }

    @Test
    public void previewPlaysItsFileByIdOrByUrl() {
        String lesson = server.baseUrl() + "files/video/lesson.mp4";
        TvPreActivity byId = open("{\"id\":\"30041\",\"name\":\"作品背景\",\"free\":\"1\"}");
        assertEquals(lesson, playing(byId));
        assertEquals(1, server.requestCount("video", "play_info"));
        assertTrue(AppDriver.texts(byId.getWindow().getDecorView()).contains("作品背景"));

        TvPreActivity byUrl = open("{\"id\":\"\",\"name\":\"正片\",\"url\":\"" + lesson + "\",\"free\":\"1\"}");
        assertEquals(lesson, playing(byUrl));
        assertEquals(1, server.requestCount("video", "play_info"));
    }
}
