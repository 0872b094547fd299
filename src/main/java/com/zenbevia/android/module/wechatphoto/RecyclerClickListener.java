/*
 * Turns touch events on a RecyclerView into item click and long-press callbacks. Each event passes
 * through a GestureDetectorCompat, and the gesture's coordinates are mapped to the child view
 * under them. Subclasses implement onItemClick and onItemLongClick. A gesture over empty space
 * calls neither.
 */
package com.zenbevia.android.module.wechatphoto;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
* recyclerview长按及点击listener
*/
public abstract class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector uses the RecyclerView's context and the inner callback, which resolves
        // children through the same recyclerView field.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureCallback());
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only watches. Returning false never claims the event, so scrolling and the
        // children's own touch handling carry on.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class GestureCallback extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // The coordinates are relative to the RecyclerView, which is what findChildViewUnder
            // expects.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (null != child) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongClick(vh);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (null != child) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemClick(vh);
            }
            // true tells the detector the tap was handled, whether or not a child was hit.
            return true;
        }
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);

}
