/*
 * Card for a related video. It inflates its layout and looks up the child views once; bind then
 * fills the tip, thumbnail, title and artist. A click opens the video screen for the given id, and
 * the VIP flag and price are handed on to the embedded VIP tag view.
 */
package com.zenbevia.android.ui.relate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

public class RelatedTvView extends RelativeLayout {

    private SelectableRoundedImageView thumbView;
    public TextView tipView;
    public TextView titleView;
    public TextView artistView;
    public TvVipTapView vipView;

    public RelatedTvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent, so addView gives it full width and wrap-content
        // height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_related_tv, null);
        findViews(view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void findViews(View view) {
        thumbView = (SelectableRoundedImageView) view.findViewById(R.id.thumb);
        tipView = (TextView) view.findViewById(R.id.tip);
        titleView = (TextView) view.findViewById(R.id.title);
        artistView = (TextView) view.findViewById(R.id.artist);
        vipView = (TvVipTapView) view.findViewById(R.id.tv_vip);
    }


    /**
     * The click listener is replaced on every bind, so a reused card always opens the id from its
     * latest bind.
     */
    public void bind(String title, String thumb, String artist, final String id, String vipFlag, String vipPrice) {

        tipView.setText("相关视频");
        ImageLoader2.load(getContext(), thumb, thumbView);
        titleView.setText(title);
        artistView.setText("艺术家:" + (CommonUtils.isNotEmpty(artist) ? artist : "--"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TvActivity.start(getContext(),id);
            }
        });
        // vipFlag and vipPrice pass unchanged to the tag view, which decides what to show.
        vipView.setVipInfo(vipFlag,vipPrice);
    }
}
