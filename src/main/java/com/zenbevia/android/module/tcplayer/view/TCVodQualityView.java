/*
 * Holds a list of TcPlayerView entries and a selected index, and rebuilds one TextView row per
 * entry whenever either changes. A tap on a row moves the selection and rebuilds the rows so the
 * highlight follows, then passes that entry to the callback.
 */
package com.zenbevia.android.module.tcplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Vertical list of the video's qualities shown over the player; the selected one is highlighted
 * and a tap hands the chosen quality to the listener.
 */
public class TCVodQualityView extends LinearLayout {

    public interface QualityChangeListener {
        void onQualitySelected(TcPlayerView quality);
    }

    private QualityChangeListener callback;
    private ArrayList<TcPlayerView> qualities = new ArrayList<>();
    private int selectedIndex = -1;

    public TCVodQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
    }

    public void setCallback(QualityChangeListener callback) {
        this.callback = callback;
    }

    public void setDefaultSelectedQuality(int index) {
        // Not range-checked: -1 or an index past the list highlights no row.
        selectedIndex = index;
        refresh();
    }

    public void setVideoQualityList(ArrayList<TcPlayerView> list) {
        // Null becomes an empty list; a given list is kept as passed, not copied.
        qualities = list != null ? list : new ArrayList<>();
        refresh();
    }

    private void refresh() {
        // All rows are dropped and recreated, so a rebuild also discards the old click listeners.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < qualities.size(); i++) {
            final int index = i;
            final TcPlayerView quality = qualities.get(i);
            TextView item = new TextView(getContext());
            item.setText(quality.name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The selected row is drawn in 0xfffd5c5a and the rest in white.
            item.setTextColor(i == selectedIndex ? 0xfffd5c5a : Color.WHITE);
            item.setGravity(Gravity.CENTER);
            int pad = (int) (10 * density);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                // Each row captures its own index and entry; the selection is updated and redrawn
                // before the callback runs.
                selectedIndex = index;
                refresh();
                if (callback != null) {
                    callback.onQualitySelected(quality);
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
