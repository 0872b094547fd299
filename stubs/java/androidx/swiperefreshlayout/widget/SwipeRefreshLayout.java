/* Stand-in for AndroidX SwipeRefreshLayout (androidx.swiperefreshlayout.widget.SwipeRefreshLayout): a
 * container for one scrolling child; pulling down while the child is at its top and letting go past
 * the trigger distance shows the spinner and calls the OnRefreshListener. setRefreshing only shows or
 * hides the spinner. */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Implements no nested-scrolling interfaces, unlike AndroidX, whose layout also takes part in
 * nested scrolls from its child; here a pull comes only from its own touch handlers.
 */
public class SwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int SPINNER_DP = 40;
    private static final int TRIGGER_DP = 64;

    private final ProgressBar mSpinner;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final int mSpinnerSize;
    private int mSpinnerEndOffset;
    private final int mTriggerDistance;
    private float mInitialDownY;
    private boolean mIsBeingDragged;
    private float mPullDistance;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mSpinnerSize = (int) (SPINNER_DP * density);
        mTriggerDistance = (int) (TRIGGER_DP * density);
        mSpinnerEndOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // A plain indeterminate ProgressBar, unlike AndroidX, which draws the spinner as a
        // circular image with its own progress drawable.
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(View.GONE);
        addView(mSpinner, new LayoutParams(mSpinnerSize, mSpinnerSize));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        mSpinner.setTranslationY(0);
        requestLayout();
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first color is used, as one fixed tint, unlike AndroidX, which cycles the
        // spinner through every color given.
        if (colors.length > 0) {
            mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setProgressViewOffset(boolean scale, int start, int end) {
        // Ignores scale and start and only moves the resting spinner top to end, unlike AndroidX,
        // which also uses start as the hidden position and can scale the circle in.
        mSpinnerEndOffset = end;
        requestLayout();
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner) {
                return child;
            }
        }
        return null;
    }

    public boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        mSpinner.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        int left = (width - mSpinnerSize) / 2;
        mSpinner.layout(left, mSpinnerEndOffset, left + mSpinnerSize, mSpinnerEndOffset + mSpinnerSize);
        mSpinner.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialDownY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                mPullDistance = ev.getY() - mInitialDownY;
                if (!mIsBeingDragged && mPullDistance > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    mSpinner.setVisibility(View.VISIBLE);
                    mSpinner.setTranslationY(Math.min(mPullDistance, mTriggerDistance * 1.5f) - mSpinnerSize - mSpinnerEndOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean trigger = mIsBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mPullDistance > mTriggerDistance;
                mIsBeingDragged = false;
                mSpinner.setTranslationY(0);
                if (trigger) {
                    setRefreshing(true, true);
                } else {
                    mSpinner.setVisibility(View.GONE);
                }
                return false;
            default:
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        View target = getTarget();
        if (target != null && !target.isNestedScrollingEnabled()) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }
}
