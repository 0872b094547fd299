/*
 * Compound view that inflates view_class_intro into itself and stays hidden until setData arrives.
 * setData then shows the view and fills whichever of the intro text and the banner image URL is
 * non-empty, loading the banner through ImageLoader2.
 */
package com.zenbevia.android.module.product.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

public class ClassIntroView extends LinearLayout {

    private TextView introText;
    private ImageView bannerImage;

    public ClassIntroView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_class_intro, this);
        bindViews();
        // GONE rather than INVISIBLE, so the block takes no layout space before data arrives.
        setVisibility(GONE);
    }

    private void bindViews() {
        introText = findViewById(R.id.intro);
        bannerImage = findViewById(R.id.banner);
    }

    /**
     * Becomes visible even when both values are empty, keeping whatever the layout defines by
     * default.
     */
    public void setData(String intro, String banner) {
        setVisibility(VISIBLE);
        if (CommonUtils.isNotEmpty(intro)) {
            introText.setText(intro);
        }

        if (CommonUtils.isNotEmpty(banner)) {
            ImageLoader2.load(getContext(), banner, bannerImage);
        }
    }
}
