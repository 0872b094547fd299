/*
 * Binds ContentBean songs into numbered rows and handles two kinds of taps: the action button
 * opens DoScoreDialog, and the row itself starts playback through MusicPlayer. Which arguments
 * these get depends on the mode chosen by the constructor. Local mode, set only by the last
 * constructor, uses localList and the local owner, cover and ids. Otherwise a non-null songlist
 * supplies the list's title, id and thumbnail, and with neither the single item is handled alone.
 * setItems and setSonglist replace state on the UI thread before refreshing, so the context must
 * be an Activity, and a BaseActivity for the dialogs.
 */
package com.zenbevia.android.adapter.song;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.list.SonglistBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class SongAdapter extends ContentListAdapter<ContentBean>
{
    /**
     * Set to true only by the constructor that takes localList, and never cleared afterwards.
     */
    boolean local = false;
    String listType;
    /**
     * A non-null songlist switches non-local rows to list playback and to the list form of
     * DoScoreDialog.
     */
    SonglistBean songlist;
    RankView.RankDialogCallback listener;

    /**
     * In local mode this is the list that is played and passed to the dialog; setItems keeps it
     * equal to items.
     */
    ArrayList<ContentBean> localList;
    String localOwner;
    String localCover;
    String localSonglistId;
    String localSonglistUid;

    public SongAdapter(Context context, ArrayList<ContentBean> items)
    {
        super(context, items);
    }

    public SongAdapter(Context context, ArrayList<ContentBean> items, RankView.RankDialogCallback listener)
    {
        super(context, items);

        this.listener = listener;
    }

    public SongAdapter(Context context, String listType, SonglistBean songlist, ArrayList<ContentBean>items, RankView.RankDialogCallback listener)
    {
        super(context, items);

        this.listType = listType;
        this.songlist = songlist;
        this.listener = listener;
    }

    public SongAdapter(Context context, ArrayList<ContentBean>items, RankView.RankDialogCallback listener, ArrayList<ContentBean> localList, String localOwner, String localCover, String localSonglistId, String localSonglistUid)
    {
        super(context, items);
        local = true;

        this.listener = listener;
        this.localList = localList;
        this.localOwner = localOwner;
        this.localCover = localCover;
        this.localSonglistId = localSonglistId;
        this.localSonglistUid = localSonglistUid;
    }

    @Override
    public int getCount()
    {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        if (items != null)
            return items.get(position);
        else
            return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        SongViewHolder holder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song, null);
            holder = new SongViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.artist = (TextView) convertView.findViewById(R.id.artist);
            holder.todo = (ImageView) convertView.findViewById(R.id.todo);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.downloaded = convertView.findViewById(R.id.is_downloaded);
            convertView.setTag(holder);
        }else
            holder = (SongViewHolder) convertView.getTag();

        final ContentBean content = items.get(position);
        if (content != null && CommonUtils.isNotEmpty(content.getTitle()))
        {
            holder.title.setText(content.getTitle());
            // The index text comes from formatIndex; for example, position 4 gives "05.".
            holder.index.setText(formatIndex(position));
            holder.artist.setText(CommonUtils.isNotEmpty(content.getZhengren()) ? content.getZhengren() : "未知");
            // The status view is shown only when getStatus equals "1".
            holder.status.setVisibility(CommonUtils.isNotEmpty(content.getStatus()) && content.getStatus().equals("1") ? View.VISIBLE : View.GONE);

            if (position == 0 || position == 1 || position == 2)
                holder.index.setSelected(true);
            else
                holder.index.setSelected(false);

            holder.todo.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Local mode takes precedence over songlist. The dialog codes "24" and "21"
                    // and the listType are passed through as given.
                    if (local)
                        new DoScoreDialog((BaseActivity) context, "24", content, null, null, localList, localOwner, localCover, localSonglistUid, listener).showAsRank();
                    else if (songlist == null)
                        new DoScoreDialog((BaseActivity) context, "21", content, listener).show();
                    else
                        new DoScoreDialog((BaseActivity) context, listType, content, songlist.getId(), songlist.getUid(), songlist.getLists(), songlist.getTitle(), songlist.getThumb(), null, listener).show();
                }
            });

            // The index number is visible only in local mode.
            holder.index.setVisibility(local ? View.VISIBLE : View.GONE);

            // A row tap starts playback. In local mode it plays localList from this position. With
            // no songlist it calls handleContentClick on the single item with -1. Otherwise it
            // plays the whole items list from this position, and the fourth argument is true only
            // when listType is "20".
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (local)
                    {
                        // In local mode, a null or empty localList makes a row tap do nothing.
                        if (localList != null && localList.size() > 0)
                            MusicPlayer.playContentList(context, localList, position, false, localOwner, localSonglistId, localCover, localSonglistUid);
                    }else if (songlist == null)
                        MusicPlayer.handleContentClick(context, content, -1);
                    else
                        MusicPlayer.playContentList(context, items, position, "20".equals(listType), songlist.getTitle(), songlist.getId(), songlist.getThumb(), null);
                }
            });

            // The downloaded marker appears only when getDownload_status returns 3.
            holder.downloaded.setVisibility(content.getDownload_status() == 3 ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * Numbers are 1-based with a leading zero below 10. Position 0 gives "01.", position 9 gives
     * "10." and position 99 gives "100.".
     */
    public static String formatIndex(int position)
    {
        int num = position + 1;

        if (num < 10)
            return "0" + String.valueOf(num) + ".";
        else
            return String.valueOf(num) + ".";
    }

    @Override
    public void setItems(final ArrayList<ContentBean> items)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // items and localList are set to the same list, so local playback and the shown
                // rows stay in step.
                SongAdapter.this.items = items;

                localList = items;

                SongAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void setSonglist(final SonglistBean songlist, final ArrayList<ContentBean> items)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Items and songlist change together inside one UI-thread Runnable, so a bind
                // never pairs new rows with the old songlist.
                SongAdapter.this.items = items;
                SongAdapter.this.songlist = songlist;

                SongAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public class SongViewHolder
    {
        public TextView index;
        public TextView title;
        public TextView artist;
        public TextView status;
        public ImageView todo;
        public View downloaded;
    }
}
