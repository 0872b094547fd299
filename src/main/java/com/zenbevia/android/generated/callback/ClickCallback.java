/*
 * Forwards a view click to a shared handler, together with the fixed id given at construction, so
 * one handler can serve many views.
 */
package com.zenbevia.android.generated.callback;

import android.view.View;

public final class ClickCallback implements android.view.View.OnClickListener {
    final ClickHandler handler;
    final int clickId;

    public interface ClickHandler {
        void onViewClick(int clickCallbackId, View view);
    }

    public ClickCallback(ClickHandler handler, int clickId) {
        this.handler = handler;
        this.clickId = clickId;
    }

    @Override
    public void onClick(View view) {
        handler.onViewClick(clickId, view);
    }

}
