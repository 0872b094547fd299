/*
 * Thumbnail tile built in code that stacks a centre-cropped cover image, a type icon in the
 * bottom-left corner and a translucent highlight overlay. Subclasses change the cover through
 * createCoverView, which the constructor calls before using coverView. bindItem loads the cover
 * through ImageLoader2 and picks the type icon and the highlight from a type string.
 */
package com.zenbevia.android.ui.thumb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

public class ThumbLayout extends RelativeLayout {

    ImageView coverView;
    View highlightView;
    ImageView typeIconView;

    Context context;

    public ThumbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // space is the icon's margin from the left and bottom edges; padding insets every child
        // from the tile's border.
        int space = context.getResources().getDimensionPixelOffset(R.dimen.p5);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.p05);

        setBackgroundResource(R.color.light_gray13);
        setPadding(padding, padding, padding, padding);

        // Must assign coverView, because the next line dereferences it. It runs while a subclass
        // is still being constructed, so overrides can rely only on the context argument.
        createCoverView(context);

        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams coverViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Placeholder image that is in place before any bindItem call.
        coverView.setImageResource(R.drawable.default_rec);
        addView(coverView, coverViewParams);

        typeIconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconParams.setMargins(space, 0, 0, space);
        addView(typeIconView, iconParams);

        // Added last so it draws over the cover and the icon, filling the same full-size area as
        // the cover. It starts hidden.
        highlightView = new View(context);
        highlightView.setBackgroundResource(R.color.yellow_un_30);
        addView(highlightView, coverViewParams);
        highlightView.setVisibility(GONE);
    }

    public void createCoverView(Context context){
        coverView = new ImageView(context);
    }

    @Override
    public void setOnClickListener(OnClickListener listener){
        coverView.setOnClickListener(listener);
    }

    public void bindItem(String cover, String type){
        ImageLoader2.load(context, cover, coverView);

        // An empty type leaves the icon and the highlight as the previous call set them.
        if(CommonUtils.isNotEmpty(type)){
            // Unknown types fall back to the song icon and keep the highlight as it was; only
            // "score" shows the highlight.
            int resId = R.drawable.icon_song;
            switch (type) {
                case "score":
                    resId = R.drawable.icon_score;
                    highlightView.setVisibility(VISIBLE);
                    break;
                case "song":
                    highlightView.setVisibility(GONE);
                    break;
                case "tv":
                    highlightView.setVisibility(GONE);
                    resId = R.drawable.icon_tv;
                    break;
            }
            typeIconView.setImageResource(resId);
        }
    }
}
