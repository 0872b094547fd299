/* Stand-in for AndroidX ItemTouchHelper (androidx.recyclerview.widget.ItemTouchHelper): lets the user
 * drag an item of a RecyclerView (started by startDrag, or by a long press when the
 * Callback allows it). While dragging the item follows the finger, Callback.w (onChildDraw) is told
 * the offsets and Callback.onMove is asked when the item is over another one; on release the item
 * settles back with getAnimationDuration and clearView. Short names kept as this app calls them:
 * Callback.t = isLongPressDragEnabled, Callback.v =
 * makeMovementFlags, Callback.w = onChildDraw. Swiping away is not supported. */
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;

    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    public static final int ANIMATION_TYPE_DRAG = 1 << 3;

    static final int DIRECTION_FLAG_COUNT = 8;

    final Callback mCallback;
    RecyclerView mRecyclerView;
    RecyclerView.ViewHolder mSelected;
    private int mSelectedFlags;
    private float mInitialTouchX;
    private float mInitialTouchY;
    private float mSelectedStartX;
    private float mSelectedStartY;
    private float mDx;
    private float mDy;
    private GestureDetector mGestureDetector;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(this);
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (!mCallback.t() || mSelected != null) {
                        return;
                    }
                    View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                        if (vh != null && hasDragFlag(vh)) {
                            mInitialTouchX = e.getX();
                            mInitialTouchY = e.getY();
                            select(vh);
                        }
                    }
                }
            });
        }
    }


    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (mRecyclerView == null || viewHolder == null || viewHolder.itemView.getParent() != mRecyclerView) {
            return;
        }
        if (!hasDragFlag(viewHolder)) {
            return;
        }
        select(viewHolder);
    }


    private boolean hasDragFlag(RecyclerView.ViewHolder vh) {
        int flags = mCallback.getMovementFlags(mRecyclerView, vh);
        return ((flags >> (ACTION_STATE_DRAG * DIRECTION_FLAG_COUNT)) & 0xff) != 0;
    }

    private void select(RecyclerView.ViewHolder vh) {
        int flags = mCallback.getMovementFlags(mRecyclerView, vh);
        mSelectedFlags = (flags >> (ACTION_STATE_DRAG * DIRECTION_FLAG_COUNT)) & 0xff;
        mSelected = vh;
        mSelectedStartX = vh.itemView.getLeft();
        mSelectedStartY = vh.itemView.getTop();
        mDx = 0;
        mDy = 0;
        if (mRecyclerView.getParent() != null) {
            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mCallback.onSelectedChanged(vh, ACTION_STATE_DRAG);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialTouchX = e.getX();
            mInitialTouchY = e.getY();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSelected != null) {
            release();
        }
        return mSelected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(e);
        }
        if (mSelected == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                updateDrag(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept && mSelected != null) {
            release();
        }
    }

    private void updateDrag(MotionEvent e) {
        mDx = e.getX() - mInitialTouchX;
        mDy = e.getY() - mInitialTouchY;
        if ((mSelectedFlags & (LEFT | START)) == 0) {
            mDx = Math.max(0, mDx);
        }
        if ((mSelectedFlags & (RIGHT | END)) == 0) {
            mDx = Math.min(0, mDx);
        }
        if ((mSelectedFlags & UP) == 0) {
            mDy = Math.max(0, mDy);
        }
        if ((mSelectedFlags & DOWN) == 0) {
            mDy = Math.min(0, mDy);
        }
        RecyclerView.ViewHolder selected = mSelected;
        drawChild(selected, true);
        if (mSelected != selected || selected.itemView.getParent() != mRecyclerView) {
            return;
        }
        View target = findTarget(selected);
        if (target != null) {
            RecyclerView.ViewHolder targetVh = mRecyclerView.getChildViewHolder(target);
            if (targetVh != null && targetVh != selected && mCallback.onMove(mRecyclerView, selected, targetVh)) {
                mRecyclerView.layoutNow();
                mRecyclerView.requestLayout();
            }
        }
    }

    private float currentTranslationX(RecyclerView.ViewHolder vh) {
        return mSelectedStartX + mDx - vh.itemView.getLeft();
    }

    private float currentTranslationY(RecyclerView.ViewHolder vh) {
        return mSelectedStartY + mDy - vh.itemView.getTop();
    }

    // The offsets go to the callback straight from the touch handler rather than from a draw
    // pass, so it sees every move even when no frame is drawn.
    private void drawChild(RecyclerView.ViewHolder vh, boolean active) {
        mCallback.w(new Canvas(), mRecyclerView, vh, currentTranslationX(vh), currentTranslationY(vh), ACTION_STATE_DRAG, active);
    }

    private View findTarget(RecyclerView.ViewHolder selected) {
        View sel = selected.itemView;
        float cx = mSelectedStartX + mDx + sel.getWidth() / 2f;
        float cy = mSelectedStartY + mDy + sel.getHeight() / 2f;
        for (int i = mRecyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = mRecyclerView.getChildAt(i);
            if (child == sel || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (cx >= child.getLeft() && cx <= child.getRight() && cy >= child.getTop() && cy <= child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void release() {
        final RecyclerView.ViewHolder vh = mSelected;
        if (vh == null) {
            return;
        }
        mSelected = null;
        final float startX = currentTranslationX(vh);
        final float startY = currentTranslationY(vh);
        long duration = mCallback.getAnimationDuration(mRecyclerView, ANIMATION_TYPE_DRAG, -startX, -startY);
        mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
        final RecyclerView rv = mRecyclerView;
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
        anim.setDuration(Math.max(0, duration));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                if (vh.itemView.getParent() == rv) {
                    mCallback.w(new Canvas(), rv, vh, startX * f, startY * f, ACTION_STATE_DRAG, false);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCallback.clearView(rv, vh);
            }
        });
        mCallback.w(new Canvas(), rv, vh, startX, startY, ACTION_STATE_DRAG, false);
        anim.start();
    }

    public abstract static class Callback {
        public static final int DEFAULT_DRAG_ANIMATION_DURATION = 200;

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        public static int v(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean t() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }

        public void w(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            return DEFAULT_DRAG_ANIMATION_DURATION;
        }
    }
}
