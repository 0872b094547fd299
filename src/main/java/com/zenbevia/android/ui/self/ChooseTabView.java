/*
 * Builds a horizontal row of text tabs from a title array, each with an underline indicator, and
 * keeps one tab highlighted. Styling is read once from XML attributes in the constructor, and one
 * of the setTabs methods must then be called to build the views and select the first tab.
 * createTab records each tab's TextView and indicator in two parallel lists. selectTab walks those
 * lists to restyle every tab and then, depending on notifyOnSelect and whether a click caused the
 * selection, reports the index to the listener.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;

import java.util.ArrayList;

public class ChooseTabView extends LinearLayout {

    boolean equalWidth = true; //均等宽度

    /**
     * When true, selections made in code (the initial one from buildTabs and those from
     * selectTabQuiet) also call the listener; clicks call it either way.
     */
    private boolean notifyOnSelect = true;

    int selectedIndex;

    /**
     * Parallel lists indexed by tab position: entry i of tabViews and entry i of indicators belong
     * to the same tab, and selectTab relies on that pairing.
     */
    ArrayList<TextView> tabViews = new ArrayList<>();
    ArrayList<View> indicators = new ArrayList<>();
    Context context;

    int textColorNormal, textColorSelected, indicatorDrawable;
    int tabHeight;
    int indicatorHeight, indicatorWidth;
    int selectedTextSize, textSize;
    int tabPadding;
    boolean showDivider;
    boolean boldSelected;

    public ChooseTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each attribute falls back to the default given beside it when absent. Both text sizes
        // are plain numbers later passed to setTextSize, so they act as sp values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.C);
        textColorNormal = ta.getResourceId(7, R.color.textgray1);
        textColorSelected = ta.getResourceId(6, R.color.white);
        indicatorDrawable = ta.getResourceId(3, R.drawable.bg_line_selector_y);
        tabHeight = ta.getDimensionPixelOffset(11, getResources().getDimensionPixelOffset(R.dimen.p44));
        // A zero width or height, which is the default, makes createTab size the indicator to the
        // text instead of using a fixed box.
        indicatorWidth = ta.getDimensionPixelOffset(5, 0);
        indicatorHeight = ta.getDimensionPixelOffset(4, 0);
        showDivider = ta.getBoolean(0, false);
        equalWidth = ta.getBoolean(2, true);
        selectedTextSize = ta.getInt(9, 16);
        textSize = ta.getInt(10, 16);
        tabPadding = ta.getDimensionPixelOffset(8, getResources().getDimensionPixelOffset(R.dimen.p8));
        boldSelected = ta.getBoolean(1, false);
        // Recycled once every value has been copied into a field, so the TypedArray must not be
        // read after this.
        ta.recycle();

        this.context = context;
    }

    private void buildTabs(String[] title, int defaultIndex) {
        // The relative root lets the optional divider sit along the bottom edge, underneath the
        // tab row.
        ViewGroup rootLayout = new RelativeLayout(context);
        if (showDivider) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.line);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.p05));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(divider, lp);
        }

        LinearLayout tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(tabLayout);

        for (int i = 0; i < title.length; i++) {
            View tab = createTab(title[i], i);
            RelativeLayout wrapTab = new RelativeLayout(context);
            LinearLayout.LayoutParams params;
            RelativeLayout.LayoutParams paramsChild;
            // With equal widths each wrapper gets zero width and weight 1, so the row splits
            // evenly: three tabs in 360 px get 120 px each. Otherwise each tab is as wide as its
            // text plus tabPadding.
            if (equalWidth) {
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                paramsChild = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1f;
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                paramsChild = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            wrapTab.addView(tab, paramsChild);
            tabLayout.addView(wrapTab, params);
        }

        addView(rootLayout);
        selectTab(defaultIndex, false); // 非点击选中，仅在notifyOnSelect为true时回调
    }

    private View createTab(String title, final int index) {
        RelativeLayout tabLayout = new RelativeLayout(context);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setId(R.id.text);
        // This size is only provisional, because selectTab, run at the end of buildTabs, replaces
        // it with textSize or selectedTextSize.
        textView.setTextSize(16);
        textView.setIncludeFontPadding(false);
        // When widths are not equal, text is pinned to the bottom with extra bottom padding, which
        // lines the labels up along the bottom edge above the indicator.
        textView.setGravity(equalWidth ? Gravity.CENTER : Gravity.BOTTOM);
        textView.setPadding(tabPadding, 0, tabPadding, equalWidth ? 0 : getResources().getDimensionPixelOffset(R.dimen.p8));
        // The TextView is as tall as the whole bar, matching the exact height that onMeasure
        // forces.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabViews.add(textView);
        tabLayout.addView(textView, lp);

        View view = new View(context);
        view.setBackgroundResource(indicatorDrawable);
        RelativeLayout.LayoutParams lp1;
        // A fixed-size indicator needs both dimensions set. Otherwise it becomes a strip whose
        // left and right edges follow the TextView, so it spans the text plus its horizontal
        // padding. Every tab reuses the id R.id.text, but each tab sits in its own RelativeLayout,
        // so the alignment rule resolves to that tab's own text.
        if (indicatorHeight != 0 && indicatorWidth != 0) {
            lp1 = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.p3));
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp1.addRule(RelativeLayout.ALIGN_LEFT, R.id.text);
            lp1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.text);
        }
        // Added in the same order as tabViews, which keeps the two lists aligned.
        indicators.add(view);
        tabLayout.addView(view, lp1);

        // The click target is the whole tab cell, not just the text, and each listener captures
        // its own tab index.
        tabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index, true); // 如果是点击事件，selectTab需要调用OnTabSelectListener
            }
        });
        return tabLayout;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

    OnTabSelectListener tabListener;

    public void setTabs(String[] titles, OnTabSelectListener listener) {
        this.tabListener = listener;
        buildTabs(titles, 0);
    }

    public void setTabsAt(String[] titles, OnTabSelectListener listener, int defaultIndex) {
        this.tabListener = listener;
        // A negative index becomes 0. An index past the last tab highlights nothing, yet the
        // listener still receives that index when notifying.
        if (defaultIndex < 0) defaultIndex = 0;
        buildTabs(titles, defaultIndex);
    }

    public void setTabsWithNotify(String[] titles, OnTabSelectListener listener, boolean notify) {
        this.tabListener = listener;
        this.notifyOnSelect = notify;
        buildTabs(titles, 0);
    }

    public void setTabTitle(int i, String title) {
        // An index at or past the tab count is ignored.
        if(i < tabViews.size())
            tabViews.get(i).setText(title);
    }

    /**
     * Restyles every tab. The chosen tab gets the selected color, the selected size and optional
     * bold, and the rest get the normal values. Its indicator is marked selected so that a
     * state-aware drawable can show it.
     */
    public void selectTab(int position, boolean isFromClick) {
        this.selectedIndex = position;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView textView = tabViews.get(i);
            // The color fields hold resource ids, so they are resolved here on every call.
            textView.setTextColor(getResources().getColor(i == position ? textColorSelected : textColorNormal));
            View view = indicators.get(i);
            view.setSelected(i == position);
            textView.setTextSize(i == position ? selectedTextSize : textSize);
            textView.setTypeface(Typeface.defaultFromStyle(boldSelected && i == position ? Typeface.BOLD : Typeface.NORMAL));
        }
        // Selections made in code notify only if notifyOnSelect is true, while a click always
        // notifies. With a null listener only the styling changes.
        if (notifyOnSelect || isFromClick) {
            if (this.tabListener != null)
                this.tabListener.onTabSelected(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height is ignored and replaced with exactly tabHeight, so the bar is always
        // that tall whatever its layout params say.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String[] title) {
        // Does nothing unless the array has exactly one title for each existing tab.
        if (title.length == tabViews.size()) {
            for (int i = 0; i < title.length; i++) {
                tabViews.get(i).setText(title[i]);
            }
        }
    }

    /**
     * Passes isFromClick as false, so it still notifies whenever notifyOnSelect is true.
     */
    public void selectTabQuiet(int index) {
        selectTab(index, false);
    }

    /**
     * Returns the last position passed to selectTab, even one outside the tab range.
     */
    public int getC_index() {
        return selectedIndex;
    }
}
