/*
 * Stand-in for Banner (com.youth.banner): shows one image at a time, each loaded through the
 * loader given to y(); swiping or auto-play moves to the next page, dots mark the current one, and
 * a tap reports the page position to the listener. Only the members this app calls.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import listener.OnBannerClickListener;
import loader.BannerImageLoader;

public class Banner extends FrameLayout {
    private static final int DELAY_MS = 2000;

    private final ImageView imageView;
    private final List<Object> images = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BannerImageLoader imageLoader;
    private OnBannerClickListener listener;
    private int style = 1;
    private int indicatorGravity = 6;
    private int current;
    private boolean autoPlay = true;
    private boolean started;
    private float downX;
    private final int touchSlop;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                show(current + 1);
                postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    // setImageLoader
    public Banner y(BannerImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    // setBannerStyle: 0 hides the dots
    public Banner t(int bannerStyle) {
        style = bannerStyle;
        return this;
    }

    // setBannerAnimation
    public Banner s(int transformer) {
        // The transformer is ignored and no page animation ever plays, unlike the real Banner,
        // which applies it to its pager.
        return this;
    }

    // setIndicatorGravity: 5 left, 6 centre, 7 right
    public Banner A(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    // setOnBannerListener
    public Banner D(OnBannerClickListener l) {
        listener = l;
        return this;
    }

    // setImages
    public Banner z(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    // start: shows the first page and begins auto-play
    public Banner H() {
        started = true;
        current = 0;
        show(0);
        restart();
        return this;
    }

    // startAutoPlay
    public void I() {
        autoPlay = true;
        restart();
    }

    // stopAutoPlay
    public void J() {
        autoPlay = false;
        removeCallbacks(next);
    }

    private void restart() {
        removeCallbacks(next);
        if (started && autoPlay && images.size() > 1) {
            postDelayed(next, DELAY_MS);
        }
    }

    private void show(int position) {
        if (images.isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        // The image is swapped at once, with no slide between pages as in the real Banner's pager;
        // the double modulo wraps both ways, so with 3 images position -1 gives (-1 % 3 + 3) % 3 =
        // 2 and position 3 gives 0.
        current = (position % images.size() + images.size()) % images.size();
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), images.get(current), imageView);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                removeCallbacks(next);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    show(dx < 0 ? current + 1 : current - 1);
                } else if (listener != null && !images.isEmpty()) {
                    listener.onItemClick(current);
                }
                restart();
                return true;
            case MotionEvent.ACTION_CANCEL:
                restart();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = images.size();
        if (style == 0 || count < 2) {
            return;
        }
        float r = 3 * getResources().getDisplayMetrics().density;
        float gap = 4 * r;
        float total = gap * (count - 1);
        float x;
        int horizontal = indicatorGravity == 5 ? Gravity.LEFT : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER;
        if (horizontal == Gravity.LEFT) {
            x = gap;
        } else if (horizontal == Gravity.RIGHT) {
            x = getWidth() - gap - total;
        } else {
            x = (getWidth() - total) / 2f;
        }
        float y = getHeight() - gap;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x + i * gap, y, r, dotPaint);
        }
    }
}
