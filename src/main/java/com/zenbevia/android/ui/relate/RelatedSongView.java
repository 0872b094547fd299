/*
 * Card for a related song. bind fills the tip label, the thumbnail, the title and the artist line,
 * and sets a click listener that plays the song by id through MusicPlayer. tipView and the other
 * labels are public, so subclasses such as the accompaniment view can change them after bind.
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
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

public class RelatedSongView extends RelativeLayout {

    private SelectableRoundedImageView thumbView;
    public TextView tipView;
    public TextView titleView;
    public TextView artistView;

    public RelatedSongView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with a null root, so the size rule is given explicitly in
        // addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_related_song, null);
        findViews(view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    private void findViews(View view) {
        thumbView = (SelectableRoundedImageView) view.findViewById(R.id.thumb);
        tipView = (TextView) view.findViewById(R.id.tip);
        titleView = (TextView) view.findViewById(R.id.title);
        artistView = (TextView) view.findViewById(R.id.artist);
    }

    /**
     * Subclasses override this method and call it first, then change tipView. Each call replaces
     * the earlier click listener.
     */
    public void bind(String title, String thumb, String artist, final String id) {
        tipView.setText("相关音频");
        ImageLoader2.load(getContext(),thumb,thumbView);
        titleView.setText(title);
        // The fallback here is "- -" with a space, unlike the "--" used by the score and video
        // cards.
        artistView.setText("艺术家:" + (CommonUtils.isNotEmpty(artist) ? artist : "- -"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicPlayer.playSongById(getContext(), id);
            }
        });
    }
}
