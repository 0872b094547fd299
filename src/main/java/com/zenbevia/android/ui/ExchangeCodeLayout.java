/*
 * Clickable row that inflates view_exchaneglayout as its single child and opens an ExchangeDialog
 * when tapped anywhere on it.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.coupon.ExchangeDialog;
import com.zenbevia.android.util.common.CommonUtils;

public class ExchangeCodeLayout extends LinearLayout {
    public ExchangeCodeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, then added with full width and wrapped height.
        View view=LayoutInflater.from(context).inflate(R.layout.view_exchaneglayout,null);
        addView(view,new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonUtils.isFastClick is keyed by the view id. When it returns true the tap is
                // dropped and no dialog opens.
                if (!CommonUtils.isFastClick(v.getId())) {
                    new ExchangeDialog(ExchangeCodeLayout.this.getContext()).show();
                }
            }
        });
    }

}
