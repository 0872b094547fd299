/*
 * Lets the user drag an activity's whole content to the right to close it. The constructor moves
 * the decor view's first child into this layout and puts the layout in its place.
 * onInterceptTouchEvent claims a gesture once it becomes a clear rightward drag. onTouchEvent then
 * moves the content with the finger, and on release either animates it off and finishes the
 * activity or animates it back; both handlers measure from the shared downX.
 */
package com.zenbevia.android.ui.slidelayout;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that it can be slid away to the right: dragging it further than
 * a third of the width and letting go finishes the activity; a shorter drag slides it back.
 * Created after setContentView, it moves the content into itself.
 */
public class SlideLayout extends FrameLayout {

    private final Activity activity;
    private final int touchSlop;
    private View content;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlideLayout(Activity activity) {
        this(activity, null);
    }

    public SlideLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // With an empty decor view nothing is moved and content stays null, so onTouchEvent
        // declines every event.
        if (decor.getChildCount() > 0) {
            content = decor.getChildAt(0);
            decor.removeView(content);
            addView(content);
            // Added only after the content has left the decor view, so the content now has this
            // layout as its one parent.
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // Claims only a rightward move past the slop that is more than twice as wide as it
                // is tall: dx 30 and dy 10 with a slop of 24 passes (30 > 24, 30 > 20), but dx 30
                // and dy 20 does not.
                if (dx > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // False on down lets children get their taps; once this returns true, the rest of the
        // gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // downX still holds the position recorded during interception, so the content
                // follows the full finger travel; clamped at 0 so it never moves left.
                content.setTranslationX(Math.max(0, event.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release past a third of the width finishes: on a 1080-pixel-wide layout the
                // content must be more than 360 pixels over.
                if (content.getTranslationX() > getWidth() / 3f) {
                    content.animate().translationX(getWidth()).setDuration(200)
                            .withEndAction(() -> {
                                activity.finish();
                                // No window animation, since the content has already slid off
                                // screen.
                                activity.overridePendingTransition(0, 0);
                            }).start();
                } else {
                    content.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
