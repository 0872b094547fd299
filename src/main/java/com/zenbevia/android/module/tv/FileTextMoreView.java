/*
 * Shows a description folded to FOLDED_LINES lines with a toggle row below it. setData resets to
 * folded, sets the text, then after layout decides whether the toggle is needed. The toggle flips
 * expanded, and refresh applies the line limit and label.
 */
package com.zenbevia.android.module.tv;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description of the playing chapter file, folded to three lines with a "展开" / "收起" toggle when
 * it is longer. Hidden when the file has no description.
 */
public class FileTextMoreView extends LinearLayout {
    private static final int FOLDED_LINES = 3;

    private final TextView textView;
    private final TextView moreView;
    private boolean expanded;

    public FileTextMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xff666666);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreView = new TextView(context);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreView.setTextColor(0xfffd5c5a);
        moreView.setGravity(Gravity.END);
        moreView.setOnClickListener(v -> {
            expanded = !expanded;
            refresh();
        });
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden until setData gets a non-empty description.
        setVisibility(GONE);
    }

    public void setData(String description) {
        expanded = false;
        if (TextUtils.isEmpty(description)) {
            setVisibility(GONE);
            return;
        }
        textView.setText(description);
        setVisibility(VISIBLE);
        refresh();
        // Posted so it runs after the text is laid out and getLayout has line data.
        textView.post(() -> {
            Layout layout = textView.getLayout();
            int lines = layout == null ? 0 : layout.getLineCount();
            // The toggle shows only when the last shown line is ellipsized: 5 lines of text folded
            // to 3 shows it, 2 lines hides it, and a missing layout hides it too.
            moreView.setVisibility(expanded
                    || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) ? VISIBLE : GONE);
        });
    }

    private void refresh() {
        // Expanded lifts the line limit; folded caps it at 3 lines ending in an ellipsis.
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        moreView.setText(expanded ? "收起" : "展开");
    }
}
