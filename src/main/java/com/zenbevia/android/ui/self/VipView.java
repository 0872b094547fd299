/*
 * Shows a single badge icon for two recognized VIP codes and stays hidden for any other value.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;

public class VipView extends LinearLayout{
    ImageView icon;
    public VipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon);
    }
    public void updateVip(String vipCode){
        // Hiding first means null, empty or unknown codes, such as "10", leave the view gone. Only
        // "22" and "34" set an icon and make it visible.
        setVisibility(GONE);
        if(CommonUtils.isNotEmpty(vipCode)){
            switch (vipCode) {
                case "22":
                    icon.setImageResource(R.drawable.icon_vip_company);
                    setVisibility(VISIBLE);
                    break;
                case "34":
                    icon.setImageResource(R.drawable.icon_vip_music);
                    setVisibility(VISIBLE);
                    break;
            }
        }
    }
}
