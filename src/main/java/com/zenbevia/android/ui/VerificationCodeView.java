/*
 * Shows a typed numeric code one character per box by laying a transparent EditText over a row of
 * equal-width boxes. Every text change in the EditText goes through showCode. showCode refills all
 * the boxes and reports the partial code. Once the length reaches the box count, it also reports
 * the finished code.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of code boxes (six by default) over one invisible EditText that takes the digits. Each box
 * shows one digit; when every box is filled the listener gets the whole code.
 */
public class VerificationCodeView extends FrameLayout {

    public interface OnCodeFinishListener {
        void onCodeFinish(View view, String content);

        void onCodeChanged(View view, String content);
    }

    private static final int DEFAULT_COUNT = 6;

    private final EditText input;
    /**
     * Fixed at DEFAULT_COUNT boxes; the input's length filter uses the same count, so the text
     * never outgrows the boxes.
     */
    private final TextView[] boxes;
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boxes = new TextView[DEFAULT_COUNT];
        for (int i = 0; i < boxes.length; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            // The stroke is at least 1px, so the border stays visible on low-density screens.
            border.setStroke((int) Math.max(1, density), 0xffcccccc);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row evenly between the boxes; each box is 44dp high
            // with 4dp on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (44 * density), 1f);
            int margin = (int) (4 * density);
            params.setMargins(margin, 0, margin, 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Added after the row and sized to fill the frame, the EditText lies on top and takes the
        // taps that bring up the keyboard. Alpha 0, no cursor and no background keep it from
        // showing.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_COUNT)});
        input.setCursorVisible(false);
        input.setBackground(null);
        input.setTextColor(0);
        input.setAlpha(0f);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so the boxes always mirror the
                // current text.
                showCode(s.toString());
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    private void showCode(String code) {
        for (int i = 0; i < boxes.length; i++) {
            // Example: "1234" fills boxes 0 to 3 and clears boxes 4 and 5.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (listener != null) {
            listener.onCodeChanged(this, code);
        }
        // Fires on each change that leaves the text at full length, so deleting a digit and typing
        // it again reports the code again.
        if (code.length() == boxes.length && listener != null) {
            listener.onCodeFinish(this, code);
        }
    }
}
