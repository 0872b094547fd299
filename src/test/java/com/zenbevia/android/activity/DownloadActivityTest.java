/*
 * Downloads scores and a piece from their screens and checks the records in DownloadDao, looked up
 * by status and model id. It also checks the rows that DownloadActivity and DownloadingActivity
 * list. Each test builds a bare LoginHost and, except the locked-score case, logs in and runs
 * ModuleInitializer.init before downloading. score opens ScoreActivity by id and waits for its
 * content. rows flattens each adapter row's texts so a plain contains check can match any text in
 * the row.
 */
package com.zenbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.module.download.DownloadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** K1: a score downloaded from its screen shows in the downloads, opens from the files on disk, and is deleted; a locked score is refused. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest extends WithApiStandIn {

    private final AppDriver driver = new AppDriver(System.out);

    private <T extends Activity> T follow(Activity from) {
        return driver.open(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Each row's texts are joined with "|" into one string; rows come from getView with a null
     * recycled view, so all rows are read, not only visible ones.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join("|", AppDriver.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private ScoreActivity score(AppDriver.LoginHost host, String id) {
        ScoreActivity.startWithId(host, id);
        ScoreActivity score = follow(host);
        AppDriver.settle(500);
        return score;
    }

    @Test
    public void aDownloadedScoreShowsInTheDownloadsOpensFromDiskAndIsDeleted() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        init.ModuleInitializer.init(host); // as the home screen does on every start
        ScoreActivity score = score(host, "2901");
        AppDriver.step(score, "downloadlayout");
        AppDriver.settle(1500);
        // get(0) throws if no record exists for model 29 under that status, so this also asserts
        // that the download was recorded.
        DownloadDao.DownloadItem item = DownloadDao.queryItems(host, 3, "29").get(0);
        assertEquals("2901", item.getId());
        assertEquals(100, item.getProgress());
        // The record keeps its image paths as one comma-separated string; every file must exist
        // with a non-zero length.
        for (String path : item.getImages().split(",")) assertTrue(path, new File(path).length() > 0);
        assertEquals(1, server.requestCount("content", "detail"));

        DownloadActivity.launch(host, true);
        DownloadActivity downloads = follow(host);
        AppDriver.settle(500);
        ListView local = downloads.findViewById(R.id.locallist);
        assertTrue(rows(local).get(0).contains("月光下的湖畔（完整版）"));
        // Opening the first local row must show the score's two content views from the stored
        // files.
        AppDriver.step(downloads, "locallist#0");
        ScoreActivity offline = follow(downloads);
        AppDriver.settle(500);
        assertEquals(2, ((ViewGroup) offline.findViewById(R.id.contentlayout)).getChildCount());

        // Downloaded: the score's button asks, then deletes the row and its server record.
        ScoreActivity again = score(host, "2901");
        AppDriver.step(again, "downloadlayout");
        // For a score already downloaded, the button first asks; confirming removes the local
        // record and sends one content/model_content request.
        AppDriver.step(again, "sure");
        assertEquals(0, DownloadDao.queryItems(host, 3, "29").size());
        assertEquals(1, server.requestCount("content", "model_content"));
    }

    @Test
    public void aDownloadThatStoppedIsPausedRestartedOrDeletedFromTheDownloadingList() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        init.ModuleInitializer.init(host); // as the home screen does on every start
        // Off the network the downloads start and stop at once.
        shadowOf((android.net.ConnectivityManager) host.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppDriver.step(score(host, "2901"), "downloadlayout");
        AppDriver.step(score(host, "2902"), "downloadlayout");
        assertEquals(2, DownloadDao.queryItems(host, 2, "29").size());

        DownloadActivity.launch(host, true);
        DownloadActivity downloads = follow(host);
        AppDriver.step(downloads, "downloaddinglayout");
        DownloadingActivity downloading = follow(downloads);
        ListView rows = downloading.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        // The test does not rely on row order, so the index of 2901 is found by its title.
        int first = rows(rows).get(0).contains("月光下的湖畔") ? 0 : 1;

        // A running row pauses; a paused row restarts (the score is free) and finishes once online.
        AppDriver.step(downloading, "listview#" + first);
        // The first tap moves 2901 to status 1, and its row shows the paused text.
        assertEquals(1, DownloadDao.queryStatus(host, "2901", "29"));
        assertTrue(rows(rows).get(first).contains("已暂停，点击继续下载"));
        AppDriver.connectWifi();
        // After Wi-Fi connects, a second tap restarts it; once it finishes it leaves this list,
        // which leaves one row.
        AppDriver.step(downloading, "listview#" + first);
        AppDriver.settle(1500);
        assertEquals(3, DownloadDao.queryStatus(host, "2901", "29"));
        assertEquals(1, rows.getAdapter().getCount());

        // The other row's delete button removes it.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        AppDriver.settle(500);
        assertEquals(0, DownloadDao.queryStatus(host, "2902", "29"));
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void aPieceDownloadedFromThePlayerPlaysFromItsFile() {
        AppDriver.logIn("小木鱼", "test1234");
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        init.ModuleInitializer.init(host); // as the home screen does on every start
        Activity list = driver.open(new android.content.Intent(host, SonglistActivity.class)
                .putExtra("modelid", "24").putExtra("id", "2401").putExtra("title", "睡前放松钢琴曲"));
        AppDriver.settle(1000);
        // The second row of the piece list opens the player, and the name check waits until it
        // shows the piece.
        AppDriver.step(list, "swipe_target#1");
        MusicShowActivity show = driver.open(driver.nextStarted());
        TextView name = show.findViewById(R.id.name);
        AppDriver.waitFor(() -> "月光下的湖畔".equals(name.getText().toString()));
        AppDriver.step(show, "downloadlayout");
        // The test waits for the piece's record under model 21 to reach status 3; findLocalPath
        // must then give a non-empty file.
        AppDriver.waitFor(() -> DownloadDao.queryStatus(host, "2101", "21") == 3);
        assertEquals(3, DownloadDao.queryStatus(host, "2101", "21"));
        String file = com.zenbevia.android.moudle.music.MusicPlayer.findLocalPath(host, "2101");
        assertTrue(file, file != null && new File(file).length() > 0);

        // With false, the local list shows the downloaded piece rather than scores.
        DownloadActivity.launch(host, false);
        DownloadActivity downloads = follow(host);
        assertTrue(rows(downloads.findViewById(R.id.locallist)).get(0).contains("月光下的湖畔"));
    }

    @Test
    public void aLockedScoreIsNotDownloaded() {
        // This test does not log in; score 2906 refuses the download with the locked_download
        // string and leaves no record, status 0.
        AppDriver.LoginHost host = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        ScoreActivity locked = score(host, "2906");
        AppDriver.step(locked, "downloadlayout");
        assertEquals(locked.getString(R.string.locked_download), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DownloadDao.queryStatus(host, "2906", "29"));
    }
}
