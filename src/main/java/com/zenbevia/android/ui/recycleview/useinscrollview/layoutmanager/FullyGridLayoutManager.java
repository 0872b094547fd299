/*
 * A grid layout manager that sizes itself to its whole content, so the grid can sit inside a
 * scroll container. onMeasure loops i from 0 up to g0(), measures each position through
 * measureChild, and adds one item's size per row or column. Results pass through the shared
 * childSizes array. The totals are kept in totalWidth and totalHeight and then passed to X1.
 */
package com.zenbevia.android.ui.recycleview.useinscrollview.layoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可用于嵌套了 RecyclerView
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Written by onMeasure on each measure pass, after the EXACTLY override; the setters can
     * overwrite them between passes.
     */
    private int totalWidth = 0;
    private int totalHeight = 0;

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation,
                                  boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Reused scratch buffer: index 0 holds width and index 1 holds height, margins included. If
     * measureChild skips a position, the previous values stay in it.
     */
    private int[] childSizes = new int[2];

    private void measureChild(RecyclerView.Recycler recycler, int position,
                              int widthSpec, int heightSpec, int[] sizes) {

        // Positions at or above g0() are skipped, and any exception is caught, so sizes keeps its
        // old contents in those cases.
        if (position < g0()) {
            try {
                View child = recycler.getViewForPosition(position);

                if (child != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    // The child's specs come from the given specs, reduced by o0()+p0() for width
                    // and r0()+m0() for height, combined with the child's own layout width and
                    // height.
                    child.measure(
                            ViewGroup.getChildMeasureSpec(widthSpec,
                                    o0() + p0(), lp.width),
                            ViewGroup.getChildMeasureSpec(heightSpec,
                                    r0() + m0(), lp.height));
                    sizes[0] = child.getMeasuredWidth() + lp.leftMargin
                            + lp.rightMargin;
                    sizes[1] = child.getMeasuredHeight() + lp.bottomMargin
                            + lp.topMargin;

                    // The view goes back to the recycler once it has been measured, so layout can
                    // reuse it.
                    recycler.recycleView(child);
                }
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                          RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Children get UNSPECIFIED specs, so they report their full size with no limit from the
        // parent.
        final int modeMeasureSpaec = View.MeasureSpec.UNSPECIFIED;

        int width = 0;
        int height = 0;
        /**
         * 根据当前的spanCount数量 获取总宽高的值
         */
        int count = g0();
        int spanCount = getSpanCount();
        for (int i = 0; i < count; i++) {

            measureChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, modeMeasureSpaec),
                    View.MeasureSpec.makeMeasureSpec(i, modeMeasureSpaec),
                    childSizes);

            if (getOrientation() == HORIZONTAL) {
                // Only the first item of each column adds width. With spanCount 3 and 7 items, i =
                // 0, 3 and 6 count, giving 3 columns. Height comes from item 0 alone.
                if (i % spanCount == 0) {
                    width += childSizes[0];
                }
                if (i == 0) {
                    height = childSizes[1];
                }
            } else {
                // Same rule for rows. With spanCount 2 and 5 items, i = 0, 2 and 4 add their
                // heights, giving 3 rows.
                if (i % spanCount == 0) {
                    height += childSizes[1];
                }
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }
        // An EXACTLY parent size replaces the summed size. AT_MOST and UNSPECIFIED keep the
        // content total.
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;
        setTotalHeight(height);
        setTotalWidth(width);
        X1(width, height);
    }

}
