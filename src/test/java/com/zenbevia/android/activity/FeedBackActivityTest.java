/*
 * Fills in the feedback form opened from settings and picks three gallery pictures. It drags the
 * first picture onto the second, deletes one in the preview screen, sends after the slide check,
 * and reads back the form the server stored. A second test checks that both required fields are
 * enforced. Pictures are JPEGs built in memory and registered under content URIs with the shadow
 * content resolver, so the activity reads them as if they were picked. The stored pictures are
 * told apart only by width, which widthOf decodes from each uploaded URL.
 */
package com.zenbevia.android.activity;

import static com.zenbevia.android.activity.AccountSettingActivityTest.toastAfter;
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** C4: feedback with text, contact and pictures (picked, dragged into another order, one deleted in the preview). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackActivityTest extends WithApiStandIn {
    private AppDriver driver;

    @Before
    public void resetSession() {
        // Each test gets its own driver.
        driver = new AppDriver(System.out);
    }

    /** A picture of one colour and this width, as the gallery hands it over. */
    private static Uri picture(Activity a, int n, int width) {
        // Height is fixed at 200, so width is the only size that differs between pictures, and
        // that is what the upload check compares.
        Bitmap b = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        // ORing with 0xff000000 sets full alpha, while n changes the colour so each picture is a
        // distinct image.
        b.eraseColor(0xff000000 | (n * 0x402010));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registering the JPEG bytes under this URI means that when the activity opens the URI
        // through its content resolver, it reads that picture.
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    private static int widthOf(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode, so a non-image upload fails
            // here with a NullPointerException.
            return android.graphics.BitmapFactory.decodeStream(in).getWidth();
        }
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with no meta state;
        // recycle returns it to the pool once it is dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void feedbackWithTextContactAndReorderedPicturesReachesTheStandIn() throws Exception {
        AppDriver.logIn("小木鱼", "test1234");
        SettingActivity settings = driver.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.feedbacklayout).performClick();
        // Opening the very intent that settings started, rather than a new one, keeps whatever
        // extras settings put on it.
        Intent open = driver.nextStarted();
        FeedBackActivity feedback = driver.open(open);
        ((EditText) feedback.findViewById(R.id.input)).setText("曲谱翻页时偶尔卡顿");
        ((EditText) feedback.findViewById(R.id.mobile)).setText("13800001003");

        // three pictures from the gallery, 100, 200 and 300 pixels wide
        feedback.findViewById(R.id.pickpic).performClick();
        // The picker must be a GET_CONTENT request, and its result is delivered by hand below.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Three URIs in one ClipData, as a multi-select picker returns them, with widths of 100,
        // 200 and 300.
        ClipData clip = ClipData.newRawUri("", picture(feedback, 1, 100));
        clip.addItem(new ClipData.Item(picture(feedback, 2, 200)));
        clip.addItem(new ClipData.Item(picture(feedback, 3, 300)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, picked);
        AppDriver.settle(1500);
        RecyclerView strip = feedback.findViewById(R.id.piclayout);
        // Three pictures give four adapter items.
        assertEquals(4, strip.getAdapter().getItemCount());

        // long press the first picture and drag it onto the second
        View first = strip.getChildAt(0), second = strip.getChildAt(1);
        // The whole drag runs along the vertical middle of the first tile.
        float y = first.getTop() + first.getHeight() / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, first.getLeft() + first.getWidth() / 2f, y);
        // Advancing 800 ms while the finger is down makes the touch a long press, which starts the
        // drag.
        AppDriver.advance(800);
        touch(strip, MotionEvent.ACTION_MOVE, second.getLeft(), y);
        // The last move ends 4 px past the centre of the second tile, so the drag crosses it. The
        // widths are now in the order 200, 100, 300.
        touch(strip, MotionEvent.ACTION_MOVE, second.getLeft() + second.getWidth() / 2f + 4, y);
        touch(strip, MotionEvent.ACTION_UP, second.getLeft() + second.getWidth() / 2f + 4, y);
        AppDriver.settle(400);

        // the third tile opens the preview, which deletes it and hands the rest back
        strip.getChildAt(2).findViewById(R.id.sdv).performClick();
        Intent preview = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity pager = driver.open(preview);
        pager.findViewById(R.id.delete).performClick();
        pager.findViewById(R.id.back).performClick();
        // The preview's own result code and intent are handed to the feedback screen as the
        // activity result it waits for.
        shadowOf(feedback).receiveResult(preview, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        AppDriver.settle(400);
        // One picture was deleted, leaving two pictures and four minus one, that is three, adapter
        // items.
        assertEquals(3, strip.getAdapter().getItemCount());

        // send: slide check, both pictures uploaded, the form kept by the stand-in
        AppDriver.advance(1000);
        ((BackTitleSaveTopbar) feedback.findViewById(R.id.topbar)).saveView.performClick();
        AppDriver.settle(300);
        // Save raises the slide check. toastAfter returns the toast shown while the slide runs and
        // the upload settles.
        String toast = toastAfter(() -> {
            try {
                SafecenterActivityTest.slide();
            } catch (Exception e) {
                // The lambda body cannot throw the checked exception that slide declares, so it is
                // rethrown as an AssertionError.
                throw new AssertionError(e);
            }
            AppDriver.settle(2500);
        });
        assertEquals("已发送", toast);
        assertTrue(feedback.isFinishing());
        JsonArray kept = JsonParser.parseString(server.feedbacks()).getAsJsonArray();
        // The last stored feedback is the one this test sent.
        JsonObject form = kept.get(kept.size() - 1).getAsJsonObject();
        assertEquals("曲谱翻页时偶尔卡顿", form.get("content").getAsString());
        assertEquals("13800001003", form.get("contact").getAsString());
        assertEquals("系统设置", form.get("page_referer").getAsString());
        JsonArray pictures = form.getAsJsonArray("pictures");
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) widths.add(widthOf(pictures.get(i).getAsString()));
        // The widths prove both steps: 100, 200, 300 became 200, 100, 300 through the drag, and
        // deleting the 300 picture leaves 200 then 100.
        assertEquals(List.of(200, 100), widths);
    }

    @Test
    public void feedbackNeedsAContactAndAText() {
        AppDriver.logIn("小木鱼", "test1234");
        FeedBackActivity feedback = driver.open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        View save = ((BackTitleSaveTopbar) feedback.findViewById(R.id.topbar)).saveView;
        ((EditText) feedback.findViewById(R.id.input)).setText("建议增加夜间模式");
        // Text without a contact is refused with the contact prompt.
        assertEquals("请输入联系方式", toastAfter(save::performClick));
        ((EditText) feedback.findViewById(R.id.input)).setText("");
        ((EditText) feedback.findViewById(R.id.mobile)).setText("13800001003");
        // A contact without text is refused with the content prompt.
        assertEquals("请输入反馈内容", toastAfter(save::performClick));
        // No dialog is left showing, so neither refusal went on to the slide check.
        assertEquals(0, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
    }
}
