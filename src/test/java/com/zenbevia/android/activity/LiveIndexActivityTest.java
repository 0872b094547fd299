package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** G1: the live index shows its banner rows and the user's bought count; a bought row enters, an unbought one sells. */
@RunWith(RobolectricTestRunner.class)
public class LiveIndexActivityTest extends WithApiStandIn {

    @Test
    public void indexShowsRoomsAndBoughtCountAndRowsEnterOrOpenTheProduct() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        LiveIndexActivity index = driver.open(new Intent(RuntimeEnvironment.getApplication(), LiveIndexActivity.class));
        AppDriver.settle(600);
        List<String> texts = AppDriver.texts(index.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("已购直播课 1"));
        assertTrue(texts.toString(), texts.containsAll(List.of("视奏训练营（白板直播）", "踏板的秘密", "音阶与琶音（即将开始）")));
        // The list behind swipe_target holds the ended classes, and its first data row sits just
        // after the header views, so the header count is used as its position.
        ListView ended = index.findViewById(R.id.swipe_target);
        assertEquals("考级曲目精讲（回放）", ((ContentBean) ended.getItemAtPosition(ended.getHeaderViewsCount())).getTitle());

        // The first on-air row is bought and in mode 1: the watch check lets the user into the event page.
        assertTrue(AppDriver.step(index, "inglist#0"));
        // Only the intent that the tap started is read here, so the test checks where the bought
        // row leads without running the event page.
        Intent next = driver.nextStarted();
        assertEquals(LiveEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4301", next.getStringExtra("id"));

        // The first coming row is not bought: its product page opens.
        assertTrue(AppDriver.step(index, "prelist#0"));
        // Unbought rows lead to the product page, whose id (3701) differs from the room ids (43xx)
        // used by the on-air row.
        next = driver.nextStarted();
        assertEquals(ProductLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3701", next.getStringExtra("id"));
    }

    @Test
    public void columnListsTheTeachersClasses() {
        AppDriver.logIn("小木鱼", "test1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveColumnActivity.class).putExtra("space_uid", "1004");
        LiveColumnActivity column = new AppDriver(System.out).open(intent);
        AppDriver.settle(600);
        List<String> texts = AppDriver.texts(column.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("陈拾音的直播课", "陈拾音")));
        ListView list = column.findViewById(R.id.swipe_target);
        List<String> rows = new ArrayList<>();
        // Starting the loop at the header count keeps header views out of the ContentBean cast, so
        // rows holds exactly the class titles in list order.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) rows.add(((ContentBean) list.getItemAtPosition(i)).getTitle());
        assertEquals(List.of("踏板的秘密", "爵士和声小课", "音阶与琶音（即将开始）"), rows);
    }
}
