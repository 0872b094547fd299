/*
 * Resizes the tabs of a TabLayout so each is as wide as its text, with equal margins on both
 * sides. A task posted to the layout treats its first child as the row of tab views. It reads each
 * tab's text view through reflection and rewrites that tab's layout params. Because the task is
 * posted, it runs later on the UI thread, when the views may already have widths.
 */
package com.zenbevia.android.util.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.tablayout.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {

    /**
     * Shrink each tab to the width of its text and give it equal left and right margins
     *
     * @param tabLayout TabLayout
     */
    public static void fixTabSpacing(final TabLayout tabLayout)
    {
        tabLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    //Get Tablayout's Linearlayout container (every Tab)
                    ViewGroup mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // The offset is truncated to whole pixels and used for both sides, so every
                    // tab gets the same gap on its left and right.
                    int left = tabLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.p20);
                    int right = left;

                    for (int i = 0; i < mTabStrip.getChildCount(); i++)
                    {
                        View tabView = mTabStrip.getChildAt(i);
                        //Read the TabView's mTextView through reflection
                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        // setAccessible lets get() read the field even if it is not public;
                        // without it, reading a private field throws IllegalAccessException.
                        textViewField.setAccessible(true);

                        TextView mTextView = (TextView) textViewField.get(tabView);

                        // Padding is cleared so the tab's width below equals its text width
                        // exactly.
                        tabView.setPadding(0, 0, 0, 0);

                        int width = 0;
                        //Get Tab's textwidth
                        width = mTextView.getWidth();
                        // A width of zero means the text view has not been laid out yet. It is
                        // measured with spec 0, which is UNSPECIFIED with size 0, so it reports
                        // its natural text width.
                        if (width == 0)
                        {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //Set TAB's spacing left and right

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        // A tab whose text measures 120px ends up 120px wide, plus the left and
                        // right margins in the strip.
                        params.width = width;
                        params.leftMargin = left;
                        params.rightMargin = right;
                        // setLayoutParams asks for a new layout, so the new width and margins take
                        // effect on the next pass.
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                }
                catch (NoSuchFieldException e)
                {
                    // Tabs changed before the failing one keep their new sizes; later tabs are
                    // left as they were.
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
