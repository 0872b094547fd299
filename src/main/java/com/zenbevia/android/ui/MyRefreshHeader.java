package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh header of the search index page (the header child of its SmartRefreshLayout):
 * a spinner. Each time the layout moves it, the move listener gets how far the header is pulled
 * into view, in pixels.
 */
public class MyRefreshHeader extends FrameLayout {

    public interface MyRefreshHeaderMoveListener {
        void onMove(int move);
    }

    /** Look of the header; RefreshHeaderUtils takes one. */
    public enum RefreshHeaderStyle {
    }

    private MyRefreshHeaderMoveListener movingListener;
    private int lastMove = -1;

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ProgressBar progressBar = new ProgressBar(context);
        LayoutParams params = new LayoutParams((int) (28 * density), (int) (28 * density), Gravity.CENTER);
        params.setMargins(0, (int) (14 * density), 0, (int) (14 * density));
        addView(progressBar, params);
    }

    public void setMovingListener(MyRefreshHeaderMoveListener listener) {
        this.movingListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int parentTop = getParent() instanceof View
                ? ((View) getParent()).getPaddingTop() : 0;
        int move = Math.max(0, bottom - parentTop);
        if (move != lastMove) {
            lastMove = move;
            if (movingListener != null) {
                movingListener.onMove(move);
            }
        }
    }
}
