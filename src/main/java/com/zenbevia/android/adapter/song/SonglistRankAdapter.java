/*
 * Ranks song lists as numbered rows with a title, a thumbnail and a creator line, where the first
 * three rows put their index view in the selected state. Tapping a row opens SonglistActivity with
 * the category given to the constructor and the item's title and id. updateList replaces the list
 * on the UI thread and refreshes, so the context must be an Activity.
 */
package com.zenbevia.android.adapter.song;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class SonglistRankAdapter extends BaseAdapter
{
    Context               context;
    ArrayList<ContentBean> list;
    /**
     * Set once in the constructor and passed to each SonglistActivity opened from a row.
     */
    String                category;

    public SonglistRankAdapter(Context context, ArrayList<ContentBean> list, String category)
    {
        this.context = context;
        this.list = list;
        this.category = category;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        if (list != null)
            return list.size();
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
        if (list != null)
            return list.get(position);
        else
            return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RankItemViewHolder holder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_songlist, null);
            holder = new RankItemViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        }else
            holder = (RankItemViewHolder) convertView.getTag();

        final ContentBean content = list.get(position);
        // Only items with a non-empty title are bound and given a click listener.
        if (content != null && CommonUtils.isNotEmpty(content.getTitle()))
        {
            holder.title.setText(content.getTitle());
            // Same numbering as formatIndex below; position 0 shows "01.".
            holder.index.setText(formatIndex(position));

            // The creator name falls back to the R.string.unknow text when it is empty, and then
            // the two-character suffix after the space is appended.
            String count = (CommonUtils.isNotEmpty(content.getUsername()) ? content.getUsername() : context.getString(R.string.unknow)) + " 创建";
            SpannableStringBuilder builder = new SpannableStringBuilder(count);
            ForegroundColorSpan span = new ForegroundColorSpan(0xff999999);
            // The span covers only the last two characters, the suffix, and colours them opaque
            // grey while the name keeps the TextView's colour. For example, a 5-character name
            // gives an 8-character string with the span from 6 to 8.
            builder.setSpan(span, count.length() - 2, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.count.setText(builder);

            ImageLoader2.load(context, content.getThumb(), holder.thumb);

            if (position == 0 || position == 1 || position == 2)
                holder.index.setSelected(true);
            else
                holder.index.setSelected(false);

            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // content is captured on each bind, so the listener on a recycled view opens
                    // the list of the row it now shows.
                    SonglistActivity.start(context, category, content.getTitle(), content.getId());
                }
            });
        }

        return convertView;
    }

    /**
     * Numbers are 1-based and zero-padded below 10; position 2 gives "03." and position 10 gives
     * "11.".
     */
    public static String formatIndex(int position)
    {
        int num = position + 1;

        if (num < 10)
            return "0" + String.valueOf(num) + ".";
        else
            return String.valueOf(num) + ".";
    }

    public void updateList(final ArrayList<ContentBean> list)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Assigning on the UI thread keeps getCount and getView from seeing the list
                // change partway through a layout pass.
                SonglistRankAdapter.this.list = list;

                SonglistRankAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public class RankItemViewHolder
    {
        public TextView index;
        public TextView title;
        public TextView count;
        public ImageView thumb;
    }
}
