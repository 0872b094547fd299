/*
 * A FrameLayout that can overlay a loading view inflated from view_loadding. showLoading always
 * removes any previous loading view and adds a fresh one on top, while hideLoading only hides the
 * current one, which stays attached.
 */
package com.zenbevia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.R;

public class LiveWhiteboardView extends FrameLayout {

    /**
     * Safe to call before any showLoading; it does nothing while no loading view exists.
     */
    public void hideLoading(){
        if(loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Because the old view is removed first, repeated calls never stack more than one loading
     * view.
     */
    public void showLoading(){
        if(loadingView != null){
            removeView(loadingView);
            loadingView = null;
        }

        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_loadding, null);
        addView(v);

        loadingView = v;
        loadingView.setVisibility(VISIBLE);
    }

    View loadingView;

    public LiveWhiteboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }
}
