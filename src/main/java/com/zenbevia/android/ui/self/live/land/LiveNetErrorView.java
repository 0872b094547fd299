/*
 * Translucent dark cover with a centred white message. The whole view is clickable and forwards
 * each tap to whichever listeners are set.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Cover shown over a live room when the connection failed. Tapping it asks the listener to retry
 * (a live class) or to reconnect (a pushed class).
 */
public class LiveNetErrorView extends FrameLayout {

    public interface RetryListener {
        void onRetry();
    }

    public interface ReconnectListener {
        void onReconnect();
    }

    private RetryListener retryListener;
    private ReconnectListener reconnectListener;

    public LiveNetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xcc000000);
        TextView message = new TextView(context);
        message.setText("网络连接失败，点击重试");
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // One tap calls both listeners, retry first, and either may be unset. Each setListener
        // overload fills only its own slot, so setting one never clears the other.
        setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry();
            }
            if (reconnectListener != null) {
                reconnectListener.onReconnect();
            }
        });
    }

    public void setListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void setListener(ReconnectListener listener) {
        this.reconnectListener = listener;
    }
}
