/*
 * A feed card for an album item: a thumbnail, a label tip, a title and an optional description,
 * and a click opens the item through UriRouter. The constructor inflates the layout and installs a
 * click listener that reads whatever setData stored last, so clicks before setData do nothing.
 * setData fills the text and image and, once the parent has given the view layout params, sizes
 * the thumbnail from the screen width.
 */
package com.zenbevia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import mapper.ModelIdMapper;
import app.router.UriRouter;

public class DynamicAlbumView extends LinearLayout {
    public TextView titleText, descText, tipText;

    private SelectableRoundedImageView thumbImage;

    private ObjectBean data;

    Activity activity;

    public DynamicAlbumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        View v2 = LayoutInflater.from(context).inflate(R.layout.dynamic_album, null);
        bindViews(v2);
        addView(v2);
    }

    private void bindViews(View v2) {
        thumbImage = (SelectableRoundedImageView) v2.findViewById(R.id.thumb);
        titleText = (TextView) v2.findViewById(R.id.title);
        descText = (TextView) v2.findViewById(R.id.des);
        tipText = (TextView) v2.findViewById(R.id.tip);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener exists from construction, so data may still be null here.
                if (data != null) {
                    UriRouter.launchModel(activity, data.getModelid(), data.getTitle(), data.getId());
                }
            }
        });
    }

    public void setData(ObjectBean data, boolean squreThumb) {
        this.data = data;
        // data must be non-null, because it is dereferenced right away.
        tipText.setText(ModelIdMapper.getLabel(data.getModelid()));
        if (CommonUtils.isNotEmpty(data.getDescription())) {
            descText.setText(data.getDescription());
            descText.setVisibility(VISIBLE);
        } else {
            descText.setVisibility(GONE);
        }

        // The placeholder drawable follows the requested shape, square or rectangular.
        ImageLoader2.loadWithPlaceholder(activity, data.getThumb(), thumbImage,
                squreThumb ? R.drawable.default_squre : R.drawable.default_rec, null);

        TextStyleUtils.setPaddedText(activity, tipText, titleText, data.getTitle());

        // Resolves to LinearLayout.LayoutParams, so the parent must supply that type. The value is
        // null before the view is added to a parent, and then the thumbnail keeps its layout size.
        LayoutParams parentParams = (LayoutParams) getLayoutParams();

        if (parentParams != null) {
            int margin_17 = getResources().getDimensionPixelOffset(R.dimen.p17);
            // Example: a 1080 px screen, a 100 px left margin, p10 = 30 and p17 = 51 give 1080 -
            // 100 - 30 - 102 = 848.
            final int cellwidth = DisplayUtils.getScreenWidth(activity) - parentParams.leftMargin - getResources().getDimensionPixelOffset(R.dimen.p10) - margin_17 * 2;
            int cellHeight ;
            if (squreThumb) {
                cellHeight = cellwidth;
            } else {
                // Uses a 280:179 width-to-height ratio, so 848 * 179 / 280 = 542.1 truncates to
                // 542.
                cellHeight = (int) (cellwidth * 179 * 1.0f / 280);
            }
            LayoutParams layoutParams = new LayoutParams(cellwidth, cellHeight);
            // The p17 margins on all four sides match the two p17 margins taken out of the width.
            layoutParams.setMargins(margin_17, margin_17, margin_17, margin_17);
            thumbImage.setLayoutParams(layoutParams);
        }

    }
}
