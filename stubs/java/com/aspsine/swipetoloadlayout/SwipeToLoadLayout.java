/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): holds a header, a target and a
 * footer; pulling the target down past the header height refreshes, pulling it up past the footer
 * height loads more. setRefreshing / setLoadingMore(true) start and (false) finish. Only the
 * members this app calls.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;

    private View header;
    private View target;
    private View footer;
    private c_2 refreshListener;
    private b_2 loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int offset;
    private float downY;
    private int dragging; // 0 none, 1 down (refresh), -1 up (load more)
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /**
     * The library finds the header, target and footer by these three ids alone. This stub also
     * takes a header or footer by its class and the first other child as the target, and it
     * repeats the lookup each time a child is added or removed.
     */
    private void findChildren() {
        int headerId = idOf("swipe_refresh_header");
        int targetId = idOf("swipe_target");
        int footerId = idOf("swipe_load_more_footer");
        header = null;
        target = null;
        footer = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id != NO_ID && id == headerId || header == null && child instanceof SwipeRefreshHeaderLayout) {
                header = child;
            } else if (id != NO_ID && id == footerId || footer == null && child instanceof SwipeLoadMoreFooterLayout) {
                footer = child;
            } else if (target == null || id != NO_ID && id == targetId) {
                target = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View edge : new View[]{header, footer}) {
            if (edge != null) {
                measureChild(edge, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (target != null) {
            target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
        }
        if (header != null) {
            int bottom = top + Math.max(offset, 0);
            header.layout(left, bottom - header.getMeasuredHeight(), left + header.getMeasuredWidth(), bottom);
        }
        if (footer != null) {
            int ftop = getHeight() - getPaddingBottom() + Math.min(offset, 0);
            footer.layout(left, ftop, left + footer.getMeasuredWidth(), ftop + footer.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getMeasuredHeight();
    }

    /**
     * Here onMove always gets isComplete and automatic as false. The library sets these flags when
     * the layout scrolls on its own, such as after a release or from setRefreshing.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        if (offset >= 0 && header instanceof SwipeRefreshHeaderLayout) {
            ((SwipeRefreshHeaderLayout) header).onMove(offset, false, false);
        }
        if (offset <= 0 && footer instanceof SwipeLoadMoreFooterLayout) {
            ((SwipeLoadMoreFooterLayout) footer).onMove(offset, false, false);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore || target == null) {
            return false;
        }
        // Only the first pointer is read here. The library also lets a second pointer take over
        // the drag.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshEnabled && refreshListener != null && !target.canScrollVertically(-1)) {
                    startDrag(1);
                } else if (dy < -touchSlop && loadMoreEnabled && loadMoreListener != null && !target.canScrollVertically(1)) {
                    startDrag(-1);
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    private void startDrag(int direction) {
        dragging = direction;
        if (direction > 0 && header instanceof SwipeRefreshHeaderLayout) {
            ((SwipeRefreshHeaderLayout) header).b();
        } else if (direction < 0 && footer instanceof SwipeLoadMoreFooterLayout) {
            ((SwipeLoadMoreFooterLayout) footer).b();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !refreshing && !loadingMore;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int move = (int) ((ev.getY() - downY) * DRAG_RATE);
                moveTo(dragging > 0 ? Math.max(move, 0) : Math.min(move, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragging;
                dragging = 0;
                release(direction, ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(int direction, boolean up) {
        if (direction > 0) {
            if (header instanceof SwipeRefreshHeaderLayout) {
                ((SwipeRefreshHeaderLayout) header).d();
            }
            if (up && offset >= headerHeight()) {
                setRefreshing(true);
                return;
            }
        } else {
            if (footer instanceof SwipeLoadMoreFooterLayout) {
                ((SwipeLoadMoreFooterLayout) footer).d();
            }
            if (up && -offset >= footerHeight()) {
                setLoadingMore(true);
                return;
            }
        }
        reset();
    }

    private void reset() {
        offset = 0;
        requestLayout();
        if (header instanceof SwipeRefreshHeaderLayout) {
            ((SwipeRefreshHeaderLayout) header).e();
        }
        if (footer instanceof SwipeLoadMoreFooterLayout) {
            ((SwipeLoadMoreFooterLayout) footer).e();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (this.refreshing || !refreshEnabled) {
                return;
            }
            this.refreshing = true;
            // The offset jumps straight to the header height here. The library scrolls there over
            // a set duration before it runs the refresh callbacks.
            moveTo(headerHeight());
            if (header instanceof SwipeRefreshHeaderLayout) {
                ((SwipeRefreshHeaderLayout) header).onRefresh();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (this.refreshing) {
            this.refreshing = false;
            if (header instanceof SwipeRefreshHeaderLayout) {
                ((SwipeRefreshHeaderLayout) header).onComplete();
            }
            // The header goes back to rest at once. The library waits a short complete delay and
            // then scrolls the header back.
            reset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (this.loadingMore || !loadMoreEnabled) {
                return;
            }
            this.loadingMore = true;
            // The footer is shown and hidden at once here, as the header is, while the library
            // scrolls it in and out.
            moveTo(-footerHeight());
            if (footer instanceof SwipeLoadMoreFooterLayout) {
                ((SwipeLoadMoreFooterLayout) footer).c();
            }
            if (loadMoreListener != null) {
                loadMoreListener.c();
            }
        } else if (this.loadingMore) {
            this.loadingMore = false;
            if (footer instanceof SwipeLoadMoreFooterLayout) {
                ((SwipeLoadMoreFooterLayout) footer).onComplete();
            }
            reset();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    // isLoadingMore
    public boolean t() {
        return loadingMore;
    }

    // isRefreshing
    public boolean v() {
        return refreshing;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(c_2 listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(b_2 listener) {
        loadMoreListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
