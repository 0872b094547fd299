/*
 * Shows a GenderDialog given the female value and checks that the matching row is activated. It
 * then taps the male row, which must hand that value to the callback, move the activated mark to
 * that row and dismiss the dialog.
 */
package com.zenbevia.android.ui.self.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/** The gender picker marks the gender given and answers the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class GenderDialogTest {

    @Test
    public void marksTheGivenGenderAndAnswersTheTappedOne() {
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // The gender is passed as its display text, and the callback receives text in the same
        // form.
        GenderDialog dialog = new GenderDialog(host, "女", chosen::add);
        dialog.show();
        assertTrue(dialog.findViewById(R.id.female).isActivated());
        assertFalse(dialog.findViewById(R.id.male).isActivated());
        dialog.findViewById(R.id.male).performClick();
        assertEquals("[男]", chosen.toString());
        assertTrue(dialog.findViewById(R.id.male).isActivated());
        assertFalse(dialog.isShowing());
    }
}
