/*
 * Builds a small rounded white card in code: a grey message line and a red button that dismisses
 * the dialog. Tapping outside the card also closes it.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells a user without VIP membership that the feature they tapped is for VIP members; one
 * button closes it.
 */
public class VipHintDialog extends Dialog {

    public VipHintDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels, used for the card padding and the button's side padding.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        TextView message = new TextView(context);
        message.setText("该功能仅对VIP会员开放");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(0xff333333);
        root.addView(message);

        TextView confirm = new TextView(context);
        confirm.setText("知道了");
        confirm.setTextColor(0xfffd5c5a);
        // A top padding of half the margin spaces the button away from the message.
        confirm.setPadding(pad, pad / 2, pad, 0);
        confirm.setOnClickListener(v -> dismiss());
        root.addView(confirm);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            // Makes the window itself transparent so that only the rounded white background shows,
            // corners included.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
