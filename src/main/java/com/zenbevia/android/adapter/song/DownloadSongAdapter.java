/*
 * Lists downloaded songs from DownloadDao.DownloadItem records by parsing each item's JSON into a
 * SongBean. The beans are kept in a parallel list, so songs.get(i) and downloads.get(i) describe
 * the same row. getView binds the title and zhengren from the parsed bean, while the action button
 * opens DoScoreDownloadDialog with the raw DownloadItem and the RankDialogCallback.
 * updateDownloads swaps both lists together on the UI thread and then refreshes, which keeps the
 * two lists aligned. The context must be an Activity for that, and a BaseActivity for the dialog.
 */
package com.zenbevia.android.adapter.song;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.dialog.DoScoreDownloadDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class DownloadSongAdapter extends BaseAdapter
{
    /**
     * songs and downloads are aligned by index and are replaced only together.
     */
    Context                                context;
    ArrayList<SongBean>                    songs;
    ArrayList<DownloadDao.DownloadItem>    downloads;
    RankView.RankDialogCallback            listener;

    public DownloadSongAdapter(Context context, ArrayList<DownloadDao.DownloadItem> downloads, RankView.RankDialogCallback listener)
    {
        this.context = context;
        // songs is built from the same downloads list that is stored below, so both start aligned.
        // downloads must not be null, because toSongBeans iterates over it.
        this.songs = toSongBeans(downloads);
        this.listener = listener;
        this.downloads = downloads;
    }

    /**
     * Builds one SongBean per download, in the same order. Gson returns null for null or empty
     * JSON, and such rows are shown blank in getView.
     */
    private ArrayList<SongBean> toSongBeans(ArrayList<DownloadDao.DownloadItem> downloads)
    {
        ArrayList<SongBean> list = new ArrayList<>();

        // A fresh Gson is used for each item. Every parse result is added, even a null one, so
        // indexes stay aligned with downloads.
        for (DownloadDao.DownloadItem download : downloads)
            list.add(new Gson().fromJson(download.getDataJson(), SongBean.class));

        return list;
    }

    @Override
    public int getCount()
    {
        // Counts the parsed songs, which equals downloads.size() because one bean is added per
        // download.
        if (songs != null)
            return songs.size();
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
        if (songs != null)
            return songs.get(position);
        else
            return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DownloadViewHolder holder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song, null);
            holder = new DownloadViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.artist = (TextView) convertView.findViewById(R.id.artist);
            holder.todo = (ImageView) convertView.findViewById(R.id.todo);
            convertView.setTag(holder);
        }else
            holder = (DownloadViewHolder) convertView.getTag();

        SongBean song = songs.get(position);
        // Rows whose JSON parsed to null, or to an empty title, are blanked. Their action click is
        // removed so a recycled view cannot open the previous song's dialog.
        if (song != null && CommonUtils.isNotEmpty(song.getTitle()))
        {
            holder.title.setText(song.getTitle());
            holder.artist.setText(CommonUtils.isNotEmpty(song.getZhengren()) ? song.getZhengren() : "未知");

            // The first three positions put the index view in the selected state.
            if (position == 0 || position == 1 || position == 2)
                holder.index.setSelected(true);
            else
                holder.index.setSelected(false);

            holder.todo.setVisibility(View.VISIBLE);

            holder.todo.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses downloads.get(position), the record behind this row, rather than the
                    // parsed bean.
                    new DoScoreDownloadDialog((BaseActivity) context, downloads.get(position), position, listener).show();
                }
            });

            holder.index.setVisibility(View.GONE);
        }else
        {
            holder.title.setText("");
            holder.artist.setText("");
            holder.todo.setOnClickListener(null);
        }

        return convertView;
    }

public void updateDownloads(final ArrayList<DownloadDao.DownloadItem> downloads)
{
    ((Activity) context).runOnUiThread(new Runnable()
    {
        @Override
        public void run()
        {
            // Both lists are assigned inside the same UI-thread Runnable, so getView never sees
            // one list updated without the other.
            DownloadSongAdapter.this.songs = toSongBeans(downloads);
            DownloadSongAdapter.this.downloads = downloads;

            DownloadSongAdapter.this.notifyDataSetChanged();
        }
    });
}

    public class DownloadViewHolder
    {
        public TextView  index;
        public TextView  title;
        public TextView  artist;
        public ImageView todo;
    }
}
