/* Stand-in for ConstraintLayout (androidx.constraintlayout.widget.ConstraintLayout): constraints are
 * not solved; children are placed like in a FrameLayout (gravity from layout_gravity). A child whose
 * LayoutParams carry a dimensionRatio such as "16:9" (or "H,16:9" / "W,16:9") gets its other side
 * from the ratio. */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean changed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (child.getVisibility() == GONE || !(p instanceof LayoutParams)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) p;
            float ratio = lp.parseRatio();
            if (ratio <= 0) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            char side = lp.ratioSide();
            // Unlike ConstraintLayout, which applies a ratio only where a side is 0dp, this stub
            // applies it whatever the sizes; e.g. "16:9" with a measured width of 320 gives height
            // 180.
            boolean fromWidth = side == 'H' || (side != 'W' && !(lp.width == 0 && lp.height != 0));
            if (fromWidth) {
                h = Math.round(w / ratio);
            } else {
                w = Math.round(h * ratio);
            }
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            changed = true;
        }
        if (changed && (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)) {
            int maxW = 0;
            int maxH = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
                maxW = Math.max(maxW, child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin);
                maxH = Math.max(maxH, child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin);
            }
            setMeasuredDimension(
                    resolveSize(Math.max(maxW + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                    resolveSize(Math.max(maxH + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public String dimensionRatio;

        /**
         * Unlike ConstraintLayout, this stub reads no layout_constraintDimensionRatio from the
         * attributes, so dimensionRatio stays null unless code sets it.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        char ratioSide() {
            if (dimensionRatio != null && dimensionRatio.length() > 1 && dimensionRatio.charAt(1) == ',') {
                return Character.toUpperCase(dimensionRatio.charAt(0));
            }
            return 0;
        }

        float parseRatio() {
            if (dimensionRatio == null) {
                return 0;
            }
            String r = ratioSide() != 0 ? dimensionRatio.substring(2) : dimensionRatio;
            try {
                int colon = r.indexOf(':');
                if (colon < 0) {
                    return Float.parseFloat(r.trim());
                }
                float a = Float.parseFloat(r.substring(0, colon).trim());
                float b = Float.parseFloat(r.substring(colon + 1).trim());
                return a > 0 && b > 0 ? a / b : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
