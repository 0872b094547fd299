/*
 * Checks the thumb's children by position after bindItem. Child 0 is the banner-style cover, and
 * child 1 is the icon whose drawable Robolectric traces back to its resource id. Child 2 is the
 * highlight, visible for a score item and gone again once the same view is rebound as a tv item.
 */
package com.zenbevia.android.ui.thumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.materia.BannerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** A thumb with a banner-style cover: a score's thumb is marked with the score icon and highlighted. */
@RunWith(RobolectricTestRunner.class)
public class MaterialThumbViewTest {

    @Test
    public void aScoreThumbShowsItsBannerCoverIconAndHighlight() {
        // The thumb is built on a fully set-up activity of the app's own base screen kind rather
        // than on a bare application context.
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        MaterialThumbView thumb = new MaterialThumbView(host, null);
        thumb.bindItem("", "score");
        assertTrue(thumb.getChildAt(0) instanceof BannerImageView);
        assertEquals(R.drawable.icon_score, shadowOf(((ImageView) thumb.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, thumb.getChildAt(2).getVisibility());
        thumb.bindItem("", "tv");
        assertEquals(View.GONE, thumb.getChildAt(2).getVisibility());
    }
}
