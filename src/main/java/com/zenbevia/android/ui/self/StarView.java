/*
 * Draws a five-star rating as two overlaid rows of star icons: a full row of default stars and, on
 * top, a row of light stars for the given count. Both rows are children of this RelativeLayout
 * with no position rules, so they start at the same top-left corner. The light stars therefore
 * cover the first default ones.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;

public class StarView extends RelativeLayout {

    int starCount = 5;


    public StarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addStars(R.drawable.star_default, starCount);
    }

    private void addStars(int icon, int count) {
        LinearLayout l = new LinearLayout(getContext());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every star shares the same right margin, so both rows have equal spacing and line up;
        // e.g. setStar(3) lights the first three of five.
        p.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.p3), 0);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(icon);
            l.addView(imageView, p);
        }

        addView(l);
    }

    /**
     * Clears both rows first so repeated calls don't stack. The default row is added before the
     * light one so the light stars draw over it.
     */
    public void setStar(int count) {
        removeAllViews();
        addStars(R.drawable.star_default, starCount);
        addStars(R.drawable.star_light, count);
    }


}
