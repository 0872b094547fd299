/*
 * Binds live class entries to list rows, one inflated item_nearly_live view per row, reused
 * through a LiveClassHolder kept in the view's tag. The constructor makes sure the list has at
 * least one item. getView fills each row's status, booking count, images, teacher views and
 * purchase tag from the bean at that position. A row click either enters the bought class through
 * LiveEnterHelper or opens the product page for its goods id.
 */
package com.zenbevia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LiveClassAdapter2 extends ContentListAdapter<LiveClassDataBean> {

    public LiveClassAdapter2(Context context, ArrayList<LiveClassDataBean> items) {
        super(context, items);
        // A null or empty list is replaced by one blank LiveClassDataBean, so the list always has
        // one row. getView binds that row only if CommonUtils.isNotEmpty accepts its id.
        if (items == null || items.size() == 0) {
            ArrayList<LiveClassDataBean> list = new ArrayList<>();
            list.add(new LiveClassDataBean());
            this.items = list;
            return;
        }
        this.items = items;
    }
    /**
     * Holds the row's child views so recycled rows skip findViewById; each row view keeps one
     * instance as its tag.
     */
    public class LiveClassHolder {
        public TextView title;
        public TextView name;
        public TextView username;
        public TextView count;
        public ImageView thumb;
        public CircleImageView avatar;
        public VipView vip;
        public TvVipTapView tvTap;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder. A recycled convertView already carries
        // one, and the cast after this block relies on that.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearly_live,null);
            LiveClassHolder holder = new LiveClassHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.vip = (VipView) convertView.findViewById(R.id.vip);
            holder.tvTap = (TvVipTapView) convertView.findViewById(R.id.tv_tap);
            convertView.setTag(holder);
        }
        LiveClassHolder holder = (LiveClassHolder) convertView.getTag();
        final LiveClassDataBean contentBean = items.get(position);
        // Rows whose bean is null or has an empty id are returned as they are, still showing
        // whatever the view showed before, click listener included.
        if (contentBean != null && CommonUtils.isNotEmpty(contentBean.getId())) {
            // A state of "1" selects the live-now label; any other state shows the prefix followed
            // by the start time.
            String status = contentBean.getState().equals("1") ? "正在直播" : "直播·" + contentBean.getStart_time();
            int count = CommonUtils.parseInt(contentBean.getBought_total());
            int budget = CommonUtils.parseInt(contentBean.getThreshold());
            // The two counts add before the label is joined: 12 booked and a threshold of 30 read "42人预约".
            holder.count.setText((count + budget) + "人预约");
            holder.title.setText(status);
            ImageLoader2.loadWithPlaceholder(context,contentBean.getThumb(),holder.thumb,R.drawable.default_live_thumb,null);
            holder.name.setText(contentBean.getTitle());
            PersonBean teacherInfo = contentBean.getTeacher_info();
            // Teacher info may be missing; the name, avatar and VIP views are filled when it is
            // present and cleared when it is absent.
            if (teacherInfo != null) {
                holder.username.setText(teacherInfo.getUsername());
                ImageLoader2.loadWithPlaceholder(context, teacherInfo.getAvatar(), holder.avatar, R.drawable.default_avatar, null);
                holder.vip.updateVip(teacherInfo.getModelid());
            } else {
                holder.username.setText("");
                holder.avatar.setImageResource(R.drawable.default_avatar);
                holder.vip.setVisibility(View.GONE);
            }
            // Only an is_buy of exactly "1" counts as bought. When goods is null, the tag view
            // gets an empty price type.
            boolean isBuy = "1".equals(contentBean.getIs_buy());
            String priceTag = contentBean.getGoods() != null ? contentBean.getGoods().getPrice_type() : "";
            holder.tvTap.setState(isBuy, priceTag);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fast repeated taps are ignored. A bought class opens the live room with its
                    // id, teacher uid, state and mode. An unbought one opens the product page only
                    // when a goods id is present; otherwise the click does nothing.
                    if (!CommonUtils.isFastClick()) {
                        if (CommonUtils.isNotEmpty(contentBean.getIs_buy()) && contentBean.getIs_buy().equals("1")) {
                            LiveEnterHelper.enterLiveClass(context,contentBean.getId(), contentBean.getTeacher_uid(), contentBean.getState(), contentBean.getMode());
                        } else if (CommonUtils.isNotEmpty(contentBean.getGoodsid())) {
                            ProductLiveActivity.start(context, contentBean.getGoodsid());
                        }
                    }
                }
            });
        }
        return convertView;
    }
}
