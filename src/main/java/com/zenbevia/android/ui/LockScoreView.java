/*
 * Overlay that prompts a purchase. It reads a shadow flag from XML and inflates view_lockscore.
 * Once bindBuyInfo is called, it puts the college name in the title and opens ProductNewActivity
 * from the buy button.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

public class LockScoreView extends LinearLayout {

    private TextView titleView;
    private View buyButton;
    private View shadowView;
    private boolean shadowVisible;

    public LockScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Read before inflating because bindViews uses shadowVisible to show or hide the shadow
        // view.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.A0);
        shadowVisible = typedArray.getBoolean(0, false);
        typedArray.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.view_lockscore, null);
        bindViews(view);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.title);
        // This listener only logs, but setting it makes the view clickable, so taps that reach it
        // are consumed instead of passing to views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logMessage("lockscorelayout click");
            }
        });
        buyButton = view.findViewById(R.id.buy);
        shadowView = view.findViewById(R.id.shadow);
        shadowView.setVisibility(shadowVisible ? VISIBLE : GONE);
    }

    /**
     * Each call replaces the buy listener with one holding the new goodsId and source. An empty
     * college keeps the old title, and an empty goodsId makes the button do nothing.
     */
    public void bindBuyInfo(String college, final String goodsId, final String source) {
        if (CommonUtils.isNotEmpty(college)) {
            titleView.setText("购买" + college + "栏目课程");
        }
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNotEmpty(goodsId)) {
                    ProductNewActivity.start(LockScoreView.this.getContext(), goodsId, source);
                }
            }
        });
    }
}
