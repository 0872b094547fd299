/*
 * Card for a related score, built from an inflated layout. bind fills the thumbnail, title and
 * artist, opens the score screen with the id on click, and shows either a star rating or a
 * difficulty-unknown label. The tone label and its divider line appear only when a tone is given.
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
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.ui.self.StarView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

public class RelatedScoreView extends RelativeLayout {

    private SelectableRoundedImageView thumbView;
    public TextView tipView;
    public TextView titleView;
    public TextView artistView;
    public TextView toneView;
    public TextView hardUnknownView;
    public StarView starView;
    public View lineView;

    public RelatedScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with no parent, so its root layout params are dropped; addView
        // then supplies match-parent width and wrap-content height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_related_score, null);
        findViews(view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void findViews(View view) {
        thumbView = (SelectableRoundedImageView) view.findViewById(R.id.thumb);
        tipView = (TextView) view.findViewById(R.id.tip);
        titleView = (TextView) view.findViewById(R.id.title);
        artistView = (TextView) view.findViewById(R.id.artist);
        toneView = (TextView) view.findViewById(R.id.tone);
        hardUnknownView = (TextView) view.findViewById(R.id.hardunknow);
        starView = (StarView) view.findViewById(R.id.star);
        lineView = view.findViewById(R.id.line);
    }


    /**
     * The view can be bound again. Each call replaces the click listener and resets every
     * visibility, so old state never carries over.
     */
    public void bind(String title, String thumb, String artist, final String id, String tone, String star) {
        tipView.setText("相关曲谱");
        ImageLoader2.loadWithPlaceholder(getContext(), thumb, thumbView, R.drawable.default_rec_vertical, null);
        titleView.setText(title);
        // An empty artist shows "--" after the prefix.
        artistView.setText("艺术家:" + (CommonUtils.isNotEmpty(artist) ? artist : "--"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到曲谱页面
                ScoreActivity.startWithId(getContext(),id);
            }
        });

        // The star string is parsed through CommonUtils.parseInt. A result of 0 hides the stars
        // and shows the difficulty-unknown label instead; any other value does the reverse.
        int starNum = CommonUtils.parseInt(star);
        starView.setStar(starNum);
        if (starNum == 0) {
            starView.setVisibility(GONE);
            hardUnknownView.setVisibility(VISIBLE);
        } else {
            starView.setVisibility(VISIBLE);
            hardUnknownView.setVisibility(GONE);
        }

        // The tone view and the divider line are shown or hidden together.
        if (CommonUtils.isNotEmpty(tone)) {
            toneView.setText("调性:" + tone);
            toneView.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        } else {
            toneView.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }
    }
}
