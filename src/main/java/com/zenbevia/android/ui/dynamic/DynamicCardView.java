/*
 * Builds a horizontal card with a fixed-size cover beside a title and description, and leaves what
 * a tap does to subclasses through open. setData stores the bean and fills the views. The click
 * listener reads that stored bean, so a tap before any setData does nothing.
 */
package com.zenbevia.android.ui.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;
import com.zenbevia.android.util.imageloader.ImageLoader2;

/**
 * Feed card for a shared item: cover, title and description; a tap opens the item.
 */
abstract class DynamicCardView extends LinearLayout {
    private final ImageView thumbView;
    private final TextView titleView;
    private final TextView descView;
    private ObjectBean data;

    DynamicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xfff5f5f5);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad);

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is 80 by 60dp and cropped to fill.
        addView(thumbView, new LayoutParams((int) (80 * density), (int) (60 * density)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(0xff333333);
        titleView.setMaxLines(2);
        texts.addView(titleView);
        descView = new TextView(context);
        // Gives the description view a resource id so it can be found with findViewById.
        descView.setId(R.id.des);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descView.setTextColor(0xff999999);
        texts.addView(descView);
        // Width 0 and weight 1 let the text column take the width the cover leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        setOnClickListener(v -> {
            if (data != null) {
                open(data);
            }
        });
    }

    /**
     * Subclasses decide where a tap leads; it is called only with a non-null bean.
     */
    abstract void open(ObjectBean data);

    /**
     * Later calls replace the stored bean, so a tap always opens the item shown last.
     */
    public void setData(ObjectBean data) {
        this.data = data;
        titleView.setText(data.getTitle());
        descView.setText(data.getDescription());
        ImageLoader2.load(getContext(), data.getThumb(), thumbView);
    }
}
