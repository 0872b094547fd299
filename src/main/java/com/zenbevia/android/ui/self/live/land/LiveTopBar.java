package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.moudle.share.ShareHelper;

/**
 * Top bar over a live or recorded class and over the video player: back arrow, title and share
 * button. It can be hidden and shown with the other control bars.
 */
public class LiveTopBar extends RelativeLayout {

    /** Back arrow tapped. Hosts override whichever name they use; all lead to the same tap. */
    public interface TopBarListener {
        default void onBack() {
            onBackClick();
        }

        default void onBackClick() {
            onExit();
        }

        default void onExit() {
        }
    }

    public final LinearLayout rootLayout;
    public final LinearLayout topLayout;
    public final TextView iconView;
    public final TextView titleView;
    public final TextView titleText;
    private final TextView shareView;
    private TopBarListener listener;
    private ShareHelper.ShareContent shareContent;
    private boolean fullscreen;

    public LiveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);

        rootLayout = new LinearLayout(context);
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(topLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        addView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        iconView = new TextView(context);
        iconView.setText("\u2039");
        iconView.setTextColor(Color.WHITE);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        iconView.setGravity(Gravity.CENTER);
        iconView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        topLayout.addView(iconView, new LinearLayout.LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        topLayout.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        titleText = titleView;

        shareView = new TextView(context);
        shareView.setText("分享");
        shareView.setTextColor(Color.WHITE);
        shareView.setGravity(Gravity.CENTER);
        shareView.setVisibility(GONE);
        shareView.setOnClickListener(v -> {
            if (shareContent != null) {
                ShareHelper.share2(getContext(), shareContent);
            }
        });
        topLayout.addView(shareView, new LinearLayout.LayoutParams(size, size));
    }

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    /** Shows the class title and enables sharing with the given content. */
    public void bindData(BaseActivity activity, LiveClassDataBean data, ShareHelper.ShareContent content) {
        if (data != null) {
            titleView.setText(data.getTitle());
        }
        shareContent = content;
        shareView.setVisibility(content != null ? VISIBLE : GONE);
    }

    public void setData(BaseActivity activity, LiveClassDataBean data, ShareHelper.ShareContent content) {
        bindData(activity, data, content);
    }

    private final Runnable hideLater = new Runnable() {
        @Override
        public void run() {
            topLayout.setVisibility(GONE);
        }
    };

    /**
     * Hides the bar if shown and shows it if hidden; returns whether it is shown now. A shown bar
     * hides itself 4000 ms later, as the bottom bar toggled with it does.
     */
    public boolean toggleShown() {
        boolean shown = topLayout.getVisibility() != VISIBLE;
        topLayout.setVisibility(shown ? VISIBLE : GONE);
        removeCallbacks(hideLater);
        if (shown) {
            postDelayed(hideLater, 4000);
        }
        return shown;
    }

    public boolean toggleVisibility() {
        return toggleShown();
    }

    /** Enters or leaves the full-video state, in which the bar is hidden; returns the new state. */
    public boolean toggleFullscreen() {
        fullscreen = !fullscreen;
        topLayout.setVisibility(fullscreen ? GONE : VISIBLE);
        return fullscreen;
    }
}
