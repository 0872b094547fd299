/*
 * ThumbLayout whose cover is a BannerImageView. createCoverView runs from the parent constructor,
 * before this class's own initialisation.
 */
package com.zenbevia.android.ui.thumb;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbevia.android.ui.materia.BannerImageView;

public class MaterialThumbView extends ThumbLayout{

    public MaterialThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createCoverView(Context context) {
        coverView = new BannerImageView(context);
    }

}
