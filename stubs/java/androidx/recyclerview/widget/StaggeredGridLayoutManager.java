/* Stand-in for AndroidX StaggeredGridLayoutManager (androidx.recyclerview.widget.StaggeredGridLayoutManager):
 * spanCount columns (or rows when horizontal); each item goes to the end of the shortest one. */
package androidx.recyclerview.widget;

import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mSpanCount;
    private int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    @Override
    int getLayoutOrientation() {
        return mOrientation;
    }

    @Override
    int getLaneCount() {
        return mSpanCount;
    }

    @Override
    boolean isStaggered() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Returns plain RecyclerView.LayoutParams, unlike AndroidX, which returns
        // StaggeredGridLayoutManager.LayoutParams with the same width and height rules.
        return mOrientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
