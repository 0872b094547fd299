/*
 * Works through score lists with AppDriver. create fills CreateScorelistActivity and then finds
 * the new name in MyScorelistsActivity. The tests add a score to a list twice, reorder a column on
 * DragSortActivity, and sort and tag-filter the public list screens. Each screen is launched by
 * its static start method from a throwaway LoginHost and opened from the started intent. List
 * contents are read row by row through the adapter, so rows off screen count too.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** E3: creating score and piece lists, adding a score to a list, ordering a column by dragging, and the list screens. */
@RunWith(RobolectricTestRunner.class)
public class ScorelistActivityTest extends WithApiStandIn {

    /**
     * JUnit creates a new instance for every test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver(System.out);

    /**
     * Builds a new LoginHost per call, used only as the activity that static start methods launch
     * from.
     */
    private AppDriver.LoginHost host() {
        return Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
    }

    /**
     * The generic return lets each caller name the screen it expects; a different activity fails
     * with ClassCastException at the assignment.
     */
    private <T extends Activity> T follow(Activity from) {
        return driver.open(shadowOf(from).getNextStartedActivity());
    }

    /** The texts of every row of the list, as a user sees them scrolling through it. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(String.join("|", AppDriver.texts(row)));
        }
        return out;
    }

    private static boolean anyRow(ListView list, String text) {
        for (String row : rows(list)) if (row.contains(text)) return true;
        return false;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.swipe_target);
    }

    /**
     * Saving with no name first gives 请填写名称. Saving with a name gives the label followed by 创建完成!
     * and closes the form, and the user's lists for the same modelid then show that name.
     */
    private void create(String modelid, String name, String label) {
        AppDriver.LoginHost host = host();
        CreateScorelistActivity.startCreate(host, modelid);
        CreateScorelistActivity form = follow(host);
        AppDriver.step(form, "save");
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        AppDriver.step(form, "name=" + name);
        AppDriver.step(form, "save");
        assertEquals(label + "创建完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        MyScorelistsActivity.start(host, modelid);
        MyScorelistsActivity mine = follow(host);
        assertTrue(anyRow(list(mine), name));
    }

    @Test
    public void aScoreListAndAPieceListAreCreatedAndShowInMyLists() {
        AppDriver.logIn("小木鱼", "test1234");
        // Model 27 is labelled 谱集 and model 24 曲集 in the success toast.
        create("27", "周末练习谱", "谱集");
        create("24", "睡前小曲", "曲集");
    }

    @Test
    public void aScoreIsAddedToAListOnceAndAColumnIsReorderedByDragging() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = host();
        ScoreActivity.startWithId(host, "2901");
        ScoreActivity score = follow(host);
        AppDriver.settle(500);
        AppDriver.step(score, "addlayout");
        AppDriver.step(score, "swipe_target#1");
        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("加入到谱集：我的流行谱 成功~"));
        // The same add runs again; the score is already in that list, so the answer is 已在列表中.
        AppDriver.step(score, "addlayout");
        AppDriver.step(score, "swipe_target#1");
        assertEquals("已在列表中", ShadowToast.getTextOfLatestToast());
        ScorelistActivity.start(host, "27", "我的流行谱", "2702");
        assertTrue(anyRow(list(follow(host)), "月光下的湖畔（完整版）"));

        ScorelistActivity.start(host, "28", "小木鱼的原创小曲", "2802");
        ScorelistActivity column = follow(host);
        AppDriver.step(column, "moreicon");
        AppDriver.step(column, "orderlayout");
        DragSortActivity sort = follow(column);
        ListView rows = sort.findViewById(R.id.dslvList);
        // The drag is simulated: a long click on row 0 starts it, and an ACTION_UP 5 px inside row
        // 1 drops it there. After that the adapter's first item must be 晨雾小夜曲.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        View second = rows.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        rows.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, second.getLeft() + 5, second.getTop() + 5, 0));
        assertEquals("晨雾小夜曲", ((ContentBean) rows.getAdapter().getItem(0)).getTitle());
        // Saving the order shows 调整顺序成功 and closes the sort screen; reopening column 2802 checks
        // that the order was kept.
        AppDriver.step(sort, "save");
        assertTrue(ShadowToast.showedToast("调整顺序成功"));
        assertTrue(sort.isFinishing());
        ScorelistActivity.start(host, "28", "小木鱼的原创小曲", "2802");
        List<String> ordered = rows(list(follow(host)));
        // -1 means not found. first < then also fails when the second title is missing, since then
        // stays -1.
        int first = -1, then = -1;
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).contains("晨雾小夜曲")) first = i;
            if (ordered.get(i).contains("纸飞机（简易版）")) then = i;
        }
        assertTrue(first >= 0 && first < then);
    }

    @Test
    public void theListScreensFilterByTagSortAndShowColumns() {
        AppDriver.LoginHost host = host();
        ScorelistListActivity.start(host, "27", "谱单", true);
        ScorelistListActivity lists = follow(host);
        List<String> hottest = rows(list(lists));
        // Only row index 1 is compared, first with the hottest order and then after the newest
        // step.
        assertTrue(hottest.get(1).contains("一级考级曲目"));
        AppDriver.step(lists, "newest");
        assertTrue(rows(list(lists)).get(1).contains("我的流行谱"));
        AppDriver.step(lists, "taglist#1");
        List<String> tagged = rows(list(lists));
        // Rows are joined with commas so one contains covers every row. The tagged list must
        // include 四级考级必练 and leave out 我的流行谱.
        assertTrue(String.join(",", tagged).contains("四级考级必练"));
        assertTrue(!String.join(",", tagged).contains("我的流行谱"));

        ScoreColumnListActivity.start(host, "28", "专栏", true);
        ScoreColumnListActivity columns = follow(host);
        assertTrue(anyRow(list(columns), "考级曲谱精讲专栏"));
        assertTrue(anyRow(list(columns), "小木鱼的原创小曲"));
    }
}
