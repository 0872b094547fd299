/*
 * A SwipeToLoadLayout that reports changes of its own scroll position to a single optional
 * SwipeScrollListener, after the superclass handler has run, passing itself with the new and old
 * offsets.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class ObservableSwipeLayout extends SwipeToLoadLayout {
    private SwipeScrollListener scrollListener = null;
    public ObservableSwipeLayout(Context context) {
        super(context);
    }
    public ObservableSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ObservableSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // No listener means no callback, and the layout keeps its normal swipe behaviour.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldX, oldY);
        }
    }
    /**
     * Holds one listener only; a new call replaces the old one, and null turns reporting off.
     */
    public void setScrollViewListener(SwipeScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public interface SwipeScrollListener {
        void onScrolled(ObservableSwipeLayout scrollView, int x, int y, int oldX,
                        int oldY);
    }

}
