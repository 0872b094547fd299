/*
 * View that only carries tab attributes read from XML: text, an icon, and a custom layout resource
 * id that is 0 when the attribute is absent. The values are read once in the constructor and kept
 * in final fields.
 */
package com.zenbevia.android.ui.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.zenbevia.android.R;

public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int customLayout;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(
                context, attrs, R.styleable.TabItem);
        // Indices into the TabItem styleable array.
        text = a.x(2);
        icon = a.h(0);
        customLayout = a.u(1, 0);
        a.I();
    }
}
