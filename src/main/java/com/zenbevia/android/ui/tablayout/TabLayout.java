/*
 * Shows a horizontally scrolling row of text tabs above a TabStrip that draws an underline beneath
 * the selected tab. Tabs come from TabItem children or, after setupWithViewPager, from the
 * adapter's page titles, and addTab selects the first one added. selectTab does the work of each
 * selection change: it recolours labels, moves the underline, scrolls the tab toward the middle,
 * notifies the listener and, for taps only, turns the pager. Pager scrolling slides the underline
 * between neighbouring tabs, and pager selection calls selectTab without turning the pager again.
 */
package com.zenbevia.android.ui.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Scrollable row of text tabs with an underline under the selected one. The tab strip is the
 * only child; each tab view keeps its label in mTextView. setupWithViewPager builds one tab per
 * page title of the pager's adapter, also of one set later, and keeps tabs and pages in step;
 * the listener hears a(reselected), b(unselected) and c(selected). TabItem children from a
 * layout become tabs.
 */
public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void a(Tab tab);

        void b(Tab tab);

        void c(Tab tab);
    }

    /** One tab: its label and position. */
    public class Tab {
        private CharSequence text;
        /**
         * Index in tabs and among the strip's children, taken from tabs.size() when added; tabs
         * are only appended or all cleared, so it stays in step.
         */
        private int position;
        private TabView view;

        /** Position of this tab in the row. */
        public int d() {
            return position;
        }
    }

    private class TabView extends LinearLayout {
        private final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(pad, 0, pad, 0);
            mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextView.setText(tab.text);
            addView(mTextView);
            // A tap counts as from the user, so tapping the current tab reports a reselect and
            // tapping another one turns the pager.
            setOnClickListener(v -> selectTab(tab, true));
        }

        void setActive(boolean active) {
            mTextView.setTextColor(active ? 0xff333333 : 0xff999999);
        }
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * -1 until a tab is placed; onDraw skips the underline while left is negative or right is
         * not past left.
         */
        private int indicatorLeft = -1;
        private int indicatorRight = -1;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            paint.setColor(0xfffd5c5a);
        }

        void setIndicator(int left, int right) {
            indicatorLeft = left;
            indicatorRight = right;
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Tab edges are only known after layout, so the underline is put back on the selected
            // tab each layout; a selectTab before the first layout sets 0 and 0, which onDraw
            // skips.
            if (selected != null) {
                View child = getChildAt(selected.position);
                if (child != null) {
                    setIndicator(child.getLeft(), child.getRight());
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
                float height = 2 * getResources().getDisplayMetrics().density;
                // The underline covers the middle half of the tab: a tab from 100 to 300 gives an
                // inset of 50 and a line from 150 to 250, 2dp tall at the bottom.
                float inset = (indicatorRight - indicatorLeft) / 4f;
                canvas.drawRect(indicatorLeft + inset, getHeight() - height, indicatorRight - inset, getHeight(), paint);
            }
        }
    }

    private final TabStrip strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        super.addView(strip, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Inflation adds a layout's children here; a TabItem adds a tab rather than becoming a
        // view.
        if (child instanceof TabItem) {
            addTab(((TabItem) child).text);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private Tab addTab(CharSequence text) {
        Tab tab = new Tab();
        tab.text = text;
        tab.position = tabs.size();
        tab.view = new TabView(getContext(), tab);
        tab.view.setActive(false);
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The first tab added to an empty row becomes selected, not counted as a tap.
        if (selected == null) {
            selectTab(tab, false);
        }
        return tab;
    }

    private void selectTab(Tab tab, boolean fromUser) {
        Tab previous = selected;
        if (previous == tab) {
            if (listener != null && fromUser) {
                listener.a(tab);
            }
            return;
        }
        selected = tab;
        if (previous != null) {
            previous.view.setActive(false);
            if (listener != null) {
                listener.b(previous);
            }
        }
        tab.view.setActive(true);
        strip.setIndicator(tab.view.getLeft(), tab.view.getRight());
        // Centres the tab: left 600 and width 200 in a 1080-wide view give 600 - 440 = 160; tabs
        // near the start clamp to 0.
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        if (listener != null) {
            listener.c(tab);
        }
        // Selections that come from the pager pass fromUser false, so tab and pager don't set each
        // other back and forth.
        if (fromUser && viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    private void populate(PagerAdapter adapter) {
        // With selected cleared, addTab selects tab 0 as it is added, firing the listener, before
        // the pager's current page is chosen below.
        tabs.clear();
        strip.removeAllViews();
        selected = null;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(adapter.getPageTitle(i));
            }
        }
        if (!tabs.isEmpty()) {
            // Clamped in case the current item lies past the new tab count; tabs exist here only
            // when an adapter came from a pager.
            selectTab(tabs.get(Math.min(viewPager.getCurrentItem(), tabs.size() - 1)), false);
        }
    }

    /**
     * One tab per page title of the pager's adapter, set now or later; tabs follow page changes
     * and taps change the page.
     */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager == null) {
            // Without a pager every tab is removed, TabItem tabs included.
            populate(null);
            return;
        }
        populate(pager.getAdapter());
        pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> populate(newAdapter));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Acts only between a page and the next one while the offset is above 0; otherwise
                // the underline stays where selectTab or onLayout put it.
                if (position < 0 || position + 1 >= tabs.size() || positionOffset <= 0) {
                    return;
                }
                View from = tabs.get(position).view;
                View to = tabs.get(position + 1).view;
                strip.setIndicator(TabAnimUtils.lerpInt(from.getLeft(), to.getLeft(), positionOffset),
                        TabAnimUtils.lerpInt(from.getRight(), to.getRight(), positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < tabs.size()) {
                    // Comes from the pager, so fromUser is false and the pager is not set again.
                    selectTab(tabs.get(position), false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
