/*
 * Runs the same checks on KeyboardActivity and KeyboardVerticalActivity. Each is opened with
 * preset text, a hint, the emoji flag and a length limit. Each must hand back the preset text plus
 * a tapped emoticon as an OK result with isSend set. Each must also refuse text over the limit
 * with a toast and stay open.
 */
package com.zenbevia.android.activity;

import static com.zenbevia.android.activity.AccountSettingActivityTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sj.keyboard.EmoticonsKeyBoard;
import start.AppDriver;
import start.WithApiStandIn;

/** L2: the full-screen text and emoticon input screens hand back what was typed. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardActivityTest extends WithApiStandIn {

    private static Intent input(Class<?> screen, String text, int limit) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("text", text)
                .putExtra("hint", "发一条弹幕").putExtra("isEmoji", true).putExtra("textLength", limit);
    }

    private static GridView emoticons(EmoticonsKeyBoard keyboard) {
        // The emoticon panel is taken to be the keyboard's last child and its grid the panel's
        // first child; if EmoticonsKeyBoard's child layout differs, this lookup fails with a
        // ClassCastException.
        ViewGroup panel = (ViewGroup) keyboard.getChildAt(keyboard.getChildCount() - 1);
        return (GridView) panel.getChildAt(0);
    }

    @Test
    public void typedTextAndAnEmoticonComeBackAsTheResult() {
        AppDriver driver = new AppDriver(System.out);
        for (Class<? extends Activity> screen : java.util.List.of(KeyboardActivity.class, KeyboardVerticalActivity.class)) {
            Activity a = driver.open(input(screen, "你好", 20));
            EmoticonsKeyBoard keyboard = a.findViewById(R.id.ek_bar);
            assertEquals("发一条弹幕", keyboard.getEtChat().getHint().toString());
            GridView grid = emoticons(keyboard);
            assertTrue(grid.isShown());
            // The expected emoticon is taken from the first grid item when it is a c_2, and is
            // otherwise empty, which the next assertion rejects.
            String emoticon = String.valueOf(grid.getAdapter().getItem(0) instanceof sj.keyboard.emoji.c_2
                    ? ((sj.keyboard.emoji.c_2) grid.getAdapter().getItem(0)).a : "");
            assertFalse(emoticon.isEmpty());
            grid.getChildAt(0).performClick();
            keyboard.getBtnSend().performClick();
            AppDriver.settle(200);
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            Intent result = shadowOf(a).getResultIntent();
            // The tapped emoticon is appended after the preset text.
            assertEquals("你好" + emoticon, result.getStringExtra("text"));
            assertTrue(result.getBooleanExtra("isSend", false));
        }
    }

    @Test
    public void textOverTheLimitIsNotSent() {
        AppDriver driver = new AppDriver(System.out);
        for (Class<? extends Activity> screen : java.util.List.of(KeyboardActivity.class, KeyboardVerticalActivity.class)) {
            Activity a = driver.open(input(screen, "一二三四五六", 4));
            EmoticonsKeyBoard keyboard = a.findViewById(R.id.ek_bar);
            // Six characters against a limit of 4 is two over, which the toast reports.
            assertEquals("最多输入4个字,您已超出2个字", toastAfter(keyboard.getBtnSend()::performClick));
            // A refused send keeps the screen open.
            assertFalse(a.isFinishing());
        }
    }
}
