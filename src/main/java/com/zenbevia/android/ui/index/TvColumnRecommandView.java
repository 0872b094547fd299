/*
 * Fills a horizontal strip with one card per recommended column, each a 16:9 cover over a title of
 * up to two lines. setData rebuilds the strip from scratch. Each card's click launches the column
 * that card was built from.
 */
package com.zenbevia.android.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.bean.gson.score.index.RecommendBean;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

import app.router.UriRouter;

/**
 * Horizontally scrolling row of recommended video columns (cover and title); a tap opens the
 * column.
 */
public class TvColumnRecommandView extends HorizontalScrollView {

    private final LinearLayout row;

    public TvColumnRecommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // This is the only child, as a HorizontalScrollView allows; wrap-content width lets it
        // grow past the screen and scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(ArrayList<RecommendBean> columns) {
        // Old cards are always removed first, so null or an empty list leaves an empty strip.
        row.removeAllViews();
        if (columns == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (140 * density);
        int margin = (int) (5 * density);
        for (final RecommendBean column : columns) {
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(LinearLayout.VERTICAL);
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover height is 9/16 of the 140dp width: at density 2, 280px wide gives 157px
            // high after truncation.
            card.addView(thumb, new LinearLayout.LayoutParams(width, (int) (width * 9 / 16f)));
            ImageLoader2.load(getContext(), column.getThumb(), thumb);
            TextView title = new TextView(getContext());
            title.setText(column.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(0xff333333);
            title.setMaxLines(2);
            card.addView(title, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each card captures its own column, so a tap opens that column's model, title and id.
            card.setOnClickListener(v -> UriRouter.launchModel(getContext(), column.getModelid(), column.getTitle(), column.getId()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 5dp on each side puts 10dp between neighbouring cards.
            params.setMargins(margin, 0, margin, 0);
            row.addView(card, params);
        }
    }
}
