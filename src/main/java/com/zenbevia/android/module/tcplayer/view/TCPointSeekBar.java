/*
 * Draws a progress bar between two thumb-radius insets and turns touches into progress. setMax and
 * setProgress change state without notifying and then redraw. A drag goes through onTouchEvent to
 * trackTo, which maps x to a value and notifies only on change, so the listener sees
 * onSeekStarted, then progress changes with fromUser true, then onSeekStopped.
 */
package com.zenbevia.android.module.tcplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Thin playback seek bar: track, played part and a round thumb. Dragging reports start, progress
 * changes and stop to the listener.
 */
public class TCPointSeekBar extends View {

    public interface SeekBarListener {
        void onSeekProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser);

        void onSeekStarted(TCPointSeekBar seekBar);

        void onSeekStopped(TCPointSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;
    private int max = 100;
    private int progress;
    private SeekBarListener listener;

    public TCPointSeekBar(Context context) {
        this(context, null);
    }

    public TCPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 7 * density;
        trackHeight = 2 * density;
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max and redrawn without calling the listener; with max 0 it becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height wraps the thumb diameter plus vertical padding, within the parent's spec; width
        // is just the spec size.
        int height = resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * Track ends are inset by the thumb radius so the thumb stays whole at 0 and at max.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = left();
        float right = right();
        // Example: width 200 px, no padding and density 2 give left 14 and right 186, so progress
        // 50 of 100 puts the thumb at x 100; max 0 leaves it at the left end.
        float x = max > 0 ? left + (right - left) * progress / max : left;
        // Full track first, then the played part, then the thumb, so each paints over the one
        // before.
        paint.setColor(0x66ffffff);
        canvas.drawRect(left, cy - trackHeight / 2, right, cy + trackHeight / 2, paint);
        paint.setColor(0xfffd5c5a);
        canvas.drawRect(left, cy - trackHeight / 2, x, cy + trackHeight / 2, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(x, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or with no range, the bar takes no gesture, so no listener calls happen.
        if (!isEnabled() || max <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps parents from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onSeekStarted(this);
                }
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied before onSeekStopped, so the listener reads the
                // final progress there.
                trackTo(event.getX());
                if (listener != null) {
                    listener.onSeekStopped(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTo(float x) {
        float left = left();
        float right = right();
        // A view narrower than the thumb gives ratio 0. Otherwise the ratio is clamped to 0..1 and
        // rounded: left 14, right 186 and x 57 give 0.25, so 25 of max 100.
        float ratio = right > left ? (x - left) / (right - left) : 0;
        int value = Math.round(Math.max(0f, Math.min(1f, ratio)) * max);
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onSeekProgressChanged(this, progress, true);
            }
        }
    }
}
