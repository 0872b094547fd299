package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** L4: the picture preview pages through the pictures, deletes one and hands back the rest. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest extends WithApiStandIn {

    @Test
    public void previewPagesDeletesAndReturnsTheRest() {
        ArrayList<String> pictures = new ArrayList<>();
        // The order of these URLs is the order the returned list is checked against at the end.
        for (String name : new String[]{"purple", "teal", "amber"}) pictures.add(server.baseUrl() + "files/img/" + name + ".png");
        PreviewActivity preview = new AppDriver(System.out).open(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("index", 1).putStringArrayListExtra("data", pictures));
        TextView page = preview.findViewById(R.id.page);
        ViewPager pager = preview.findViewById(R.id.viewpager);
        // Index 1 is shown as 2/3 because the label counts from one.
        assertEquals("2/3", page.getText().toString());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        // The label is read after AppDriver.settle(200) has run past the page change.
        AppDriver.settle(200);
        assertEquals("3/3", page.getText().toString());
        assertFalse(preview.findViewById(R.id.actionlayout).isShown());

        // the last one is deleted: the first is shown
        preview.findViewById(R.id.delete).performClick();
        // Deleting page 3 of 3 leaves two pictures and goes to item 0, so the label is 1/2 and not
        // the previous picture's 2/2.
        assertEquals("1/2", page.getText().toString());
        assertEquals(0, pager.getCurrentItem());
        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The result keeps the first two URLs in their order, and the deleted third URL is gone.
        assertEquals(List.of(pictures.get(0), pictures.get(1)), shadowOf(preview).getResultIntent().getStringArrayListExtra("data"));
    }
}
