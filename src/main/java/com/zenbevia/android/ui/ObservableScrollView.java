/*
 * A ScrollView that passes each scroll-position change to one optional listener, after the base
 * class has handled it. The listener receives the view itself with the new and old offsets.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollListener = null;
    public ObservableScrollView(Context context) {
        super(context);
    }
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The listener is optional; with none set, the view scrolls like a plain ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldX, oldY);
        }
    }
    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops forwarding.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        /**
         * x and y are the new scroll offsets, and oldX and oldY are the previous ones, as
         * View.onScrollChanged gives them.
         */
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX,
                        int oldY);
    }

}
