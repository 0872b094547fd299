/*
 * Walks the pianists section through AppDriver. The index lists pianists by kind, and a kind's
 * change button swaps its three pianists. See-all opens the full list sorted by pinyin, and a
 * pianist's page links to their space and to all their pieces. AppDriver.open starts a screen from
 * an intent, and nextStarted hands back the intent that a tap started, so each step feeds the next
 * one.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** J2: the pianists page by kind with change and see-all, a pianist's page and their content list. */
@RunWith(RobolectricTestRunner.class)
public class ZhengrenIndexActivityTest extends WithApiStandIn {

    /** The screen laid out again until it shows the text (a list filled after its last layout), up to 20 s. */
    private static View shows(Activity a, String text) {
        // Each pass settles 500 ms, then measures the decor view at its current size with EXACTLY
        // specs and lays it out at the same bounds, so lists create rows for data that has
        // arrived; 40 passes of 500 ms give the 20 s limit.
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 40 && !AppDriver.texts(root).contains(text); i++) {
            AppDriver.settle(500);
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        return root;
    }

    @Test
    public void pianistsByKindChangeSeeAllAndAPianistsPage() {
        AppDriver driver = new AppDriver(System.out);
        Activity index = driver.open(new Intent(RuntimeEnvironment.getApplication(), ZhengrenIndexActivity.class));
        List<String> texts = AppDriver.texts(index.getWindow().getDecorView());
        // three of each kind
        assertTrue(texts.toString(), texts.containsAll(List.of("古典钢琴家", "流行与爵士", "艾琳·索恩", "马克斯·魏兰德", "白亦舟", "苏晚晴", "安然")));
        // Only three of each kind are shown at first, so this classical pianist is absent until
        // change is tapped.
        assertTrue(texts.toString(), !texts.contains("顾清和"));

        ListView kinds = index.findViewById(R.id.datalist);
        // The first list child after the header views is the classical kind's row.
        View classical = kinds.getChildAt(kinds.getHeaderViewsCount());
        classical.findViewById(R.id.change).performClick();
        View root = shows(index, "顾清和");
        List<String> changed = AppDriver.texts(root);
        // After change, the new pianists appear and one of the first three is gone.
        assertTrue(changed.toString(), changed.containsAll(List.of("顾清和", "林若溪")) && !changed.contains("白亦舟"));

        // The see-all button of the row at child index 0 starts the full list screen.
        kinds.getChildAt(0).findViewById(R.id.toseeall).performClick();
        Intent all = driver.nextStarted();
        assertEquals(ZhengrenListActivity.class.getName(), all.getComponent().getClassName());
        Activity list = driver.open(all);
        List<String> everyone = AppDriver.texts(shows(list, "顾清和"));
        // sorted by pinyin: Ai, Bai, Gu (then Lin, Ma below)
        assertTrue(everyone.toString(), everyone.indexOf("艾琳·索恩") < everyone.indexOf("白亦舟")
                && everyone.indexOf("白亦舟") < everyone.indexOf("顾清和") && everyone.indexOf("艾琳·索恩") >= 0);

        // Opens pianist 506's page; the to_space step must find and click its view, and the
        // resulting space intent carries spaceid 1001.
        Activity pianist = driver.open(new Intent(RuntimeEnvironment.getApplication(), ZhengrenActivity.class).putExtra("zhengrenid", "506"));
        List<String> page = AppDriver.texts(pianist.getWindow().getDecorView());
        assertTrue(page.toString(), page.containsAll(List.of("林若溪", "进入空间", "首页", "视频", "钢琴曲", "曲谱")));
        assertTrue(AppDriver.step(pianist, "to_space"));
        Intent space = driver.nextStarted();
        assertEquals(PersonActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("1001", space.getStringExtra("spaceid"));

        // More than 3 pieces: the pianist's page shows 3 and 更多, which opens them all.
        Activity many = driver.open(new Intent(RuntimeEnvironment.getApplication(), ZhengrenActivity.class).putExtra("zhengrenid", "502"));
        // Pianist 502 has more than three pieces; more_song starts the piece list with modelid 21,
        // and that list then shows more than three entries.
        assertTrue(AppDriver.step(many, "more_song"));
        Intent more = driver.nextStarted();
        assertEquals("21", more.getStringExtra("modelid"));
        Activity songs = driver.open(more);
        List<String> pieces = AppDriver.texts(songs.getWindow().getDecorView());
        assertTrue(pieces.toString(), pieces.size() > 3);
    }
}
