/* Part of the SwipeToLoadLayout stand-in (com.aspsine.swipetoloadlayout): the base its header and
   footer share, a FrameLayout told of each pull step. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

abstract class SwipeEdgeLayout extends FrameLayout {

    SwipeEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Pull started
    public void b() {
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
