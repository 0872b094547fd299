/*
 * Shows score lists or song lists as large cards, chosen once by the isScoreList flag. The flag
 * selects the inflated layout, the count suffix, and whether a tap opens ScorelistActivity or
 * SonglistActivity with the source name, title and id. Each bind loads the thumbnail and author
 * avatar through ImageLoader2 and fills the author name and VIP badge. It then narrows the
 * username view so it fits beside the other elements of the row. Rows without a titled item are
 * cleared, so a recycled card keeps no earlier data or click action.
 */
package com.zenbevia.android.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ScorelistBigAdapter extends BaseAdapter {
    Context context;
    ArrayList<ContentBean> contents;
    /**
     * Passed unchanged as the first argument of the list activity that a tap starts.
     */
    String sourceName;
    /**
     * Fixed for the adapter's life, so every row uses one layout and recycled views always match
     * it.
     */
    boolean isScoreList;

    public ScorelistBigAdapter(Context context, ArrayList<ContentBean> contents, String sourceName, boolean isScoreList) {
        this.context = context;
        this.contents = contents;
        this.sourceName = sourceName;
        this.isScoreList = isScoreList;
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
            if (isScoreList) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_scorelist_big, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_songlist_big, null);
            }

            ScorelistViewHolder holder = new ScorelistViewHolder();

            holder.thumbView = convertView.findViewById(R.id.thumb);
            holder.titleView =  convertView.findViewById(R.id.title);
            holder.avatarView =  convertView.findViewById(R.id.avator);
            holder.usernameView =  convertView.findViewById(R.id.username);
            holder.vipView =  convertView.findViewById(R.id.vip);
            holder.countView =  convertView.findViewById(R.id.count);
            holder.userLayout =  convertView.findViewById(R.id.userlayout);

            convertView.setTag(holder);
        }

        ScorelistViewHolder holder = (ScorelistViewHolder) convertView.getTag();

        final ContentBean contentBean = contents.get(position);
        if (contentBean != null && CommonUtils.isNotEmpty(contentBean.getTitle())) {

            ImageLoader2.load(context, contentBean.getThumb(), holder.thumbView);
            holder.titleView.setText(contentBean.getTitle());
            // getQupus or getZhengqus is concatenated as returned, so a null count would appear as
            // the text null.
            if (isScoreList) {
                holder.countView.setText(contentBean.getQupus() + "首谱");
            } else {
                holder.countView.setText(contentBean.getZhengqus() + "首曲");
            }

            final PersonBean user = contentBean.getUser();
            // Without a user, the avatar falls back to the default_avatar placeholder and the name
            // and VIP badge are reset. This is needed because a recycled row may still show
            // another author.
            if (user != null) {
                ImageLoader2.load(context, user.getAvatar(), holder.avatarView);
                holder.usernameView.setText(user.getUsername());
                holder.vipView.updateVip(user.getModelid());
            } else {
                ImageLoader2.loadWithPlaceholder(context, null, holder.avatarView,  R.drawable.default_avatar, null);
                holder.usernameView.setText("");
                holder.vipView.updateVip(null);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isScoreList) {
                        ScorelistActivity.start(context, sourceName, contentBean.getTitle(), contentBean.getId());
                    } else {
                        SonglistActivity.start(context, sourceName, contentBean.getTitle(), contentBean.getId());
                    }
                }
            });

            // Cap the username width to the space left beside the other row elements.
            if (user != null) {
                // Starts from the full screen width; getScreenWidth takes an Activity, so the
                // context must be one.
                int availableWidth = DisplayUtils.getScreenWidth((Activity) context);
                int otherWidth;

                // otherWidth covers the fixed parts of each layout. For score lists that is two
                // p10 offsets plus 75dp; for song lists it is p12 plus p6 plus 85dp.
                if (isScoreList) {
                    otherWidth = context.getResources().getDimensionPixelOffset(R.dimen.p10) * 2
                            + DisplayUtils.dpToPx(context, 75.0);
                } else {
                    otherWidth = context.getResources().getDimensionPixelOffset(R.dimen.p12)
                            + context.getResources().getDimensionPixelOffset(R.dimen.p6)
                            + DisplayUtils.dpToPx(context, 85.0);
                }

                // Subtracts otherWidth, the p10, p15, p20, p3, p8 and p12 offsets, and the
                // measured width of the same count text set above. What remains is the pixel width
                // the username may take.
                availableWidth = (int) (availableWidth
                        - otherWidth
                        - context.getResources().getDimensionPixelOffset(R.dimen.p10)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p15)
                        - holder.countView.getPaint().measureText(isScoreList ? contentBean.getQupus() + "首谱" : contentBean.getZhengqus() + "首曲")
                        - context.getResources().getDimensionPixelOffset(R.dimen.p20)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p3)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p8)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p12)
                );
                // The name is measured with the view's own paint and the smaller width wins. For
                // example, with 300 px left, a name measuring 420 px is held to 300 px, while a
                // name measuring 200 px keeps 200 px.
                int usernameWidth = (int) holder.usernameView.getPaint().measureText(user.getUsername());
                // Fresh LinearLayout params replace those from any earlier bind and assume the
                // username's parent is a LinearLayout. The p8 and p3 margins are set again because
                // new params start without margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.min(availableWidth, usernameWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.p8), 0, context.getResources().getDimensionPixelOffset(R.dimen.p3), 0);
                holder.usernameView.setLayoutParams(layoutParams);
            }
        } else {
            // Clears the image, texts, badge and click listener, so an item without a title leaves
            // an empty card that does nothing on tap.
            holder.thumbView.setImageDrawable(null);
            holder.titleView.setText("");
            holder.countView.setText("");
            ImageLoader2.loadWithPlaceholder(context, null, holder.avatarView,  R.drawable.default_avatar, null);
            holder.usernameView.setText("");
            holder.vipView.updateVip(null);
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    public class ScorelistViewHolder {
        public ImageView thumbView;
        public TextView titleView;
        public TextView countView;
        public CircleImageView avatarView;
        public TextView usernameView;
        public VipView vipView;
        public View userLayout;
    }

    /**
     * Replaces the list reference and refreshes on the UI thread. The context must be an Activity
     * for the cast.
     */
    public void updateData(final ArrayList<ContentBean> contents) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScorelistBigAdapter.this.contents = contents;
                notifyDataSetChanged();
            }
        });
    }

}
