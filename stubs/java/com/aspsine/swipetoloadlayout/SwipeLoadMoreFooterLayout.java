/* Stand-in for SwipeToLoadLayout's footer base (com.aspsine.swipetoloadlayout): a FrameLayout told of each pull step. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout implements b_2 {

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Pull started
    public void b() {
    }

    // Loading more
    @Override
    public void c() {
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
