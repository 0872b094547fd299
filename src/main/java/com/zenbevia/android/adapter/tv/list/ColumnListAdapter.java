/*
 * Binds ContentBean columns into item_column_list rows with a thumbnail, title, episode count and
 * purchase tag. When the bean has a user, the row also shows an avatar, name and VIP badge.
 * Tapping a row opens TvcolumnActivity with the column's title and id. For rows with a user, the
 * username view gets an explicit width so it stays inside the space left after the fixed elements
 * and the measured count text. The adapter's context must be an Activity, because the screen-width
 * lookup casts it.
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
import com.zenbevia.android.activity.TvcolumnActivity;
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

public class ColumnListAdapter extends ContentListAdapter<ContentBean> {

    /**
     * The holder is static, so it keeps no reference to the adapter. vipTagView is private but
     * still reachable from getView, because getView belongs to the enclosing class.
     */
    public static class ColumnListViewHolder {

        public TextView titleView;

        public TextView countView;

        public TextView usernameView;

        public ImageView thumbView;

        public CircleImageView avatarView;

        public VipView vipView;

        public View userLayout;

        private TvVipTapView vipTagView;
    }

    public ColumnListAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_column_list, null);
            ColumnListViewHolder holder = new ColumnListViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.usernameView = (TextView) convertView.findViewById(R.id.username);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
            holder.vipView = (VipView) convertView.findViewById(R.id.vip);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avator);
            holder.userLayout = convertView.findViewById(R.id.userlayout);
            holder.vipTagView = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }

        ColumnListViewHolder holder = (ColumnListViewHolder) convertView.getTag();
        final ContentBean bean = items.get(position);
        if (bean != null && CommonUtils.isNotEmpty(bean.getId())){
            // This tag is driven by the goods type and the bought state, whereas the other
            // adapters here pass the VIP flag instead.
            holder.vipTagView.setVipType(bean.getGoods_typeid(), bean.getBought());
            ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
            holder.titleView.setText(bean.getTitle());
            // The same formatted count string is measured again further down to size the username.
            holder.countView.setText(CommonUtils.formatNumber(bean.getJiemus()) + "期");
            // Falls back to "--" when the bean's own username is empty. If a user object is
            // present, its username overwrites this text a few lines below.
            holder.usernameView.setText(CommonUtils.isNotEmpty(bean.getUsername()) ? bean.getUsername() : "--");
            PersonBean userBean = bean.getUser();
            if (userBean != null) {
                holder.userLayout.setVisibility(View.VISIBLE);
                ImageLoader2.load(context,userBean.getAvatar(),holder.avatarView);
                holder.usernameView.setText(userBean.getUsername());
                String modelid=userBean.getModelid();
                holder.vipView.updateVip(modelid);
            } else {
                // Rows without a user hide the whole user block and skip the width sizing below,
                // so the username keeps whatever layout params an earlier bind gave it.
                holder.userLayout.setVisibility(View.GONE);
            }
            // A new listener on every bind captures the final bean, so a recycled row opens its
            // current column rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvcolumnActivity.start76(context, bean.getTitle(), bean.getId());
                }
            });

            // The calculation starts from the screen width and subtracts the row's dimension
            // resources, a fixed 118dp block and the pixel width of the count text. What remains
            // is the room for the name.
            if (userBean != null) {
                // Limit the username width to the space left in the row
                int viewWidth = (int) (DisplayUtils.getScreenWidth((Activity) context)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p12)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p11)
                        - DisplayUtils.dpToPx(context, 118.0)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p12)
                        - holder.countView.getPaint().measureText(CommonUtils.formatNumber(bean.getJiemus()) + "期")
                        - context.getResources().getDimensionPixelOffset(R.dimen.p8)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p20)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p3)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p8)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p12)
                );

                int textWidth = (int) holder.usernameView.getPaint().measureText(userBean.getUsername());
                // Uses the smaller of that room and the name's measured width, so a short name is
                // sized to its text and a long one is held to the room; for example, a room of
                // 300px and a 420px name give 300px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Math.min(viewWidth, textWidth),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // The left and right margins are set on each new params object, because replacing
                // the layout params drops whatever margins the view had before.
                params.setMargins(
                        context.getResources().getDimensionPixelOffset(R.dimen.p8),
                        0,
                        context.getResources().getDimensionPixelOffset(R.dimen.p3),
                        0);
                holder.usernameView.setLayoutParams(params);
            }

        }


        return convertView;
    }
}
