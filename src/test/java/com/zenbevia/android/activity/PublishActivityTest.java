package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.dynamic.DynamicBean;
import com.zenbevia.android.moudle.share.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import start.AppDriver;
import start.WithApiStandIn;

/** Publishing (H4): a post with text and two pictures shows first in the feed; an empty post is refused; sharing a song to the feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends WithApiStandIn {

    /**
     * Fills a 40×40 bitmap with one colour and writes it as a PNG at quality 100 into the cache
     * directory, returning the absolute path so the publish page gets a real file. Reusing a name
     * overwrites the earlier file.
     */
    private static String picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The first post of the user's own feed. */
    private static DynamicBean newestOwnPost(AppDriver driver) {
        MyDynamicActivity mine = driver.open(new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class));
        // The wait ends once the layout exists and its refresh has stopped, so the adapter holds
        // the loaded feed; the first post then sits at index getHeaderViewsCount, not at 0.
        AppDriver.waitFor(() -> mine.findViewById(R.id.swip_to_load) != null
                && !((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) mine.findViewById(R.id.swip_to_load)).isRefreshing());
        ListView list = mine.findViewById(R.id.swipe_target);
        return (DynamicBean) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    @Test
    public void aPostWithTextAndTwoPicturesShowsFirstAndAnEmptyOneIsRefused() throws Exception {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        PublishActivity empty = driver.open(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class));
        // With no text and no pictures, save is refused with this toast.
        AppDriver.step(empty, "save");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ArrayList<String> pics = new ArrayList<>();
        pics.add(picture("a.png", Color.RED));
        pics.add(picture("b.png", Color.BLUE));
        PublishActivity publish = driver.open(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("pics", pics));
        AppDriver.settle(800);
        AppDriver.step(publish, "input=今天弹完了《雨后的石板路》");
        AppDriver.step(publish, "save");
        // The wait holds until the page finishes after save. The server must then have seen two
        // oss_sign upload requests, one for each picture.
        AppDriver.waitFor(publish::isFinishing);
        assertTrue(publish.isFinishing());
        assertEquals(2, server.requestCount("upload", "oss_sign"));

        DynamicBean post = newestOwnPost(driver);
        assertEquals("今天弹完了《雨后的石板路》", post.getContent());
        assertEquals(2, post.getData().getPic().size());
    }

    @Test
    public void aSongIsSharedToTheFeed() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver driver = new AppDriver(System.out);
        ShareHelper.ShareContent song = new ShareHelper.ShareContent(server.baseUrl() + "music/2101.html", null, "月光下的湖畔", "钢琴曲");
        SharetoDynamicActivity share = driver.open(new Intent(RuntimeEnvironment.getApplication(), SharetoDynamicActivity.class).putExtra("share", song));
        assertTrue(AppDriver.texts(share.getWindow().getDecorView()).contains("月光下的湖畔"));
        AppDriver.step(share, "input=睡前必听");
        AppDriver.step(share, "publish");
        AppDriver.waitFor(share::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        DynamicBean post = newestOwnPost(driver);
        // The song comes back as a post of type share_zhengqu, with the typed note as its content
        // and 2101 as its data id.
        assertEquals("share_zhengqu", post.getType());
        assertEquals("睡前必听", post.getContent());
        assertEquals("2101", post.getData().getId());

        // Opened without a shared item, the page closes.
        assertTrue(driver.open(new Intent(RuntimeEnvironment.getApplication(), SharetoDynamicActivity.class)).isFinishing());
    }
}
