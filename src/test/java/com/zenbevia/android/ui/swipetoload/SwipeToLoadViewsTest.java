/*
 * Drives the classic load-more footer and the Twitter-style refresh header through a pull without
 * inflating a layout. Each test builds the child views that the footer or header looks up by id,
 * then calls onFinishInflate by hand because no inflater runs. It then feeds onMove offsets around
 * the view's height resource and checks the hint text and which icons show. The footer is pulled
 * with negative offsets and the header with positive ones.
 */
package com.zenbevia.android.ui.swipetoload;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull hints of a list's footer and header as the swipe layout moves them: pull, release, load, done. */
@RunWith(RobolectricTestRunner.class)
public class SwipeToLoadViewsTest {

    /**
     * One Robolectric application context, used by withViews to build children and by the tests to
     * read dimension resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The views a layout gives the footer or header. */
    private <T extends ViewGroup> T withViews(T edge, int... ids) {
        for (int id : ids) {
            // The two text ids get a TextView so that text() can cast them, the progress bar id
            // gets a ProgressBar, and every other id (arrow, success icon) gets an ImageView.
            View child = id == R.id.tvLoadMore || id == R.id.tvRefresh ? new TextView(context)
                    : id == R.id.progressbar ? new ProgressBar(context) : new ImageView(context);
            child.setId(id);
            edge.addView(child);
        }
        return edge;
    }

    private static String text(View edge, int id) {
        return ((TextView) edge.findViewById(id)).getText().toString();
    }

    @Test
    public void theFooterAsksToReleaseOncePulledItsHeightAndShowsTheLoad() {
        ClassicLoadMoreFooterView footer = withViews(new ClassicLoadMoreFooterView(context), R.id.tvLoadMore, R.id.ivSuccess, R.id.progressbar);
        footer.onFinishInflate();
        int height = context.getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
        // One pixel short of the footer height (for example -height + 1) keeps the pull hint, and
        // exactly -height switches to the release hint, so the footer's threshold is reached at
        // its full height.
        footer.onMove(-height + 1, false, false);
        assertEquals("上拉加载更多", text(footer, R.id.tvLoadMore));
        footer.onMove(-height, false, false);
        assertEquals("释放加载", text(footer, R.id.tvLoadMore));
        footer.c();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.progressbar).getVisibility());
        footer.onComplete();
        assertEquals("加载完成", text(footer, R.id.tvLoadMore));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ivSuccess).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void theHeaderAsksToReleasePastItsHeightAndShowsTheRefresh() {
        TwitterRefreshHeaderView header = withViews(new TwitterRefreshHeaderView(context), R.id.tvRefresh, R.id.ivArrow, R.id.ivSuccess, R.id.progressbar);
        header.onFinishInflate();
        int height = context.getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);
        // The header is checked one pixel past its height and then one pixel under it, so this
        // test does not fix which hint shows at exactly its height.
        header.onMove(height + 1, false, false);
        assertEquals("释放刷新", text(header, R.id.tvRefresh));
        header.onMove(height - 1, false, false);
        assertEquals("下拉刷新", text(header, R.id.tvRefresh));
        header.onRefresh();
        assertEquals("正在刷新", text(header, R.id.tvRefresh));
        assertEquals(View.GONE, header.findViewById(R.id.ivArrow).getVisibility());
        header.onComplete();
        assertEquals("刷新完成", text(header, R.id.tvRefresh));
        assertEquals(View.VISIBLE, header.findViewById(R.id.ivSuccess).getVisibility());
    }
}
