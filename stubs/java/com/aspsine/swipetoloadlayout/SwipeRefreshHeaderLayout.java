/* Stand-in for SwipeToLoadLayout's header base (com.aspsine.swipetoloadlayout): a FrameLayout told of each pull step. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshHeaderLayout extends FrameLayout implements c_2 {

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Pull started
    public void b() {
    }

    @Override
    public void onRefresh() {
    }

    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    // Released
    public void d() {
    }

    public void onComplete() {
    }

    // Back at rest
    public void e() {
    }
}
