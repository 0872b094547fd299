/*
 * A ScrollView that forwards each scroll position change to one optional listener, after the
 * normal ScrollView handling. The four constructors only pass through to ScrollView.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves like a plain ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l,t,oldl,oldt);
        }
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * An overload that takes ScrollListener, separate from the platform's
     * View.setOnScrollChangeListener; a later call replaces the listener and null removes it.
     */
    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }
}
