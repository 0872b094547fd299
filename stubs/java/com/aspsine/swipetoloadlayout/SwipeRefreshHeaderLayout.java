/* Stand-in for SwipeToLoadLayout's header base (com.aspsine.swipetoloadlayout): a FrameLayout told of each pull step. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshHeaderLayout extends SwipeEdgeLayout implements c_2 {

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh() {
    }
}
