/*
 * Binds ContentBean items into large rows for collections, using the score-list or song-list
 * layout chosen by the constructor flag, and opens the matching detail activity on tap. getView
 * inflates a row only when none is recycled and caches its child views in a ContentViewHolder tag.
 * It then fills in the thumbnail, title, type tag, count and uploader, and finally computes a
 * pixel cap for the username width: screen width minus fixed paddings and measured text. A row
 * whose bean is null or has an empty title is returned unbound, so a recycled view keeps its
 * previous content and click listener.
 */
package com.zenbevia.android.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.adapter.BaseListAdapter;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * @describe 曲集、谱集、电台、专栏列表的适配器
 */
public class ContentListAdapter extends com.zenbevia.android.adapter.ContentListAdapter {
    // 是否乐谱列表
    boolean isScoreList;

    /**
     * The flag is fixed for the adapter's lifetime and decides both the layout and whether the
     * count reads qupus or zhengqus.
     */
    public ContentListAdapter(Context context, ArrayList<ContentBean> data, boolean isScoreList) {
        super(context, data);
        this.isScoreList = isScoreList;
    }

    @Override
    public int getCount() {
        // A null item list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded, so callers must pass a position below getCount().
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the id of an item changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and wired. A recycled view already carries its holder in
        // the tag.
        if (convertView == null) {
            if (isScoreList) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_s_scorelist_big, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_s_songlist_big, null);
            }
            ContentViewHolder viewHolder = new ContentViewHolder();
            viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avator);
            viewHolder.usernameView = (TextView) convertView.findViewById(R.id.username);
            viewHolder.vipView = (VipView) convertView.findViewById(R.id.vip);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
            viewHolder.tipView = (TextView) convertView.findViewById(R.id.tip);
            viewHolder.userLayout = convertView.findViewById(R.id.userlayout);
            convertView.setTag(viewHolder);
        }
        ContentViewHolder viewHolder = (ContentViewHolder) convertView.getTag();
        final ContentBean content = (ContentBean) items.get(position);
        if (content != null && CommonUtils.isNotEmpty(content.getTitle())) {
            ImageLoader2.load(context, content.getThumb(), viewHolder.thumbView);
            viewHolder.titleView.setText(content.getTitle());
            // The four modelid checks are independent. A modelid other than 24, 20, 27 or 28
            // leaves the tip text and selected state that this recycled row showed last.
            if (content.getModelid().equals("24")) {
                viewHolder.tipView.setText("曲集");
                viewHolder.tipView.setSelected(false);
            }
            // The selected state is true for 20 and 28 and false for 24 and 27.
            if (content.getModelid().equals("20")) {
                viewHolder.tipView.setText("电台");
                viewHolder.tipView.setSelected(true);
            }
            if (content.getModelid().equals("27")) {
                viewHolder.tipView.setText("谱集");
                viewHolder.tipView.setSelected(false);
            }
            if (content.getModelid().equals("28")) {
                viewHolder.tipView.setText("专栏");
                viewHolder.tipView.setSelected(true);
            }
            if (isScoreList) {
                // For example, a qupus value of 12 shows "12首谱".
                viewHolder.countView.setText(content.getQupus() + "首谱");
            } else {
                viewHolder.countView.setText(content.getZhengqus() + "首曲");
            }
            PersonBean user = content.getUser();
            if (user != null) {
                // Visibility is restored here because the else branch hides these views, and a
                // recycled row may have been used for an item without a user.
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.usernameView.setVisibility(View.VISIBLE);
                // 头像
                ImageLoader2.load(context, user.getAvatar(), viewHolder.avatarView);
                // 姓名
                viewHolder.usernameView.setText(user.getUsername());
                // 认证
                String modid = user.getModelid();
                viewHolder.vipView.updateVip(modid);
            } else {
                // Clearing the drawable keeps a previous item's avatar from staying on a recycled
                // row.
                viewHolder.avatarView.setImageDrawable(null);
                viewHolder.avatarView.setVisibility(View.GONE);
                viewHolder.usernameView.setText("");
                viewHolder.usernameView.setVisibility(View.GONE);
                viewHolder.vipView.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so that it captures this position's content,
            // not the content from the row's earlier use.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isScoreList) {
                        ScorelistActivity.start(context, content.getModelid(), content.getTitle(), content.getId());
                    } else {
                        SonglistActivity.start(context, content.getModelid(), content.getTitle(), content.getId());
                    }
                }
            });
            // 计算用户名的最大宽度
            if (user != null) {
                // The cast requires the adapter's context to be an Activity.
                float maxWidth = DisplayUtils.getScreenWidth((Activity) context);
                if (isScoreList) {
                    // s_scorelist_big
                    maxWidth = maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.p10) - context.getResources().getDimensionPixelOffset(R.dimen.p10) - DisplayUtils.dpToPx(context, 75.0);
                } else {
                    // s_songlist_big
                    maxWidth = maxWidth - (context.getResources().getDimensionPixelOffset(R.dimen.p12) + context.getResources().getDimensionPixelOffset(R.dimen.p6)) - DisplayUtils.dpToPx(context, 85.0);
                }
                // 曲集、乐谱的标签
                maxWidth = maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.p10) - context.getResources().getDimensionPixelOffset(R.dimen.p2) * 2 - viewHolder.tipView.getPaint().measureText("曲集");
                // Two more fixed paddings, p14 and p15, are taken off the available width.
                maxWidth = maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.p14) - context.getResources().getDimensionPixelOffset(R.dimen.p15);
                // 用户发布的几首谱或者首曲的长度
                maxWidth = maxWidth - viewHolder.countView.getPaint().measureText(isScoreList ? content.getQupus() + "首谱" : content.getZhengqus() + "首曲");
                // The remaining margins are subtracted. The p3 and p8 steps match the username's
                // own right and left margins, which are set below.
                maxWidth = maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.p20);
                maxWidth = maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.p3);
                maxWidth = maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.p8);
                maxWidth = maxWidth - context.getResources().getDimensionPixelOffset(R.dimen.p12);
                // 获取名字长度
                int nickWidth = (int) viewHolder.usernameView.getPaint().measureText(user.getUsername());
                // 动态设置用户昵称的实际长度
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        Math.min((int) maxWidth, nickWidth),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margins are p8 on the left and p3 on the right, the same amounts already
                // subtracted from maxWidth.
                layoutParams1.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.p8), 0, context.getResources().getDimensionPixelOffset(R.dimen.p3), 0);
                // The width is min(maxWidth, nickWidth). With 300 px available, a 420 px name gets
                // 300 px, while a 180 px name keeps its 180 px.
                viewHolder.usernameView.setLayoutParams(layoutParams1);
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflation and reused on every later bind.
     */
    public class ContentViewHolder {
        public ImageView thumbView;
        public CircleImageView avatarView;
        public VipView vipView;
        public TextView titleView;
        public TextView usernameView;
        public TextView countView;
        public TextView tipView;
        public View userLayout;
    }
}
