package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zenbevia.android.activity.SonglistActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.module.time.TimingManager;
import com.zenbevia.android.moudle.music.LockScreenActivity;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.dialog.BuyCourseDialog;
import com.zenbevia.android.ui.self.dialog.TimingCloseDialog;
import com.zenbevia.android.ui.self.dialog.song.MoreDialog;
import com.zenbevia.android.ui.self.dialog.song.SpeedDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import start.AppDriver;
import start.WithApiStandIn;

/** D1: a piece plays in MusicShowActivity through MusicService, with its controls, play modes, timed close, lock screen and buy check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicShowActivityTest extends WithApiStandIn {
    /** The pieces of list 2401 in order. */
    private static final List<String> LIST = Arrays.asList("2101", "2102", "2107");

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(System.out);
        AppDriver.logIn("小木鱼", "test1234");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens list 2401 and taps its row, as the user does; returns the player the tap opens, playing. */
    private MusicShowActivity playRow(int row) {
        Activity list = driver.open(new Intent(app, SonglistActivity.class)
                .putExtra("modelid", "24").putExtra("id", "2401").putExtra("title", "睡前放松钢琴曲"));
        waitFor("the list", () -> ((android.widget.ListView) list.findViewById(R.id.swipe_target)).getCount() > 3);
        click(list, "swipe_target#" + row);
        Intent next = driver.nextStarted();
        assertEquals(MusicShowActivity.class.getName(), next.getComponent().getClassName());
        MusicShowActivity show = driver.open(next);
        String id = LIST.get(row - 1);
        waitFor("playing " + id + " (" + show.playState + ", " + (MyApp.currentSong == null ? null : MyApp.currentSong.getId()) + ")", () -> "playing".equals(show.playState) && MyApp.currentSong != null
                && id.equals(MyApp.currentSong.getId()));
        return show;
    }

    /** A tap on the view of that id, of the screen or of the dialog over it. */
    private static void click(Activity a, String id) {
        assertTrue(id, AppDriver.step(a, id));
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        return SonglistActivityTest.shown(type);
    }

    @Test
    public void aSongRowPlaysPausesSkipsSeeksAndIsLoved() {
        MusicShowActivity show = playRow(1);
        assertEquals("月光下的湖畔", text(show, R.id.name));
        assertEquals("艺术家：艾琳·索恩", text(show, R.id.author));
        waitFor("its length", () -> "04:12".equals(text(show, R.id.ttime)));

        // the comment panel shows on 评论 only; back closes it first, the player with the second (at the end)
        assertEquals(View.GONE, show.findViewById(R.id.clayout).getVisibility());
        waitFor("the comments", () -> "评论(1)".equals(text(show, R.id.commenttext)));
        click(show, "commentlayout");
        assertEquals(View.VISIBLE, show.findViewById(R.id.clayout).getVisibility());
        // its input row shows over the player, at the foot of the screen
        click(show, "text:发送");
        assertEquals("请输入内容~", ShadowToast.getTextOfLatestToast());
        show.onBackPressed();
        assertEquals(View.GONE, show.findViewById(R.id.clayout).getVisibility());
        assertFalse(show.isFinishing());

        click(show, "pp");
        waitFor("paused", () -> "paused".equals(show.playState));
        click(show, "pp");
        waitFor("playing again", () -> "playing".equals(show.playState));

        click(show, "next");
        waitFor("the next piece", () -> "晨雾小夜曲".equals(text(show, R.id.name)) && "playing".equals(show.playState));
        click(show, "front");
        waitFor("the piece before", () -> "月光下的湖畔".equals(text(show, R.id.name)) && "playing".equals(show.playState));

        SeekBar seek = show.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(120_000);
        listener.onStopTrackingTouch(seek);
        waitFor("the seek", () -> text(show, R.id.ctime).startsWith("02:"));

        // The heart follows the favourite (2101 is one of the user's), which the lists of D5 read.
        waitFor("loved", () -> show.loved);
        assertEquals(R.drawable.icon_loved_play, shadowOf(((android.widget.ImageView) show.findViewById(R.id.loveimg)).getDrawable()).getCreatedFromResId());
        click(show, "lovelayout");
        waitFor("not loved", () -> !show.loved);
        assertEquals(R.drawable.icon_love_play, shadowOf(((android.widget.ImageView) show.findViewById(R.id.loveimg)).getDrawable()).getCreatedFromResId());
        click(show, "lovelayout");
        waitFor("loved again", () -> show.loved);

        click(show, "speedlayout");
        shown(SpeedDialog.class);
        click(show, "speed_150");
        assertEquals("1.5X", text(show, R.id.speedtext));

        // H7: shared from its more menu, with the page the stand-in gives; no app takes the share here.
        click(show, "morelayout");
        // the menu, capped at half the screen, scrolls to its last rows
        click(show, "drag:@50;90>@50;10");
        assertTrue(shown(MoreDialog.class).findViewById(R.id.feedbacklayout).getGlobalVisibleRect(new android.graphics.Rect()));
        click(show, "sharelayout");
        click(show, "grid#0");
        waitFor("the share's answer", () -> "分享失败:没有安装应用".equals(ShadowToast.getTextOfLatestToast()));
        show.onBackPressed();
        assertTrue(show.isFinishing());
    }

    @Test
    public void playModesPickTheNextPieceWhenOneEnds() {
        MusicShowActivity show = playRow(1);
        // Order: the end of a piece plays the next of the list.
        AppDriver.advance(253_000);
        waitFor("the next piece", () -> "2102".equals(MyApp.currentSong.getId()) && "playing".equals(show.playState));

        click(show, "modellayout");
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        click(show, "modellayout");
        assertEquals("单曲循环", text(show, R.id.modeltext));
        // Single: the same piece again.
        AppDriver.advance(226_000);
        waitFor("the same piece again", () -> "playing".equals(show.playState));
        assertEquals("2102", MyApp.currentSong.getId());

        click(show, "modellayout");
        assertEquals("列表循环", text(show, R.id.modeltext));
        // Order wraps round at the end of the list, and the previous of the first is the last.
        click(show, "next");
        waitFor("the last piece", () -> "2107".equals(MyApp.currentSong.getId()) && "playing".equals(show.playState));
        click(show, "next");
        waitFor("the first piece", () -> "2101".equals(MyApp.currentSong.getId()) && "playing".equals(show.playState));
        click(show, "front");
        waitFor("the last piece again", () -> "2107".equals(MyApp.currentSong.getId()));

        // Random: each next is another piece of the same list.
        click(show, "modellayout");
        for (int i = 0; i < 3; i++) {
            String before = MyApp.currentSong.getId();
            click(show, "next");
            waitFor("another piece", () -> !before.equals(MyApp.currentSong.getId()) && "playing".equals(show.playState));
            assertTrue(LIST.contains(MyApp.currentSong.getId()));
        }
    }

    @Test
    public void timedCloseStopsTheMusicAndTheScreenOffShowsTheLockScreen() {
        MusicShowActivity show = playRow(2);
        click(show, "morelayout");
        click(show, "timelayout");
        shown(TimingCloseDialog.class);
        click(show, "timinglist#0");
        assertTrue(TimingManager.isTiming());
        assertEquals(10, TimingManager.selectedMinutes);

        // The screen goes off while playing: the lock screen opens with the piece and its controls.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.settle(200);
        Intent lock = driver.nextStarted();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity screen = driver.open(lock);
        waitFor("the piece on the lock screen", () -> "晨雾小夜曲".equals(text(screen, R.id.musicname)));
        click(screen, "next");
        waitFor("the next piece", () -> "2107".equals(MyApp.currentSong.getId()) && "playing".equals(show.playState));

        AppDriver.advance(8 * 60_000);
        waitFor("playing on", () -> "playing".equals(show.playState));
        assertTrue(TimingManager.isTiming());
        AppDriver.advance(2 * 60_000);
        waitFor("the timer's end", () -> !TimingManager.isTiming());
        waitFor("the music stopped", () -> !"playing".equals(show.playState));
    }

    private static JsonObject buyCheck(String id, String auth) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl()
                + "index.php?m=pay&c=api&a=buy_check&modelid=21&id=" + id + auth).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static int sourceStatus(String id, String auth) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl()
                + "index.php?m=content&c=api&a=source&id=" + id + auth).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    @Test
    public void aPaidPieceNotBoughtAsksToBuyInsteadOfPlaying() throws Exception {
        Activity home = driver.open(new Intent(app, IndexActivity.class).putExtra("isNative", true));
        MusicPlayer.playSongById(home, "2106");
        AppDriver.settle(800);
        shown(BuyCourseDialog.class);
        assertEquals(null, MyApp.currentSong);
        assertEquals(null, driver.nextStarted());
        // Its buy button opens the piece's goods.
        click(home, "buy");
        assertEquals("3710", driver.nextStarted().getStringExtra("goodsid"));

        // The check answers per piece: free, sold and bought, sold and not bought; the sound only for who may play it.
        String buyer = "&uid=1001&auth=" + server.login("13800001001", "piano123");
        String other = "&uid=1003&auth=" + server.login("13800001003", "test1234");
        assertEquals("[\"0\",\"2\"]", buyCheck("2101,2106", other).get("lists").toString());
        assertEquals("3710", buyCheck("2106", other).getAsJsonArray("goodslists").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("[\"1\"]", buyCheck("2106", buyer).get("lists").toString());
        assertEquals("[\"2\"]", buyCheck("2106", "").get("lists").toString());
        assertEquals(200, sourceStatus("2106", buyer));
        assertEquals(404, sourceStatus("2106", other));
        assertEquals(200, sourceStatus("2101", ""));
    }
}
