package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenbevia.android.databinding.ViewLoginLoadingBinding;

/**
 * Full-cover loading overlay of the log-in screens (layout view_login_loading): a spinner with a
 * message. Hidden until show; while shown it swallows touches.
 */
public class LoginLoadingView extends FrameLayout {

    private final ViewLoginLoadingBinding binding;

    public LoginLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ViewLoginLoadingBinding.inflate(LayoutInflater.from(context), this, true);
        setClickable(true);
        setVisibility(GONE);
    }

    public void show(String message) {
        binding.title.setText(message);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
