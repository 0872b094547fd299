/*
 * Pull-to-refresh header that steps an icon through ten drawable frames as the list is pulled
 * down, shows a progress bar while refreshing, and brings the icon back when done. onMove picks
 * the frame from how far the pull has passed the icon's centred offset and sets the prompt by
 * comparing y with headerHeight. Each move is also forwarded to an optional HeaderMoveListener.
 * Views are found in onFinishInflate, which must run before any callback.
 */
package com.zenbevia.android.ui.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.zenbevia.android.R;

public class HqRefreshHeaderView extends SwipeRefreshHeaderLayout {

    private TextView warnText;
    private ImageView iconView;
    private ProgressBar progressBar;

    /**
     * Frames in display order; onMove maps the pull distance linearly onto indices 0 to 9.
     */
    private int[] frameIds = new int[]{
            R.drawable.a,
            R.drawable.b,
            R.drawable.c,
            R.drawable.d,
            R.drawable.e,
            R.drawable.f,
            R.drawable.g,
            R.drawable.h,
            R.drawable.i,
            R.drawable.j
    };

    /**
     * Pixel height from the p80 dimension, used both as the release threshold and as the end of
     * the frame range.
     */
    private int headerHeight;

    public HqRefreshHeaderView(Context context) {
        this(context, null);
    }

    public HqRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HqRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.p80);
    }

    @Override
    public void b() {

    }

    @Override
    public void onRefresh() {
        warnText.setText("正在刷新");
        progressBar.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // These run on every move, even after completion, so any move brings the icon back in
        // place of the progress bar.
        progressBar.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        if(moveListener != null){
            moveListener.onMove(y, isComplete, automatic);
        }
        if (!isComplete) {
            // Frames start once y passes the offset at which the icon would sit vertically
            // centred. For example, headerHeight 240 with an 80 px icon gives a minIconY of 80.
            int minIconY = (headerHeight - iconView.getHeight()) / 2;
            if (y > minIconY) {
                // The remaining 160 px are split by integer division into ten steps of 16 px. So y
                // = 120 gives (120 - 80) / 16 = 2, and y = 250 gives 10, which is clamped to the
                // last frame, 9.
                int diffHeight = headerHeight - minIconY;
                int difference = (diffHeight / frameIds.length);
                int frameIndex = (y - minIconY) / difference;
                if (frameIndex >= frameIds.length) frameIndex = frameIds.length - 1;
                iconView.setImageResource(frameIds[frameIndex]);
            }
            // When y equals headerHeight, neither branch matches, so the previous prompt stays.
            if (y > headerHeight) {
                warnText.setText("松开刷新");
            } else if (y < headerHeight) {
                warnText.setText("下拉刷新");
            }
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void e() {
        // Swaps back from the progress bar to the icon without changing the text.
        progressBar.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        warnText = (TextView) findViewById(R.id.warn);
        // Gives the warn text new wrap-content params in both directions, which drops any size or
        // margins set in the layout XML.
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        warnText.setLayoutParams(layoutParams);
        iconView = (ImageView) findViewById(R.id.icon);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void onComplete() {
        warnText.setText("刷新完成");
        progressBar.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * Optional observer; while it is null, moves are not forwarded.
     */
    HeaderMoveListener moveListener;

    public void setOnMoveListener(HeaderMoveListener listener){
        this.moveListener = listener;
    }

    public interface HeaderMoveListener{

        void onMove(int y, boolean isComplete, boolean automatic);
    }

}
