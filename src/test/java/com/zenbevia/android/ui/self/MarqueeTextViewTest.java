/*
 * Puts a single-line MarqueeTextView with a title too long for one line beside an EditText, then
 * moves the focus to the field. The title must then not hold the focus in the view tree, as
 * hasFocus shows. Yet it must still answer true to isFocused, which is what keeps its marquee
 * scrolling.
 */
package com.zenbevia.android.ui.self;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** A scrolling title keeps scrolling while another view has the focus. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTextViewTest {

    @Test
    public void aMarqueeTitleScrollsWhileAFieldHasTheFocus() {
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        LinearLayout screen = new LinearLayout(host);
        MarqueeTextView title = new MarqueeTextView(host);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setText("一首很长很长的钢琴曲名字，长得一行放不下");
        EditText field = new EditText(host);
        screen.addView(title);
        screen.addView(field);
        // The views are attached to the activity, so the focus request acts on a real window.
        host.setContentView(screen);
        assertTrue(field.requestFocus());
        assertFalse(title.hasFocus());
        assertTrue(title.isFocused());
    }
}
