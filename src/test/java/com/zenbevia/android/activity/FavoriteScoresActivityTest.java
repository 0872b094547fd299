/*
 * Builds up favourites through the UI, by subscribing to a piece list and loving a piece in the
 * player. It then opens the favourite pieces screen, the collected lists screen and the status
 * screen and checks their contents. The waitFor and click helpers come from SonglistActivityTest.
 * Each later screen is opened with driver.open, and the intents they start are read with
 * driver.nextStarted. titles() reads data items rather than views, so it also counts rows that are
 * off screen.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.ui.self.ChooseTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** D5: favourites added in the player and the lists show in the favourite screens, newest first; the status screen shows its three tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteScoresActivityTest extends WithApiStandIn {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Starts after the header views so that each position maps to a data item. Every item is
        // cast to ContentBean, so a list holding another bean type fails with a
        // ClassCastException.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) out.add(((ContentBean) list.getItemAtPosition(i)).getTitle());
        return out;
    }

    @Test
    public void favouritesAddedShowInTheFavouriteScreens() {
        AppDriver driver = new AppDriver(System.out);
        AppDriver.logIn("小木鱼", "test1234");
        // The user favourites the piece list 2401, and the piece 2107 in the player.
        SonglistActivity songs = driver.open(new Intent(app, SonglistActivity.class)
                .putExtra("modelid", "24").putExtra("id", "2401").putExtra("title", "睡前放松钢琴曲"));
        SonglistActivityTest.waitFor("the list", () -> !songs.contentList.isEmpty());
        // dosub subscribes to list 2401. The next click taps an entry of swipe_target, which
        // starts the player that is opened next.
        SonglistActivityTest.click(songs, "dosub");
        SonglistActivityTest.click(songs, "swipe_target#3");
        MusicShowActivity show = driver.open(driver.nextStarted());
        // Wait until the player is playing piece 2107, so the love that follows applies to that
        // piece.
        SonglistActivityTest.waitFor("the piece", () -> "playing".equals(show.playState) && "2107".equals(MyApp.currentSong.getId()));
        SonglistActivityTest.click(show, "lovelayout");
        SonglistActivityTest.waitFor("loved", () -> show.loved);
        // Next must move MyApp.currentSong on to 2101, and the favourite of 2107 has to stay after
        // the player leaves it.
        SonglistActivityTest.click(show, "next");
        SonglistActivityTest.waitFor("the next piece", () -> "2101".equals(MyApp.currentSong.getId()));

        FavoriteScoresActivity pieces = driver.open(new Intent(app, FavoriteScoresActivity.class).putExtra("modelid", "24")
                .putExtra("space_uid", "1003").putExtra("author", "小木鱼").putExtra("isSelf", true));
        ListView list = pieces.findViewById(R.id.swipe_target);
        // The three favourites appear newest first: the piece loved here, 2107, heads the list,
        // which is why play all below starts with it.
        SonglistActivityTest.waitFor("the favourite pieces", () -> titles(list).size() == 3);
        assertEquals(List.of("冬日壁炉旁", "纸飞机", "月光下的湖畔"), titles(list));
        assertTrue(AppDriver.texts(pieces.getWindow().getDecorView()).contains("我喜欢的钢琴曲"));
        SonglistActivityTest.click(pieces, "playalllayout");
        Intent play = driver.nextStarted();
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        // The song extra is a serialized SongBean, and its id shows that playback starts from the
        // first favourite.
        assertEquals("2107", ((SongBean) play.getSerializableExtra("song")).getId());

        Activity albums = driver.open(new Intent(app, CollectAlbumActivity.class).putExtra("modelid", "24"));
        ListView albumList = albums.findViewById(R.id.listview);
        SonglistActivityTest.waitFor("the favourite lists", () -> titles(albumList).size() == 2);
        // The list subscribed to here, 2401, comes first of the two, and tapping row 0 opens
        // SonglistActivity with that id.
        assertEquals(List.of("睡前放松钢琴曲", "通勤路上的轻音乐"), titles(albumList));
        SonglistActivityTest.click(albums, "listview#0");
        Intent next = driver.nextStarted();
        assertEquals(SonglistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2401", next.getStringExtra("id"));

        Activity status = driver.open(new Intent(app, FavoriteStatusActivity.class));
        ChooseTabView tabs = status.findViewById(R.id.choosetab);
        assertTrue(AppDriver.texts(tabs).containsAll(List.of("想弹的", "在弹的", "弹过的")));
        // selectTab(2, true) picks the third tab, so getC_index must then report 2.
        tabs.selectTab(2, true);
        AppDriver.settle(200);
        assertEquals(2, tabs.getC_index());
    }
}
