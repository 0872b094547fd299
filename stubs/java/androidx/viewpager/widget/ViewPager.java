/* Stand-in for AndroidX ViewPager (androidx.viewpager.widget.ViewPager): a ViewGroup that shows the
 * pages of a PagerAdapter side by side, keeps the current page and one page on each side
 * instantiated, lays each page out at position * width and scrolls to the current one (by
 * setCurrentItem or a horizontal swipe), reporting to its OnPageChangeListeners; a new adapter is
 * reported to its OnAdapterChangeListeners. The Scroller used
 * for animated page changes is the declared field "j", which this app replaces by reflection. */
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Has none of AndroidX ViewPager's decor views, page transformers, edge glow, fake drags or saved
 * state.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Fixed at one page on each side, since this stub has no setOffscreenPageLimit, unlike
     * AndroidX, where callers can raise it.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600;

    private static final Interpolator QUINTIC = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private PagerObserver mObserver;
    private int mCurItem;
    private Scroller j;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnPageChangeListener mOnPageChangeListener;
    private List<OnPageChangeListener> mOnPageChangeListeners;
    private final List<OnAdapterChangeListener> mAdapterChangeListeners = new ArrayList<>();
    private boolean mPopulating;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private boolean mIsBeingDragged;
    private float mLastMotionX;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private VelocityTracker mVelocityTracker;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (j.isFinished() || !j.computeScrollOffset()) {
                completeScroll();
                return;
            }
            scrollTo(j.getCurrX(), 0);
            pageScrolled(j.getCurrX());
            postOnAnimation(this);
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setFocusable(true);
        j = new Scroller(context, QUINTIC);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private class PagerObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = mAdapter;
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllPageViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            if (mObserver == null) {
                mObserver = new PagerObserver();
            }
            mAdapter.setViewPagerObserver(mObserver);
            populate();
        }
        requestLayout();
        for (OnAdapterChangeListener listener : new ArrayList<>(mAdapterChangeListeners)) {
            listener.onAdapterChanged(this, oldAdapter, adapter);
        }
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterChangeListeners.add(listener);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    private void removeAllPageViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            removeViewAt(i);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        // Smooth-scrolls whenever the pager has a width, unlike AndroidX, which smooth-scrolls
        // only once its first layout has finished.
        setCurrentItem(item, getWidth() > 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }
        // Re-populates and scrolls even when item is already the current page, unlike AndroidX,
        // which returns early in that case while it holds pages.
        boolean changed = mCurItem != item;
        mCurItem = item;
        populate();
        scrollToItem(item, smoothScroll);
        if (changed) {
            dispatchOnPageSelected(item);
        }
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    private List<OnPageChangeListener> listeners() {
        ArrayList<OnPageChangeListener> all = new ArrayList<>();
        if (mOnPageChangeListener != null) {
            all.add(mOnPageChangeListener);
        }
        if (mOnPageChangeListeners != null) {
            all.addAll(mOnPageChangeListeners);
        }
        return all;
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageSelected(position);
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrollStateChanged(newState);
        }
    }

    /**
     * Pages take the full padded width with no gap, as this stub has no setPageMargin and its
     * PagerAdapter has no getPageWidth, unlike AndroidX.
     */
    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToItem(int item, boolean smoothScroll) {
        int width = pageWidth();
        int destX = width * item;
        if (width <= 0) {
            return;
        }
        removeCallbacks(mSettle);
        if (smoothScroll && getScrollX() != destX) {
            int sx = getScrollX();
            int dx = destX - sx;
            // Duration depends on distance only: dx equal to one width gives 400 plus 100, so 500
            // ms, and two pages reach the 600 ms cap; AndroidX also uses the fling velocity when
            // there is one.
            int duration = Math.min(MAX_SETTLE_DURATION, (int) (Math.abs(dx) * 400f / width) + 100);
            j.startScroll(sx, 0, dx, 0, duration);
            setScrollState(SCROLL_STATE_SETTLING);
            postOnAnimation(mSettle);
        } else {
            if (!j.isFinished()) {
                j.abortAnimation();
            }
            scrollTo(destX, 0);
            pageScrolled(destX);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void completeScroll() {
        if (!j.isFinished()) {
            j.abortAnimation();
        }
        int width = pageWidth();
        if (width > 0) {
            scrollTo(width * mCurItem, 0);
            pageScrolled(width * mCurItem);
        }
        setScrollState(SCROLL_STATE_IDLE);
        populate();
    }

    private void pageScrolled(int xpos) {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int position = xpos / width;
        int offsetPixels = xpos - position * width;
        dispatchOnPageScrolled(position, (float) offsetPixels / width, offsetPixels);
    }

    void populate() {
        if (mAdapter == null || mPopulating) {
            return;
        }
        mPopulating = true;
        try {
            // The count is read fresh with no check, unlike AndroidX, which throws
            // IllegalStateException when the adapter's count changed without notifyDataSetChanged.
            int count = mAdapter.getCount();
            if (count > 0 && mCurItem >= count) {
                mCurItem = count - 1;
            }
            int startPos = Math.max(0, mCurItem - DEFAULT_OFFSCREEN_PAGES);
            int endPos = Math.min(count - 1, mCurItem + DEFAULT_OFFSCREEN_PAGES);
            mAdapter.startUpdate(this);
            for (int i = mItems.size() - 1; i >= 0; i--) {
                ItemInfo ii = mItems.get(i);
                if (ii.position < startPos || ii.position > endPos) {
                    mItems.remove(i);
                    mAdapter.destroyItem(this, ii.position, ii.object);
                }
            }
            for (int pos = startPos; pos <= endPos; pos++) {
                if (infoForPosition(pos) == null) {
                    ItemInfo ii = new ItemInfo();
                    ii.position = pos;
                    ii.object = mAdapter.instantiateItem(this, pos);
                    int index = 0;
                    while (index < mItems.size() && mItems.get(index).position < pos) {
                        index++;
                    }
                    mItems.add(index, ii);
                }
            }
            ItemInfo cur = infoForPosition(mCurItem);
            mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
            mAdapter.finishUpdate(this);
        } finally {
            mPopulating = false;
        }
        requestLayout();
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        boolean needPopulate = false;
        boolean isUpdating = false;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (!isUpdating) {
                mAdapter.startUpdate(this);
                isUpdating = true;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
            } else if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            mAdapter.finishUpdate(this);
        }
        mItems.sort((a, b) -> a.position - b.position);
        if (count > 0 && newCurItem >= count) {
            newCurItem = count - 1;
        }
        boolean changed = newCurItem != mCurItem;
        mCurItem = Math.max(0, newCurItem);
        if (needPopulate || changed || mItems.isEmpty()) {
            populate();
            scrollToItem(mCurItem, false);
        }
        if (changed) {
            dispatchOnPageSelected(mCurItem);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        if (mAdapter == null) {
            return null;
        }
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int wSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(wSpec, hSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            scrollToItem(mCurItem, false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            int left = getPaddingLeft() + ii.position * width;
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + height);
        }
        if (j.isFinished() && !mIsBeingDragged && getScrollX() != width * mCurItem) {
            scrollTo(width * mCurItem, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialMotionX = mLastMotionX = ev.getX();
            mInitialMotionY = ev.getY();
            mIsBeingDragged = false;
            if (!j.isFinished()) {
                removeCallbacks(mSettle);
                j.abortAnimation();
                mIsBeingDragged = true;
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            float dx = Math.abs(ev.getX() - mInitialMotionX);
            float dy = Math.abs(ev.getY() - mInitialMotionY);
            if (dx > mTouchSlop && dx * 0.5f > dy) {
                mIsBeingDragged = true;
                mLastMotionX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsBeingDragged = false;
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mIsBeingDragged) {
                    float delta = mLastMotionX - ev.getX();
                    mLastMotionX = ev.getX();
                    int width = pageWidth();
                    int max = Math.max(0, (mAdapter.getCount() - 1) * width);
                    int x = Math.max(0, Math.min(max, getScrollX() + (int) delta));
                    scrollTo(x, 0);
                    pageScrolled(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocity = mVelocityTracker.getXVelocity();
                    int width = Math.max(1, pageWidth());
                    int current = getScrollX() / width;
                    float offset = (float) (getScrollX() - current * width) / width;
                    int target;
                    // A fling here needs the minimum velocity and a move past touch slop, unlike
                    // AndroidX, which needs its own larger fling distance and, for slow releases,
                    // rounds the offset with 0.4 or 0.6 by direction instead of 0.5.
                    if (Math.abs(velocity) > mMinimumVelocity
                            && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                        target = velocity > 0 ? current : current + 1;
                    } else {
                        target = offset >= 0.5f ? current + 1 : current;
                    }
                    mIsBeingDragged = false;
                    setCurrentItem(target, true);
                }
                releaseVelocity();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    scrollToItem(mCurItem, true);
                }
                releaseVelocity();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) {
            return false;
        }
        return direction < 0 ? mCurItem > 0 || getScrollX() > 0 : mCurItem < mAdapter.getCount() - 1;
    }
}
