/*
 * Footer view for a swipe-to-load list that updates its prompt text, progress bar and success icon
 * through pulling, loading and completion. It also forwards each move to an optional listener of
 * the header's type. Child views are found in onFinishInflate, which must run before any callback
 * touches them. The text switch in onMove compares the upward pull with footerHeight.
 */
package com.zenbevia.android.ui.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.zenbevia.android.R;

public class HqLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private TextView loadMoreText;
    private ImageView successIcon;
    private ProgressBar progressBar;

    /**
     * Reuses the classic footer's height dimension as the release threshold in pixels.
     */
    private int footerHeight;

    public HqLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public HqLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HqLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The listener is notified of every move, including moves after completion, before the
        // footer updates its own views. A null listener just skips forwarding.
        if(moveListener != null){
            moveListener.onMove(y, isComplete, automatic);
        }
        if (!isComplete) {
            successIcon.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // y is negative for an upward pull. With footerHeight 100, y = -100 already reaches
            // the release text, and y = -99 keeps the pull prompt.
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
     * Hides the progress bar and shows the success icon together with the completion text.
     */
    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
        loadMoreText.setText("加载完成");
    }

    // The footer reports moves through the header's listener type.
    HqRefreshHeaderView.HeaderMoveListener moveListener;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnMoveListener(HqRefreshHeaderView.HeaderMoveListener listener){
        this.moveListener = listener;
    }

    public interface FooterMoveListener{

        void onMove(int y, boolean isComplete, boolean automatic);
    }
}
