/*
 * ViewGroup that places children left to right and wraps to a new row when the next child plus its
 * horizontal margins would pass the available width. onMeasure measures every child and sums the
 * row heights to size itself. onLayout repeats the same wrapping with the measured sizes,
 * rebuilding the lines and lineHeights lists, then places each row below the previous one.
 * Children must carry MarginLayoutParams, which the layout-params factories here supply as
 * FlowLayoutParams.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevia.android.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";
    /**
     * Rebuilt on every layout pass; index i of lines pairs with index i of lineHeights.
     */
    private List<List<View>> lines = new ArrayList();
    private List<Integer> lineHeights = new ArrayList();

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onLayout(boolean changed, int Left, int Top, int Right, int bottom) {
        this.lines.clear();
        this.lineHeights.clear();
        int width = getWidth();
        List<View> lineViews = new ArrayList();
        int lineUsed = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child wider than the whole row still triggers this break when the current row is
            // empty, so an empty row of height 0 is recorded before it.
            if (lineUsed + childWidth + lp.leftMargin + lp.rightMargin > width) {
                this.lineHeights.add(Integer.valueOf(lineHeight));
                this.lines.add(lineViews);
                lineUsed = 0;
                lineHeight = 0;
                lineViews = new ArrayList();
            }
            lineUsed += (childWidth + lp.leftMargin) + lp.rightMargin;
            lineHeight = Math.max(lineHeight, (childHeight + lp.topMargin) + lp.bottomMargin);
            lineViews.add(child);
        }
        // The last row is never closed inside the loop, so it is added here; with no children this
        // adds one empty row.
        this.lineHeights.add(Integer.valueOf(lineHeight));
        this.lines.add(lineViews);
        int lineNum = this.lines.size();
        int top = 0;
        for (int i2 = 0; i2 < lineNum; i2++) {
            lineViews = (List) this.lines.get(i2);
            lineHeight = this.lineHeights.get(i2).intValue();
            int left = 0;
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // Children with visibility 8 still counted toward row width in the first pass but
                // are not placed here.
                if (child.getVisibility() != 8) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int lc = left + lp.leftMargin;
                    int tc = top + lp.topMargin;
                    child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
                    left += (child.getMeasuredWidth() + lp.rightMargin) + lp.leftMargin;
                }
            }
            // Rows stack with no gap: each top is the sum of the heights of the rows above,
            // margins included.
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + (lp.leftMargin + lp.rightMargin);
            int childHeight = child.getMeasuredHeight() + (lp.topMargin + lp.bottomMargin);
            // Example: with widthSize 300 and margin-free children of widths 120, 120 and 100, the
            // rows hold 120+120=240 and then 100. Width becomes 240, and height becomes the sum of
            // both row heights.
            if (lineWidth + childWidth > widthSize) {
                width = Math.max(width, Math.max(lineWidth, childWidth));
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
            // The last child closes its row here; with no children the loop is skipped and both
            // sizes stay 0.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // For any mode other than 1073741824 the content size replaces the size from the spec.
        if (widthMode != 1073741824) {
            widthSize = width;
        }
        if (heightMode != 1073741824) {
            heightSize = height;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    public void addChildWithParams(View child, FlowLayoutParams params) {
        super.addView(child, params);
    }

    @Override
    protected FlowLayoutParams generateDefaultLayoutParams() {
        // Children added without params get both dimensions set to -1.
        return new FlowLayoutParams(-1, -1);
    }

    @Override
    public FlowLayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new FlowLayoutParams(getContext(), attributeSet);
    }

    protected FlowLayoutParams convertLayoutParams(FlowLayoutParams layoutParams) {
        return new FlowLayoutParams(layoutParams);
    }

    public static class FlowLayoutParams extends MarginLayoutParams {
        public int gravity = -1;

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // gravity comes from the first attribute of this styleable and stays -1 when that
            // attribute is absent.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.e0);
            try {
                this.gravity = typedArray.getInt(0, -1);
            } finally {
                typedArray.recycle();
            }
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
