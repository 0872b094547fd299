/*
 * Shows score or song lists as compact rows with a title, a thumbnail and a count line. getView
 * takes the count from getZhengqus and falls back to getQupus when that is empty. It passes the
 * count to setScoreInfo together with the author name, or an empty name when hideUser is set.
 * setScoreInfo is static, so any TextView can get the same count line. It appends a unit chosen by
 * typeCode and, when a user is given, a grey creator suffix.
 */
package com.zenbevia.android.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class ScorelistSmallAdapter extends BaseAdapter {

    Context context;
    ArrayList<ContentBean> contents;
    /**
     * When true, setScoreInfo receives an empty user and adds no creator suffix.
     */
    boolean hideUser;
    /**
     * Only "27", "28", "20" and "24" select a unit in setScoreInfo. It must not be null, since a
     * switch on a null String throws NullPointerException.
     */
    String typeCode;

    public ScorelistSmallAdapter(Context context, ArrayList<ContentBean> contents, boolean hideUser, String typeCode) {
        this.context = context;
        this.contents = contents;
        this.hideUser = hideUser;
        this.typeCode = typeCode;
    }

    @Override
    public int getCount() {
        if (contents != null) {
            return contents.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (contents != null) {
            return contents.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scorelist_small, null);

            ScorelistSmallViewHolder holder = new ScorelistSmallViewHolder();

            holder.titleView = convertView.findViewById(R.id.title);
            holder.thumbView = convertView.findViewById(R.id.thumb);
            holder.countView = convertView.findViewById(R.id.count);

            convertView.setTag(holder);
        }

        ScorelistSmallViewHolder holder = (ScorelistSmallViewHolder) convertView.getTag();
        ContentBean contentBean = contents.get(position);
        if (contentBean != null && CommonUtils.isNotEmpty(contentBean.getTitle())) {
            holder.titleView.setText(contentBean.getTitle());

            // An empty getZhengqus value makes the row show getQupus instead.
            String count = CommonUtils.isNotEmpty(contentBean.getZhengqus()) ? contentBean.getZhengqus() : contentBean.getQupus();
            setScoreInfo(holder.countView, count, hideUser ? "" : contentBean.getUsername(), typeCode);
            ImageLoader2.load(context, contentBean.getThumb(), holder.thumbView);
        }

        return convertView;
    }

    public void updateData(final ArrayList<ContentBean> contents) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScorelistSmallAdapter.this.contents = contents;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * For count "12", typeCode "27" and user "abc", the text is 12首谱,abc创建 and its last two
     * characters are coloured. With an empty user the result is plain 12首谱 with no span.
     */
    public static void setScoreInfo(TextView textView, String count, String user, String typeCode) {
        String unit = "";
        // Codes outside the four cases leave the unit empty, giving for example 12首.
        switch (typeCode) {
            case "28":
            case "27":
                unit = "谱";
                break;
            case "20":
            case "24":
                unit = "曲";
                break;
        }

        boolean hasUser = CommonUtils.isNotEmpty(user);
        String content = count + "首" + unit + (hasUser ? "," + user + "创建" : "");
        if (hasUser) {
            // Grey out the trailing "创建".
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // length - 2 is correct because 创建 is two chars long and always ends the text when
            // hasUser is true. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
            // uncoloured.
            style.setSpan(new ForegroundColorSpan(0xFF999999), content.length() - 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(style);
        } else {
            textView.setText(content);
        }

    }

    public class ScorelistSmallViewHolder {
        public TextView titleView;
        public TextView countView;
        public ImageView thumbView;
    }
}
