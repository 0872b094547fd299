package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** F1: a program page plays its files, locks the paid ones, and shows and sends danmaku. */
@RunWith(RobolectricTestRunner.class)
public class TvActivityTest extends WithApiStandIn {
    private final AppDriver driver = new AppDriver(System.out);

    private static String lesson() {
        return server.baseUrl() + "files/video/lesson.mp4";
    }

    private TvActivity open(String id) {
        TvActivity page = driver.open(new Intent(RuntimeEnvironment.getApplication(), TvActivity.class).putExtra("id", id));
        AppDriver.settle(900);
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
        // one title and one ‹ over the video, the player's: the page's top bar lies under it, the player shows no 分享 of its own
        android.view.ViewGroup root = (android.view.ViewGroup) page.topBar.getParent();
        assertTrue(root.indexOfChild(page.topBar) < root.indexOfChild(page.findViewById(R.id.playlayout)));
        assertEquals("认识黑键", player(page).vodController.titleView.getText().toString());
        assertEquals(null, AppDriver.viewWithText(player(page), "分享"));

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

    @SuppressWarnings("unchecked")
    private static List<String> danmaku(Activity page) {
        List<String> out = new java.util.ArrayList<>();
        for (Object item : (List<Object>) ReflectionHelpers.getField(player(page).danmuView, "items")) {
            out.add(ReflectionHelpers.getField(item, "c").toString() + "@" + ((master.flame.danmaku.danmaku.model.d_2) item).getTime());
        }
        return out;
    }

    @Test
    public void aBuyerSeesAndSendsDanmakuAndPlaysThePaidFile() {
        AppDriver.logIn("小木鱼", "test1234");
        TvActivity page = open("3001");
        // approved danmaku of the first file, each 1 s after its play time; the unapproved one is left out
        assertEquals(List.of("老师讲得真清楚@1500", "黑键原来是这样分组的@2500"), danmaku(page));
        assertEquals(View.VISIBLE, player(page).danmuView.getVisibility());

        // 发弹幕 opens the input; the text that comes back is posted at the play time and shown
        TextView send = AppDriver.viewWithText(player(page), "发弹幕");
        send.performClick();
        AppDriver.settle(300);
        Intent input = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(KeyboardVerticalActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("发一条友善的弹幕吧~", input.getStringExtra("hint"));
        shadowOf(page).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("text", "好听").putExtra("isSend", true));
        AppDriver.settle(1200);
        List<String> shown = danmaku(page);
        assertEquals(3, shown.size());
        assertTrue(shown.get(2), shown.get(2).startsWith("好听@"));
        assertEquals(1, server.requestCount("bullet", "post"));

        // kept by the stand-in for that file at its play time: a page opened again loads it with the others
        TvActivity again = open("3001");
        assertEquals(3, danmaku(again).size());
        assertTrue(danmaku(again).toString(), danmaku(again).contains(shown.get(2)));

        // the danmaku switch hides them and is remembered
        AppDriver.viewWithText(player(again), "弹幕").performClick();
        assertEquals(View.INVISIBLE, player(again).danmuView.getVisibility());
        assertFalse(new com.zenbevia.android.sp.SettingSp(again).isDanmakuSwitch());
        assertEquals(null, AppDriver.viewWithText(player(again), "发弹幕"));

        // the buyer's favourite, off and on again
        assertEquals(true, ReflectionHelpers.getField(again.actionView, "collected"));
        again.findViewById(R.id.collectlayout).performClick();
        AppDriver.settle(800);
        assertEquals(false, ReflectionHelpers.getField(again.actionView, "collected"));
        again.findViewById(R.id.collectlayout).performClick();
        AppDriver.settle(800);
        assertEquals(true, ReflectionHelpers.getField(again.actionView, "collected"));
        assertEquals(1, server.requestCount("favorite", "delete"));
        assertEquals(1, server.requestCount("favorite", "add"));

        // the buyer plays the paid file; after the last file nothing else starts
        clickFile(again, 2);
        assertEquals("课后练习", again.topBar.titleView.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.buylayout).getVisibility());
        assertEquals(lesson(), playing(again));
        playToEnd();
        assertEquals("章节列表播放结束", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // 播放 after the end plays it again
        AppDriver.viewWithText(player(again), "播放").performClick();
        AppDriver.settle(300);
        assertEquals(lesson(), playing(again));
    }

    @Test
    public void aFileWithoutIdPlaysItsUrlAndTheProgramLinksOpenColumnArtistAndRelated() {
        TvActivity page = open("3005");
        assertEquals(lesson(), playing(page));
        assertEquals(0, server.requestCount("video", "play_info"));

        TvActivity lesson = open("3004");
        lesson.findViewById(R.id.columnlayout).performClick();
        Intent column = driver.nextStarted();
        assertEquals(TvcolumnActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("3102", column.getStringExtra("id"));
        AppDriver.viewWithText(lesson.getWindow().getDecorView(), "艺术家： 艾琳·索恩  >").performClick();
        Intent artist = driver.nextStarted();
        assertEquals(ZhengrenActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("501", artist.getStringExtra("zhengrenid"));

        // a program of the same category in another column is offered as related
        TvActivity first = open("3001");
        first.findViewById(R.id.related_tv).performClick();
        Intent related = driver.nextStarted();
        assertEquals(TvActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("3006", related.getStringExtra("id"));

        // 更多's 相关钢琴曲 of a program linked to no piece only closes the dialog
        first.findViewById(R.id.morelayout).performClick();
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        more.findViewById(R.id.audiolayout).performClick();
        AppDriver.settle(300);
        assertFalse(more.isShowing());
    }
}
