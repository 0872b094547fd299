/*
 * Transparent-backed container holding a single SwitchView built from the same XML attributes and
 * wrapped to its content.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;

public class LiveChangeScreenView extends RelativeLayout {

    public LiveChangeScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SwitchView localImageView = new SwitchView(context, attrs);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, so the switch sits at the bottom edge.
        localLayoutParams.addRule(12);
        int margin = getResources().getDimensionPixelOffset(R.dimen.p2);
        // The p2 margin is applied on all four sides.
        localLayoutParams.setMargins(margin, margin, margin, margin);
        addView(localImageView, localLayoutParams);
        setBackgroundResource(R.color.translate);
    }
}
