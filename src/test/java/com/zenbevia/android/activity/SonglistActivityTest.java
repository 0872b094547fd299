/*
 * Opens song lists, a radio, a column screen and the more-taps screen as a logged-in user, and
 * checks what they show and what tapping starts. The helpers wrap AppDriver: waitFor fails with a
 * named reason, shown finds a visible dialog of one type, and click asserts that a step was taken.
 * openList opens a SonglistActivity and blocks until its pieces load. Started screens are read
 * back through driver.nextStarted. Owner-only menu rows are compared between a list by the
 * logged-in user and a radio by someone else.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.ui.self.dialog.AskAgainDialog;
import com.zenbevia.android.ui.self.dialog.ShareAlbumDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import start.AppDriver;
import start.WithApiStandIn;

/** D2: a song list or radio opens with its pieces, plays, is favourited; the column and more-taps screens open what they link to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SonglistActivityTest extends WithApiStandIn {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() {
        // Each test gets a fresh driver and logs in before any screen opens, so favourites and
        // owner options reflect this user.
        driver = new AppDriver(System.out);
        AppDriver.logIn("小木鱼", "test1234");
    }

    /**
     * AppDriver.waitFor can come back without the condition holding, so the condition is checked
     * once more and a failure names what was awaited.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        AppDriver.waitFor(condition);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out waiting for " + what);
    }

    static <T extends android.app.Dialog> T shown(Class<T> type) {
        // ShadowDialog keeps every dialog shown so far, dismissed ones included, so a match must
        // also still be showing; the first such match wins.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /**
     * Fails with the step id when AppDriver.step reports that it could not take the step.
     */
    static void click(Activity a, String id) {
        assertTrue(id, AppDriver.step(a, id));
    }

    private static List<String> texts(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    /**
     * Reads the label of the subscribe button in the list's action view; the favourite checks
     * compare it with "+收藏" and "已收藏".
     */
    private static String subscribeText(SonglistActivity list) {
        return ((android.widget.TextView) list.actionView.findViewById(R.id.dosubtext)).getText().toString();
    }

    /**
     * The intent carries the model id, the list id and a fixed title. Returning before contentList
     * fills would make the text checks race the load.
     */
    private SonglistActivity openList(String modelid, String id) {
        SonglistActivity list = driver.open(new Intent(app, SonglistActivity.class)
                .putExtra("modelid", modelid).putExtra("id", id).putExtra("title", "曲单"));
        waitFor("its pieces", () -> !list.contentList.isEmpty());
        return list;
    }

    @Test
    public void aSongListShowsItsPiecesPlaysThemAndIsFavourited() {
        SonglistActivity list = openList("24", "2401");
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("睡前放松钢琴曲", "小木鱼", "月光下的湖畔", "晨雾小夜曲")));
        assertEquals("3", list.countView.getText().toString());

        click(list, "playalllayout");
        Intent play = driver.nextStarted();
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        // Play all starts the music screen with song 2101 as its song extra.
        assertEquals("2101", ((SongBean) play.getSerializableExtra("song")).getId());

        // Favourite on, then off after the question.
        View favourite = list.actionView.findViewById(R.id.dosub);
        assertEquals("+收藏", subscribeText(list));
        favourite.performClick();
        waitFor("favourited", () -> "已收藏".equals(subscribeText(list)));
        favourite.performClick();
        // Turning the favourite off asks first. The short settle lets the AskAgainDialog appear
        // before shown looks for it, and sure confirms the change.
        AppDriver.settle(200);
        shown(AskAgainDialog.class);
        click(list, "sure");
        waitFor("not favourited", () -> "+收藏".equals(subscribeText(list)));

        // The owner's more-menu offers editing and deleting the list.
        click(list, "moreicon");
        // The list's owner name matches the logged-in user, and the menu shows the edit and delete
        // rows.
        ShareAlbumDialog more = shown(ShareAlbumDialog.class);
        assertEquals(View.VISIBLE, more.findViewById(R.id.editlayout).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.deletelayout).getVisibility());
        assertTrue(((android.widget.TextView) more.findViewById(R.id.edittitle)).getText().toString().startsWith("编辑"));
    }

    @Test
    public void aRadioPlaysFromARowAndOthersListsHaveNoOwnerOptions() {
        SonglistActivity radio = openList("20", "2001");
        assertTrue(texts(radio).toString(), texts(radio).containsAll(List.of("深夜钢琴电台", "林若溪", "远山练习曲", "冬日壁炉旁", "+订阅")));
        // Row 2 of the radio's list starts the music screen with song 2107.
        click(radio, "swipe_target#2");
        Intent play = driver.nextStarted();
        assertEquals(MusicShowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2107", ((SongBean) play.getSerializableExtra("song")).getId());

        click(radio, "moreicon");
        ShareAlbumDialog more = shown(ShareAlbumDialog.class);
        // The radio is by another user, so both owner rows are gone.
        assertEquals(View.GONE, more.findViewById(R.id.editlayout).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.deletelayout).getVisibility());
    }

    @Test
    public void theColumnAndMoreTapsScreensShowTheirSectionsAndOpenThem() {
        Activity columns = driver.open(new Intent(app, MusicColumnActivity.class).putExtra("space_uid", "1001").putExtra("title", "林若溪的专栏"));
        waitFor("the sections", () -> texts(columns).contains("深夜钢琴电台"));
        assertTrue(texts(columns).toString(), texts(columns).containsAll(List.of("零基础钢琴入门30课", "林老师的练习曲专栏", "3首曲")));
        // Each section lists all of the space's columns (the app names no model); the radio section opens a radio.
        ListView radios = columns.findViewById(R.id.songcontentlayout);
        // Row 3 of the sections list opens the radio, model 20 and id 2001; the list holds four
        // rows in all.
        click(columns, "songcontentlayout#3");
        Intent next = driver.nextStarted();
        assertEquals(SonglistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20", next.getStringExtra("modelid"));
        assertEquals("2001", next.getStringExtra("id"));
        assertEquals(4, radios.getCount());

        Activity taps = driver.open(new Intent(app, MoreTapsActivity.class));
        waitFor("the groups", () -> texts(taps).contains("听曲"));
        assertTrue(texts(taps).toString(), texts(taps).containsAll(List.of("看谱", "谱单", "电台")));
        ListView groups = taps.findViewById(R.id.listview);
        // The first cell of the first group's grid opens a song list of model 24. The settle lets
        // the click's start land before nextStarted reads it.
        android.widget.GridView firstGroup = groups.getChildAt(0).findViewById(R.id.gridview);
        firstGroup.getChildAt(0).performClick();
        AppDriver.settle(200);
        next = driver.nextStarted();
        assertEquals(SonglistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("24", next.getStringExtra("modelid"));
        click(taps, "close");
        assertTrue(taps.isFinishing());
    }
}
