/* Stand-in for SwipeToLoadLayout's footer base (com.aspsine.swipetoloadlayout): a FrameLayout told of each pull step. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeLoadMoreFooterLayout extends SwipeEdgeLayout implements b_2 {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Loading more
    @Override
    public void c() {
    }
}
