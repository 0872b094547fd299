/*
 * Exit-animation callback holding the bar it hides; clearing hiding lets the next setShownAnimated
 * call animate again instead of cancelling.
 */
package com.zenbevia.android.ui.self.live.land;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bottom bar once its exit animation has ended.
 */
class HideAnimationListener extends LiveBottomBar.NoOpAnimationListener {

    final LiveBottomBar bar;

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        bar.setVisibility(View.GONE);
        bar.hiding = false;
    }

    HideAnimationListener(LiveBottomBar bar) {
        // The superclass is an inner class, so it needs the enclosing bar.
        bar.super();
        this.bar = bar;
    }
}
