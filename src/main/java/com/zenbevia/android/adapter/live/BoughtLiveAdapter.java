/*
 * Lists purchased products as live-class rows, binding each ProductBean's live bean and teacher
 * info onto a recycled row view. getView delegates to bindView, which inflates the row and caches
 * its child views in a BoughtLiveHolder tag only on first use. On every call bindView then rebinds
 * the thumbnail, title, teacher block and a status area chosen by the live state. Both the row and
 * its status button route taps through openLive, which hands the live's id, teacher uid, state and
 * mode to LiveEnterHelper.
 */
package com.zenbevia.android.adapter.live;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BoughtLiveAdapter extends ContentListAdapter<ProductBean> {
    /**
     * View cache kept as the row's tag, so findViewById runs only when a row is first inflated;
     * bindView reads it back with getTag when the view is recycled.
     */
    public static class BoughtLiveHolder {
        public TextView title;
        public View ball;
        public View userLayout; // 主播视图
        public TextView state;
        public TextView tap;
        public TextView username; // username
        public ImageView thumb;
        public CircleImageView avatar;
        public VipView vip;
        public TvVipTapView tvVip;
    }
    public BoughtLiveAdapter(Context c, ArrayList<ProductBean> items) {
        super(c, items);
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        return bindView(pos, convertView);
    }

    /**
     * Entry happens only when CommonUtils.isFastDoubleClick returns false; otherwise the tap is
     * dropped. Both click listeners set in bindView call here with the same live bean.
     */
    private void openLive(final ContentBean liveBean) {
        if (!CommonUtils.isFastDoubleClick()) {
            LiveEnterHelper.enterLiveClass(context, liveBean.getId(), liveBean.getTeacher_uid(),liveBean.getState(),liveBean.getMode());

        }
    }
    /**
     * Recycled views arrive with a holder already tagged, so each field one branch sets must also
     * be set by the other, or values from a previously bound product would stay on screen; this is
     * why the no-live branch clears texts and removes both listeners.
     */
    private View bindView(int pos, View v) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_liveclass_bought, null);
            BoughtLiveHolder holder = new BoughtLiveHolder();
            holder.thumb = (ImageView) v.findViewById(R.id.thumb);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.ball = v.findViewById(R.id.ball);
            holder.state = (TextView) v.findViewById(R.id.state);
            holder.avatar = (CircleImageView) v.findViewById(R.id.avatar);
            holder.username = (TextView) v.findViewById(R.id.username);
            holder.vip = (VipView) v.findViewById(R.id.vip);
            holder.tap = (TextView) v.findViewById(R.id.tap);
            holder.userLayout = v.findViewById(R.id.userlayout);
            holder.tvVip = (TvVipTapView) v.findViewById(R.id.tv_vip);
            v.setTag(holder);
        }

        BoughtLiveHolder holder = (BoughtLiveHolder) v.getTag();
        // pos must be a valid index into items; the product's live bean is held as a final so the
        // click listeners below capture it.
        final ProductBean productBean = items.get(pos);
        final ContentBean liveBean = productBean.getLive();
        // A product without a live bean gets its row cleared and its click actions removed.
        if (liveBean != null) {
            holder.tvVip.setTap(3);
            ImageLoader2.loadWithPlaceholder(context, liveBean.getThumb(), holder.thumb, R.drawable.default_live_thumb,null);

            holder.title.setText(liveBean.getTitle());
            final PersonBean person = productBean.getTeacher_info();
            // Without teacher info the block is hidden and the username width below is not
            // recalculated.
            if (person != null) {
                holder.userLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadWithPlaceholder(context, person.getAvatar(),
                        holder.avatar, R.drawable.default_avatar,null);
                holder.username.setText(person.getUsername());
                holder.vip.updateVip(person.getModelid());

                // Runs after updateVip, so the vip view's visibility, which decides whether p12 is
                // subtracted, already reflects this person. The context must be an Activity for
                // the screen-width call; any other Context type fails the cast.
                if (CommonUtils.isNotEmpty(person.getUsername())) {
                    // 昵称宽度取可用宽度与文字实际宽度中的较小值
                    int width_username = DisplayUtils.getScreenWidth((Activity) context)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p115)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p10)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p15)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p10)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p20)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p5)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p2)
                            - (holder.vip.getVisibility() == View.VISIBLE ?
                            context.getResources().getDimensionPixelOffset(R.dimen.p12) : 0)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p63)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p2)
                            - context.getResources().getDimensionPixelOffset(R.dimen.p5);

                    int width_ideal = (int) holder.username.getPaint().measureText(person.getUsername());

                    // Example: with 180px left and a name measuring 240px the label is fixed at
                    // 180px, while a 90px name gets 90px, so short names leave no gap before the
                    // views that follow. New params replace the old ones on each bind, with a
                    // right margin of p2.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.min(width_username, width_ideal),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.p2), 0);
                    holder.username.setLayoutParams(lp);
                }
            } else {
                holder.userLayout.setVisibility(View.GONE);
            }

            // As the texts below show, 0 is upcoming, 1 is live and 2 is ended; hasBack is true
            // when the live has a video id, and only state 2 uses it.
            int state = CommonUtils.parseInt(liveBean.getState());
            boolean hasBack = CommonUtils.isNotEmpty(liveBean.getVideoid());

            switch (state) {
                case 0:
                    holder.ball.setBackgroundResource(R.drawable.ball_green);
                    holder.state.setText("即将直播：" + liveBean.getStart_time());
                    holder.tap.setText("即将开始 >");
                    holder.tap.setBackgroundResource(R.drawable.bg_stroke_g_999);
                    holder.tap.setTextColor(0xff999999);
                    break;
                case 1:
                    holder.ball.setBackgroundResource(R.drawable.ball_r);
                    holder.state.setText("直播中");
                    holder.tap.setText("收看直播 >");
                    holder.tap.setBackgroundResource(R.drawable.bg_stroke_g_999);
                    holder.tap.setTextColor(0xff999999);
                    break;
                // For an ended live, a video id switches the button to the filled dark style with
                // white text and the replay label; without one it keeps the grey outline and the
                // no-replay label.
                case 2:
                    holder.ball.setBackgroundResource(R.drawable.ball_g);
                    holder.state.setText(hasBack ? "正在回放" : "直播已结束");
                    holder.tap.setText(hasBack ? "查看回放 >" : "暂无回放 >");
                    holder.tap.setBackgroundResource(hasBack ? R.drawable.bg_corner_b_333 : R.drawable.bg_stroke_g_999);
                    holder.tap.setTextColor(hasBack ? 0xffffffff : 0xff999999);
                    break;
                // Any other state value leaves the ball, status text and button styling as they
                // were on this view from its previous binding.
                default:
                    break;
            }

            // A fresh listener on each bind ties the tap to this row's live bean and replaces the
            // one from the view's earlier use.
            holder.tap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLive(liveBean);
                }
            });

            v.setOnClickListener(new View.OnClickListener() {//点击item进入直播课
                @Override
                public void onClick(View v) {
                    openLive(liveBean);
                }
            });
        } else {
            holder.thumb.setImageResource(R.drawable.default_live_thumb);
            holder.title.setText("");
            holder.userLayout.setVisibility(View.GONE);
            holder.state.setText("");
            holder.tap.setText("");
            holder.tap.setOnClickListener(null);
            v.setOnClickListener(null);
        }
        return v;
    }
}
