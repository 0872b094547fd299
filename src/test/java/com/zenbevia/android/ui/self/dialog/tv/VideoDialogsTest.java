/*
 * Builds two TcPlayerView definitions, SD and HD, and checks the two dialogs that choose between
 * them while HD plays. VideoFunctionDialog shows the title, the current definition's name and the
 * speed, and passes taps on its two entries to its listener; a tap on the definition entry also
 * closes the menu. DefinitionDialog colours the playing definition purple and the others grey. A
 * tap hands the chosen TcPlayerView to its listener, colours it purple and closes the dialog.
 */
package com.zenbevia.android.ui.self.dialog.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.module.tcplayer.view.TcPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.AppDriver;

/** A video's menu and its definition picker: what they show for the playing video, and what a tap chooses. */
@RunWith(RobolectricTestRunner.class)
public class VideoDialogsTest {

    /**
     * Each test gets its own host and its own two definitions; the second constructor argument is
     * the name the dialogs display.
     */
    private final AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
    private final TcPlayerView sd = new TcPlayerView("1", "标清", "SD", "sd.mp4");
    private final TcPlayerView hd = new TcPlayerView("2", "高清", "HD", "hd.mp4");

    private String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theMenuShowsDefinitionAndSpeedAndHandsOnTheTappedEntry() {
        List<String> taps = new ArrayList<>();
        // The arguments are the title, the playing definition, the speed and the list of all
        // definitions.
        VideoFunctionDialog menu = new VideoFunctionDialog("认识黑键", hd, 1.5f, new ArrayList<>(Arrays.asList(sd, hd)), host);
        menu.setOnFunctionSelectedListener(new VideoFunctionDialog.InterfaceOnFunctionSelectedListener() {
            @Override public void onDefinitionClick() { taps.add("definition"); }
            @Override public void onSpeedClick() { taps.add("speed"); }
        });
        menu.show();
        // The speed 1.5f is shown as 1.5X.
        assertEquals("认识黑键 清晰度(高清) 倍速(1.5X)", text(menu, R.id.title) + " "
                + text(menu, R.id.video_function_definition_text) + " " + text(menu, R.id.video_function_speed_text));
        menu.findViewById(R.id.video_function_definition).performClick();
        assertFalse(menu.isShowing());
        // The menu is shown again because the definition tap closed it.
        menu.show();
        menu.findViewById(R.id.video_function_speed).performClick();
        assertEquals("[definition, speed]", taps.toString());
    }

    @Test
    public void thePickerMarksThePlayingDefinitionAndAnswersTheTappedOne() {
        List<TcPlayerView> chosen = new ArrayList<>();
        DefinitionDialog picker = new DefinitionDialog(hd, Arrays.asList(sd, hd), host);
        picker.setOnDefinitionSelectedListener(chosen::add);
        picker.show();
        int purple = host.getResources().getColor(R.color.purple);
        assertEquals(purple, ((TextView) picker.findViewById(R.id.definition_hq_text)).getCurrentTextColor());
        assertEquals(host.getResources().getColor(R.color.textgray), ((TextView) picker.findViewById(R.id.definition_sq_text)).getCurrentTextColor());
        picker.findViewById(R.id.definition_sq).performClick();
        // The listener receives the very TcPlayerView object from the list passed in.
        assertSame(sd, chosen.get(0));
        assertEquals(purple, ((TextView) picker.findViewById(R.id.definition_sq_text)).getCurrentTextColor());
        assertFalse(picker.isShowing());
    }
}
