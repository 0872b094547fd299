package com.zenbevia.android.ui.dynamic;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbevia.android.bean.gson.dynamic.ObjectBean;

import app.router.UriRouter;

/**
 * Feed card for a shared video program: cover, title and description; a tap opens the program.
 */
public class DynamicTvView extends DynamicCardView {

    public DynamicTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void open(ObjectBean data) {
        UriRouter.launchModel(getContext(), data.getModelid(), data.getTitle(), data.getId());
    }
}
