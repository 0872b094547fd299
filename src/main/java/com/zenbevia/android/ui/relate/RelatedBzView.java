/*
 * Related-item view for accompaniment entries: it reuses the song view's layout, image and
 * click-to-play behaviour, and changes only the tip label.
 */
package com.zenbevia.android.ui.relate;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class RelatedBzView extends RelatedSongView {

    public RelatedBzView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(String title, String thumb, String artist, final String id) {
        // The parent bind must run first, because it sets its own tip text; this line then
        // replaces it.
        super.bind(title, thumb, artist, id);
        tipView.setText("相关伴奏");
    }
}
