/*
 * Creates a score through CreateScoreActivity and saves at each stage. Every save expects a toast
 * naming the first thing still missing: pictures, then column, then title. The pictures arrive by
 * answering the form's GET_CONTENT request with a ClipData holding two PNG files written to the
 * cache. The test then finds the new title in its column's list and edits a score from its more
 * dialog. follow opens whatever activity the given one last started, through the shared driver.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import start.AppDriver;
import start.WithApiStandIn;

/** E2: a score is created from two pictures, a column and a title (checked in that order), shows in its column, and is edited. */
@RunWith(RobolectricTestRunner.class)
public class CreateScoreActivityTest extends WithApiStandIn {

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver(System.out);

    /**
     * T is inferred from the assignment, so asking for the wrong activity type fails with a
     * ClassCastException there.
     */
    private <T extends Activity> T follow(Activity from) {
        return driver.open(shadowOf(from).getNextStartedActivity());
    }

    private static boolean anyRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains(text)) return true;
        }
        return false;
    }

    /** A tap on the first picture cell (the "+" cell while none is picked), as a finger does. */
    private static void tapFirstCell(View pictures) {
        View cell = ((android.view.ViewGroup) pictures).getChildAt(0);
        // The point lies 5 px inside the first cell's top-left corner, in the container's
        // coordinates, because the events are dispatched to the container and it routes them to
        // the cell.
        float x = cell.getLeft() + 5, y = cell.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle(300);
    }

    private static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 60 x 80 bitmap encoded as PNG gives a real, non-empty image file; the same
            // name overwrites the earlier file.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void save(Activity form, String toast) {
        AppDriver.step(form, "save");
        AppDriver.settle(1500);
        // The failure message pairs the expected text with the latest toast shown.
        assertTrue(toast + " / " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(toast));
    }

    @Test
    public void aScoreIsCreatedInAColumnAndEdited() throws Exception {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        CreateScoreActivity.launch(host, null, null, null, null);
        CreateScoreActivity form = follow(host);

        // A save before any picture is chosen must be refused first.
        save(form, "请选择曲谱~");
        tapFirstCell(form.findViewById(R.id.rcv_img));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", picture("page1.png"));
        clip.addItem(new ClipData.Item(picture("page2.png")));
        picked.setClipData(clip);
        // Two URIs in the clip stand for a multi-select pick, delivered as the activity result of
        // the recorded request.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked);
        AppDriver.settle(1500);
        // The form shows on the screen below the pictures: its title field is where a user fills it.
        assertTrue(form.findViewById(R.id.name).getGlobalVisibleRect(new android.graphics.Rect()));
        save(form, "请选择曲谱专栏");
        AppDriver.step(form, "chooseColumn");
        AppDriver.step(form, "swipe_target#1");
        assertEquals("小木鱼的原创小曲", String.valueOf(((android.widget.TextView) form.findViewById(R.id.columntitle)).getText()));
        save(form, "请填写曲谱标题");
        AppDriver.step(form, "name=雨后初晴");
        save(form, "曲谱上传成功");
        // Only the final save reaches the server: the three refused saves send no content/add
        // request.
        assertEquals(1, server.requestCount("content", "add"));

        ScorelistActivity.start(host, "28", "小木鱼的原创小曲", "2802");
        ScorelistActivity column = follow(host);
        assertTrue(anyRow(column.findViewById(R.id.swipe_target), "雨后初晴"));

        // Edit from the score's more dialog: the form comes filled in, a new title is saved.
        ScoreActivity.startWithId(host, "2907");
        ScoreActivity score = follow(host);
        AppDriver.settle(500);
        // The score opens showing two children in its content layout.
        assertEquals(2, ((android.view.ViewGroup) score.findViewById(R.id.contentlayout)).getChildCount());
        AppDriver.step(score, "morelayout");
        AppDriver.step(score, "editlayout");
        CreateScoreActivity edit = follow(score);
        // The edit form comes filled with the title saved earlier.
        assertEquals("雨后初晴", String.valueOf(((android.widget.TextView) edit.findViewById(R.id.name)).getText()));
        AppDriver.step(edit, "name=雨后初晴（修订）");
        save(edit, "曲谱修改成功");
        ScoreActivity.startWithId(host, "2907");
        // Reopening the same score shows the revised title, so the edit reached the server.
        assertTrue(AppDriver.texts(follow(host).getWindow().getDecorView()).contains("雨后初晴（修订）"));
    }
}
