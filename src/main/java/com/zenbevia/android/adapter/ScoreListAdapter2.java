/*
 * Lists content collections of one type code. An optional create cell at position 0 shifts every
 * content index by one. The type code picks the create label, the count text (qupus, zhengqus or
 * jiemus) and the screen a tap opens. An item whose id is "0" opens a screen for its user instead
 * of a list. setContents replaces the data and refreshes the view.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.CreateScorelistActivity;
import com.zenbevia.android.activity.FavoriteScoresActivity;
import com.zenbevia.android.activity.LiveColumnActivity;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class ScoreListAdapter2 extends BaseAdapter {

    /**
     * Adds the create cell at position 0; getCount, getItem and getView all subtract one from
     * later positions when this is set.
     */
    private boolean showCreateButton;

    Context context;

    ArrayList<ContentBean> contents;

    String type;

    public ScoreListAdapter2(Context context, boolean showCreateButton, ArrayList<ContentBean> contents, String type) {
        this.context = context;
        this.contents = contents;
        this.type = type;
        this.showCreateButton = showCreateButton;
    }

    public void setContents(ArrayList<ContentBean> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (showCreateButton) {
            // For example, four contents with the create cell give five positions, and a null list
            // still shows the create cell alone.
            return contents == null ? 1 : contents.size() + 1;
        } else {
            return contents == null ? 0 : contents.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (showCreateButton) {
            // Position 0 is the create cell and has no item, so null is returned; content
            // positions map to i - 1.
            return i == 0 ? null : (contents == null ? null : contents.get(i - 1));
        } else {
            return contents == null ? null : contents.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_scorelist_small, null);
            ScoreItemHolder holder = new ScoreItemHolder();
            holder.thumb = view.findViewById(R.id.thumb);
            holder.title = view.findViewById(R.id.title);
            holder.count = view.findViewById(R.id.count);
            holder.background = view.findViewById(R.id.backgroud);
            view.setTag(holder);
        }
        ScoreItemHolder holder = (ScoreItemHolder) view.getTag();
        if (showCreateButton && i == 0) {
            // Rows are recycled between the create cell and content rows, so each branch sets its
            // own padding: zero here, 2 on every side for content.
            holder.background.setPadding(0, 0, 0, 0);
            holder.thumb.setImageResource(R.drawable.icon_plus_purple);
            String title = "";
            // Any type outside these five codes leaves the create label empty.
            switch (type) {
                case "20":
                    title = "创建电台";
                    break;
                case "24":
                    title = "创建曲集";
                    break;
                case "27":
                    title = "创建谱集";
                    break;
                case "28":
                    title = "创建曲谱专栏";
                    break;
                case "31":
                    title = "创建视频栏目";
                    break;
            }
            holder.title.setText(title);
            holder.count.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "31" only shows the developing toast; all other types open the create
                    // screen with the type code.
                    if (type.equals("31")) {
                        CommonUtils.showToast(context, context.getString(R.string.developing));
                    } else {
                        CreateScorelistActivity.startCreate(context, type);
                    }
                }
            });
        } else {
            // The index shift matches getItem, so position 1 reads contents.get(0) when the create
            // cell is shown.
            final ContentBean item = contents.get(showCreateButton ? i - 1 : i);
            // Items with an empty title are not rebound, so the row keeps its previous content and
            // click handler.
            if (item != null && CommonUtils.isNotEmpty(item.getTitle())) {
                holder.background.setPadding(2, 2, 2, 2);
                ImageLoader2.load(context, item.getThumb(), holder.thumb);
                holder.title.setText(item.getTitle());
                holder.count.setVisibility(View.VISIBLE);
                // Types 27 and 28 show qupus, 24 and 20 show zhengqus, and 31 and 30 show jiemus.
                // Any other type leaves the count text as it was.
                if (type.equals("27") || type.equals("28")) {
                    holder.count.setText(item.getQupus() + "首谱");
                } else if (type.equals("24") || type.equals("20")) {
                    holder.count.setText(item.getZhengqus() + "首曲");
                } else if (type.equals("31") || type.equals("30")) {
                    holder.count.setText(item.getJiemus() + "个节目");
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isNotEmpty(item.getId())) {
                            // An id of "0" routes by the item's user rather than by id. Types 27
                            // and 28 open FavoriteScoresActivity with "27", type 31 opens
                            // LiveColumnActivity for the user's uid, and any other type opens
                            // FavoriteScoresActivity with "24".
                            if (item.getId().equals("0")) {
                                if (item.getUser() != null) {
                                    switch (type) {
                                        case "27":
                                        case "28":
                                            FavoriteScoresActivity.start(context, "27", item.getThumb(), item.getUid(), item.getUser().getAvatar(), item.getUser().getUsername(), true);
                                            break;
                                        case "31":
                                            LiveColumnActivity.start26(context, item.getUser().getUid());
                                            break;
                                        default:
                                            FavoriteScoresActivity.start(context, "24", item.getThumb(), item.getUid(), item.getUser().getAvatar(), item.getUser().getUsername(), true);
                                            break;
                                    }
                                } else {
                                    CommonUtils.showToast(context, "用户数据缺失~");
                                }
                            } else if (type.equals("27") || type.equals("28")) {
                                ScorelistActivity.start(context, type, item.getTitle(), item.getId());
                            } else if (type.equals("31")) {
                                TvcolumnActivity.start76(context, item.getTitle(), item.getId());
                            } else {
                                SonglistActivity.start(context, type, item.getTitle(), item.getId());
                            }
                        } else {
                            // Items without an id show a toast instead of opening anything.
                            CommonUtils.showToast(context, "缺少ID信息");
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Holds the row's child views; background is the view whose padding marks create cell versus
     * content row.
     */
    public class ScoreItemHolder {
        public ImageView thumb;
        public TextView title;
        public TextView count;
        public View background;
    }

}
