/*
 * Shows a top bar with a settings entry, a music icon and a new-item marker. A settings tap opens
 * SettingActivity and hides the marker. setNewTipVisible lets callers show or hide the marker.
 */
package com.zenbevia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SettingActivity;

public class IconMusicTopbar extends BaseTopbar {

    View newTipView;
    Context context;

    public IconMusicTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setup(context);
    }

    private void setup(Context context) {
        // Stored because the settings click handler needs it later.
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_im, null);
        // Views are looked up on the inflated layout before it is added; newTipView is assigned at
        // the end of findViews but only read when clicked.
        findViews(view);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void findViews(View view) {
        View settingView = view.findViewById(R.id.setting);
        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.start(context);
                // 清除红点
                newTipView.setVisibility(GONE);
            }
        });

        musicIcon = (ImageView) view.findViewById(R.id.musicicon);
        bindMusicIcon(musicIcon, R.drawable.m1, R.drawable.m);

        newTipView = view.findViewById(R.id.newtip);
    }

    /**
     * Hidden uses GONE, which removes the marker's space.
     */
    public void setNewTipVisible(boolean visible) {
        newTipView.setVisibility(visible ? VISIBLE : GONE);
    }

}
