/*
 * Binds ContentBean programs into item_program_list cards with a large player area, a title and a
 * VIP tag. When a user is present, the card also shows the author's avatar, name and VIP badge.
 * Tapping a card opens TvActivity for the program id. The player area is sized once per inflated
 * view from the screen width, while the username width is recomputed on each bind from the
 * measured name. A bean that fails the id check has its title, image and click handler cleared.
 * The context must be an Activity for the screen-width lookups.
 */
package com.zenbevia.android.adapter.tv.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ProgramListAdapter extends ContentListAdapter<ContentBean> {

    public class ProgramListViewHolder {

        public TextView titleView;

        public TextView usernameView;

        public CircleImageView avatarView;

        public VipView vipView;

        public ImageView thumbView;

        public View playLayout;

        public View userLayout;

        public TvVipTapView vipTagView;
    }

    public ProgramListAdapter(Context context,
                                ArrayList<ContentBean> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_program_list, null);
            ProgramListViewHolder holder = new ProgramListViewHolder();

            holder.playLayout = convertView.findViewById(R.id.playout);
            // The player area spans the screen minus this margin on both sides; for example, a
            // 1080px screen with a 30px margin gives a width of 1020px.
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.p10);
            int width = DisplayUtils.getScreenWidth((Activity) context) - margin * 2;
            // Keep the player area at a 355:226 aspect ratio
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams( width,
                    width * 226 / 355);
            // The bottom margin is zero, while the left, top and right margins use the same value
            // that was subtracted from the width.
            params.setMargins(margin, margin, margin, 0);
            holder.playLayout.setLayoutParams(params);

            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.vipView = (VipView) convertView.findViewById(R.id.vip);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avator);
            holder.usernameView = (TextView) convertView.findViewById(R.id.username);
            holder.userLayout = convertView.findViewById(R.id.userlayout);
            holder.vipTagView = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }

        ProgramListViewHolder holder = (ProgramListViewHolder) convertView.getTag();
        final ContentBean bean = items.get(position);
        if (bean != null && CommonUtils.isNotEmpty(bean.getId())){
            // A null bean or an empty id leaves the card blank.
            holder.vipTagView.setVipTag(bean.getVip_flag(), bean.getGoods_typeid());
            ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
            holder.titleView.setText(bean.getTitle());

            PersonBean userBean = bean.getUser();
            // Rows without a user hide the author block and skip the username sizing further down.
            if (userBean != null) {
                holder.userLayout.setVisibility(View.VISIBLE);
                ImageLoader2.load(context,userBean.getAvatar(),holder.avatarView);
                holder.usernameView.setText(userBean.getUsername());
                String modelid=userBean.getModelid();
                holder.vipView.updateVip(modelid);
            } else {
                holder.userLayout.setVisibility(View.GONE);
            }
            // A new listener on every bind captures this row's final bean, so a recycled card
            // opens the program it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TvActivity.start(context, bean.getId());
                }
            });

            // This row reserves no space for a count label, so only the horizontal padding on both
            // sides and a few fixed dimension resources are subtracted from the screen width.
            if (userBean != null) {
                // Limit the username width to the space left in the row
                int viewWidth = DisplayUtils.getScreenWidth((Activity) context)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p14) * 2
                        - context.getResources().getDimensionPixelOffset(R.dimen.p20)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p3)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p8)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p12);

                int textWidth = (int) holder.usernameView.getPaint().measureText(userBean.getUsername());
                // The name gets its measured width unless that exceeds the room left; for example,
                // a room of 250px and a 180px name give 180px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Math.min(viewWidth, textWidth),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(
                        context.getResources().getDimensionPixelOffset(R.dimen.p8),
                        0,
                        context.getResources().getDimensionPixelOffset(R.dimen.p3),
                        0);
                holder.usernameView.setLayoutParams(params);
            }

        } else {
            // Clearing the title, image and listener stops a reused card from showing or opening
            // the previous program. The user block and the VIP tags are left as they were.
            holder.titleView.setText(null);
            holder.thumbView.setImageDrawable(null);
            convertView.setOnClickListener(null);
        }


        return convertView;
    }
}
