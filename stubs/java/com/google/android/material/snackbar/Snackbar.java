/* Stand-in for Material Snackbar (com.google.android.material.snackbar.Snackbar): a short message bar
 * added at the bottom of the nearest FrameLayout above the given view (the activity content), removed
 * again after its duration; a new one replaces the one showing. */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static WeakReference<Snackbar> sCurrent;

    private final ViewGroup mParent;
    private final TextView mView;
    private final int mDuration;
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        int pad = (int) (14 * density);
        mView.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        mView.setBackgroundColor(0xFF323232);
        mView.setTextColor(Color.WHITE);
        mView.setMaxLines(2);
        mView.setText(text);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /**
     * Skips the CoordinatorLayout that the library looks for first, so the bar goes into the
     * content FrameLayout or, failing that, the outermost FrameLayout above the view.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    /**
     * Adds the view at once with no slide animation, unlike the library, and the timeout starts
     * from this call rather than after the bar has animated in.
     */
    public void show() {
        Snackbar previous = sCurrent != null ? sCurrent.get() : null;
        if (previous != null && previous != this) {
            previous.dismiss();
        }
        sCurrent = new WeakReference<>(this);
        if (mView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mParent.addView(mView, lp);
        }
        mView.removeCallbacks(mDismiss);
        if (mDuration != LENGTH_INDEFINITE) {
            long ms = mDuration == LENGTH_SHORT ? 1500 : mDuration == LENGTH_LONG ? 2750 : mDuration;
            mView.postDelayed(mDismiss, ms);
        }
    }

    public void dismiss() {
        mView.removeCallbacks(mDismiss);
        if (mView.getParent() == mParent) {
            mParent.removeView(mView);
        }
        if (sCurrent != null && sCurrent.get() == this) {
            sCurrent = null;
        }
    }
}
