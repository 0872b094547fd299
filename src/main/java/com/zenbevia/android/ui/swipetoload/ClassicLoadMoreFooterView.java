/*
 * Footer view for a swipe-to-load list that switches its prompt text, progress bar and success
 * icon as the list is pulled up, loads, and finishes loading. The child views are looked up in
 * onFinishInflate, so the footer must be inflated from a layout that holds those ids before any
 * callback runs. onMove picks between the pull prompt and the release prompt by comparing the pull
 * distance with footerHeight.
 */
package com.zenbevia.android.ui.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.zenbevia.android.R;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private TextView loadMoreText;
    private ImageView successIcon;
    private ProgressBar progressBar;

    /**
     * Pull distance in pixels at which the prompt switches to the release text. It is read once
     * from a dimension resource in the constructor.
     */
    private int footerHeight;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadMoreText = (TextView) findViewById(R.id.tvLoadMore);
        successIcon = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Once isComplete is true, moves leave every view untouched, so the finished state stays
        // on screen.
        if (!isComplete) {
            successIcon.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // The footer is pulled upward, so only y at or below -footerHeight shows the release
            // prompt. With footerHeight 100, y = -120 gives 120 >= 100 and shows the release text,
            // while y = -60 keeps the pull prompt.
            if (-y >= footerHeight) {
                loadMoreText.setText("释放加载");
            } else {
                loadMoreText.setText("上拉加载更多");
            }
        }
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        loadMoreText.setText("加载更多");
        // Leaves the success icon as it was; the icon is hidden by moves and by d and e.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void d() {
        successIcon.setVisibility(GONE);
    }

    @Override
    public void e() {
        successIcon.setVisibility(GONE);
    }

    /**
     * Sets the same finished state as onComplete, but it is not an override, so it only runs when
     * called directly.
     */
    public void showLoadSuccess() {
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
        loadMoreText.setText("加载完成");
    }

    public void showLoading() {
        loadMoreText.setText("加载更多");
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Resets the footer to the idle pull prompt, with the progress bar and success icon both
     * hidden.
     */
    public void showPullHint() {
        loadMoreText.setText("上拉加载更多");
        successIcon.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
        loadMoreText.setText("加载完成");
    }
}
