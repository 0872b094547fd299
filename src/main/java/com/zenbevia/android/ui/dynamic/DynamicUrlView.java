package com.zenbevia.android.ui.dynamic;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;

/**
 * Feed card for a shared link: cover, title and description; a tap opens the page in the in-app browser.
 */
public class DynamicUrlView extends DynamicCardView {

    public DynamicUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void open(ObjectBean data) {
        WebViewActivity.start(getContext(), data.getUrl(), data.getTitle());
    }
}
