/*
 * Builds a play history by really playing song list 2401 and skipping once, then checks
 * RecordlistActivity against it, reusing helpers from SonglistActivityTest. The player is torn
 * down before the history opens. The history shows the two pieces newest first, with their count
 * and header. Its row menu removes one piece through DoScoreDialog, after which play all starts
 * the player on the piece that is left, and the programme tab shows its own count.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import playhistory.SongRecordDao;
import start.AppDriver;
import start.WithApiStandIn;

/** D4: the pieces played show in the play history, newest first; it plays them all, and removing one updates the list and the count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordlistActivityTest extends WithApiStandIn {
    /**
     * The Robolectric application, used both for the history store and for every intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the title of each SongBean row past the headers, in display order, so the whole
     * list can be compared at once.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) out.add(((SongBean) list.getItemAtPosition(i)).getTitle());
        return out;
    }

    @Test
    public void thePiecesPlayedShowNewestFirstPlayAllAndOneIsRemoved() {
        // Clearing the store first means the history holds only the plays made below.
        SongRecordDao.clear(app);
        AppDriver driver = new AppDriver(System.out);
        AppDriver.logIn("小木鱼", "test1234");
        // The user plays list 2401 and skips to its second piece.
        SonglistActivity songs = driver.open(new Intent(app, SonglistActivity.class)
                .putExtra("modelid", "24").putExtra("id", "2401").putExtra("title", "睡前放松钢琴曲"));
        SonglistActivityTest.waitFor("the list", () -> !songs.contentList.isEmpty());
        SonglistActivityTest.click(songs, "playalllayout");
        // The player is built through its own controller rather than driver.open, so it can be
        // paused, stopped and destroyed before the history is read.
        org.robolectric.android.controller.ActivityController<MusicShowActivity> player =
                org.robolectric.Robolectric.buildActivity(MusicShowActivity.class, driver.nextStarted()).setup().visible();
        MusicShowActivity show = player.get();
        // The skip happens only once the first piece is playing, so both pieces get played.
        SonglistActivityTest.waitFor("the first piece", () -> "playing".equals(show.playState));
        SonglistActivityTest.click(show, "next");
        SonglistActivityTest.waitFor("the second piece", () -> "晨雾小夜曲".equals(((android.widget.TextView) show.findViewById(R.id.name)).getText().toString()));

        // The user leaves the player, then opens the history.
        player.pause().stop().destroy();
        RecordlistActivity records = driver.open(new Intent(app, RecordlistActivity.class).putExtra("isTv", false));
        ListView list = records.findViewById(R.id.listview);
        // Newest first: 晨雾小夜曲, the piece skipped to, sits above 月光下的湖畔, the first piece played.
        assertEquals(List.of("晨雾小夜曲", "月光下的湖畔"), titles(list));
        assertEquals("2", records.countText.getText().toString());
        assertEquals("钢琴曲列表", records.headerTitle.getText().toString());

        // The row's more-menu removes the piece from the history.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.todo).performClick();
        // The row's more button opens a DoScoreDialog, and the settle lets it show before
        // removelayout is clicked.
        AppDriver.settle(200);
        SonglistActivityTest.shown(DoScoreDialog.class);
        SonglistActivityTest.click(records, "removelayout");
        assertEquals(List.of("月光下的湖畔"), titles(list));
        assertEquals("1", records.countText.getText().toString());

        SonglistActivityTest.click(records, "playalllayout");
        Intent play = driver.nextStarted();
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        // After the removal, play all starts with the only piece left, song 2101.
        assertEquals("2101", ((SongBean) play.getSerializableExtra("song")).getId());

        // The programme tab counts its own history.
        SonglistActivityTest.click(records, "scoretext");
        assertEquals("节目列表", records.headerTitle.getText().toString());
        // Only songs were played, so the programme tab counts 0.
        assertEquals("0", records.countText.getText().toString());
    }
}
