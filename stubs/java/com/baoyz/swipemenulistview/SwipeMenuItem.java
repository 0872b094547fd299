/* Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview): one button of a row's swipe menu. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    final Context context;
    Drawable background;
    int width;
    String title;
    int titleSize = 14;
    int titleColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    // setBackground
    public void i(Drawable background) {
        this.background = background;
    }

    // setWidth
    public void q(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // setTitleSize (sp)
    public void p(int size) {
        titleSize = size;
    }

    // setTitleColor
    public void o(int color) {
        titleColor = color;
    }
}
