/*
 * Shows recently played songs with title, performer and play time. Tapping a row plays the whole
 * list from that position. The more button opens a score dialog that includes a remove option.
 * That dialog gets the tapped song and the full list turned into ContentBean entries, plus the
 * rank callback given at construction. getCount and getItem handle a null list, reporting zero
 * rows and returning null.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

/**
 * <P>最近播放列表适配器</P>
 */
public class SongRecordAdapter extends ContentListAdapter {
    /**
     * Passed through to each DoScoreDialog opened from a row's more button.
     */
    RankView.RankDialogCallback rankListener;

    public SongRecordAdapter(Context context, ArrayList<SongBean> contentBeans, RankView.RankDialogCallback listener) {
        super(context, contentBeans);
        this.context = context;
        this.items = contentBeans;
        this.rankListener = listener;
    }

    /**
     * Rebuilt on every tap, so the dialog always sees the list as it is at that moment. Each
     * SongBean becomes a ContentBean with only its id, title and duration, and the order is kept.
     * A null list gives an empty result.
     */
    private ArrayList<ContentBean> buildContentList() {
        ArrayList<ContentBean> contentBeans = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                SongBean item = (SongBean) items.get(i);
                ContentBean bean = new ContentBean(item.getId(), item.getTitle(), item.getDuration());
                contentBeans.add(bean);
            }
        }
        return contentBeans;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_song_record, null);
            SongHolder holder = new SongHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.artist = (TextView) convertView.findViewById(R.id.artist);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.todo);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }
        SongHolder holder = (SongHolder) convertView.getTag();
        // The cast requires the list to hold only SongBean objects.
        final SongBean song = (SongBean) items.get(position);
        // Rows with a null song or an empty title are cleared, and their listeners are removed.
        if (song != null && CommonUtils.isNotEmpty(song.getTitle())) {
            holder.title.setText(song.getTitle());
            // Falls back to "未知" when no performer is set.
            holder.artist.setText(CommonUtils.isNotEmpty(song.getZhengren()) ? song.getZhengren() : "未知");
            holder.time.setText(CommonUtils.formatTime(song.getRecordtime()));
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Needs a BaseActivity context. It passes the tapped song and the full
                    // converted list, so the dialog can act on the whole recent-play list.
                    DoScoreDialog dialog = new DoScoreDialog(
                        (BaseActivity) context, "24",
                        new ContentBean(song.getId(), song.getTitle(), song.getDuration()), null, null,
                        buildContentList(), "最近播放", null, null, rankListener);
                    dialog.showWithRemove();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Plays the whole recent list starting at the tapped position; the row's
                    // position is captured as final for this listener.
                    MusicPlayer.playSongList((BaseActivity) context, items, position, false, "最近播放");
                }
            });
        } else {
            holder.title.setText("");
            holder.artist.setText("");
            holder.time.setText("");
            holder.moreButton.setOnClickListener(null);
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    public class SongHolder {

        public TextView title;
        public TextView artist;
        public TextView time;
        public ImageView moreButton;
    }
}
