/*
 * A single ImageView fills the frame, and its picture is loaded by ImageLoader2.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbevia.android.util.imageloader.ImageLoader2;

/**
 * The live course's cover picture, shown in the small video area until the stream plays.
 */
public class LiveThumbView extends FrameLayout {

    private final ImageView coverView;

    public LiveThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        // CENTER_CROP fills the whole area and trims the overflowing edges, keeping the picture's
        // aspect.
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(String thumbUrl) {
        // Loading is handed to ImageLoader2 with this view's context; each call loads into the
        // same ImageView.
        ImageLoader2.load(getContext(), thumbUrl, coverView);
    }
}
