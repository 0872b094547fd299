/*
 * Binds each ContentBean of a live-class list to a recycled row. getView inflates item_liveclass
 * once per row and caches its child views in a ViewHolder kept as the row tag. Each bind then
 * fills the thumbnail, title, teacher, reservation count, state label, price block and action
 * button for the item at that position. Optional views are reset to their defaults on every bind,
 * and the state and bought flags then turn parts back on, so a reused row carries nothing over
 * from its last item. Pixel widths for the username and the struck-through original price come
 * from the screen width minus fixed dimens and measured text. A tap goes through onItemClick,
 * which enters the live class when the item is bought and opens the product page otherwise.
 */
package com.zenbevia.android.adapter.live;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 直播讲堂列表
 */
public class LiveClassAdapter extends ContentListAdapter<ContentBean> {

    /**
     * Hands the context and list to ContentListAdapter; getView reads both back through its
     * context and items fields.
     */
    public LiveClassAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag, which is read back just below.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_liveclass, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.vip = (VipView) convertView.findViewById(R.id.vip);
            holder.hasCoupon = (TextView) convertView.findViewById(R.id.hasCoupon);
            holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
            holder.userLayout = convertView.findViewById(R.id.userlayout);
            holder.tvVip = (TvVipTapView)  convertView.findViewById(R.id.tv_vip);
            holder.prePriceText = (TextView) convertView.findViewById(R.id.pre_priceText);
            holder.toGo = (TextView) convertView.findViewById(R.id.togo);
            holder.reservationCount = (TextView) convertView.findViewById(R.id.count);
            holder.topLayout = convertView.findViewById(R.id.toplayout);
            holder.tipPlayback = (TextView) convertView.findViewById(R.id.tip_playback);

            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ContentBean item = items.get(position);
        // A null entry skips all binding and the row is returned as it is.
        if (item != null) {


            int tWidth = context.getResources().getDimensionPixelOffset(R.dimen.p10);// 文字与文字间隔
            // Width left for the text column: screen width minus p13, p115, p12 and one text gap.
            // It caps both the username width and the original-price width below. The cast means
            // the context has to be an Activity.
            int MAINWIDTH = DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p13) -  context.getResources().getDimensionPixelOffset(R.dimen.p115) - context.getResources().getDimensionPixelOffset(R.dimen.p12) -tWidth;
            ImageLoader2.loadWithPlaceholder(context, item.getThumb(), holder.thumb, R.drawable.default_live_thumb, null);

            holder.title.setText(item.getTitle());
            // The teacher comes from getTeacher, or from getTeacher_info when that is null.
            PersonBean teacher = item.getTeacher();
            if (teacher == null) {
                teacher = item.getTeacher_info();
            }
            // Stays 0 when there is no teacher, so the username view is laid out with zero width.
            int usernameWidth = 0;
            if (teacher != null) {
                ImageLoader2.loadWithPlaceholder(context, teacher.getAvatar(), holder.avatar, R.drawable.default_avatar, null);
                holder.username.setText(teacher.getUsername());
                holder.vip.updateVip(teacher.getModelid());

                String username = teacher.getUsername();
                final int tipUserInfoPadding = context.getResources().getDimensionPixelOffset(R.dimen.p2);
                // Space taken in the user row before the name: p16 plus p5 plus the p2 padding.
                final int headerWidth = context.getResources().getDimensionPixelOffset(R.dimen.p16) + context.getResources().getDimensionPixelOffset(R.dimen.p5) + tipUserInfoPadding;
                final int headerTipWidth = context.getResources().getDimensionPixelOffset(R.dimen.p11);

                // The name width is the smaller of the room left and the name's measured width, so
                // short names are not stretched. The room left is MAINWIDTH minus headerWidth, and
                // minus p11 more when the vip badge is visible. It is read after updateVip, which
                // may change that visibility. For example, MAINWIDTH 500, headerWidth 40 and a
                // visible badge of 20 leave 440, so a name measuring 120 px gets 120.
                usernameWidth = MAINWIDTH - headerWidth - (holder.vip.getVisibility() == View.VISIBLE ? headerTipWidth : 0);
                usernameWidth = Math.min(usernameWidth, (int) holder.username.getPaint().measureText(username));
            }else{
                holder.avatar.setImageResource(R.drawable.default_avatar);
                holder.username.setText("");
            }

            // Params are rebuilt on every bind, so a recycled row never keeps the previous item's
            // name width; the right margin is p2.
            ViewGroup.MarginLayoutParams ulp = new LinearLayout.LayoutParams(usernameWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ulp.setMargins(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.p2), 0);
            holder.username.setLayoutParams(ulp);

            String state = item.getState();
            // The item counts as bought if either the isbuy or the is_buy field is "1".
            final boolean bought = "1".equals(item.getIsbuy()) || "1".equals(item.getIs_buy());
            boolean hasPlayback = CommonUtils.hasVideo(item.getVideoid());

            String price = "";
            String prePrice = "";
            String pricetype = "";
            // Without goods, all three strings stay empty, so tvVip receives an empty price type.
            if (item.getGoods() != null) { //这里可能为null
                price = item.getGoods().getPrice();
                prePrice = item.getGoods().getPrice2();
                pricetype = item.getGoods().getPrice_type();
            }

            holder.tvVip.setVipState(bought, pricetype);
            // The shown count is bought_total plus threshold, each parsed to int; 12 and 30
            // display as 42 followed by the reservation suffix.
            holder.reservationCount.setText(CommonUtils.parseInt(item.getBought_total()) + CommonUtils.parseInt(item.getThreshold())+"人预约");

            // Reset every optional view before the state and price logic turns some back on.
            // Without this, a recycled row would keep the last item's visibility.
            holder.prePriceText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            holder.hasCoupon.setVisibility(View.GONE);

            holder.toGo.setVisibility(View.VISIBLE);
            holder.tipPlayback.setVisibility(View.GONE);
            holder.topLayout.setVisibility(View.GONE);

            // States "0" and "3" both mean not started and show the start time. "1" means live.
            // "2" means ended and shows the playback tip instead of the top layout. Any other
            // value leaves both hidden.
            switch (state) {
                case "0":
                case "3":
                    //未开始
                    holder.topLayout.setVisibility(View.VISIBLE);
                    //直播状态
                    holder.state.setText("即将开始·" + item.getStart_time());
                    break;
                case "1":
                    //直播中
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.state.setText("正在直播");
                    break;
                case "2":
                    //已结束，显示回放状态
                    holder.tipPlayback.setVisibility(View.VISIBLE);
                    holder.tipPlayback.setText(hasPlayback ? "正在回放" : "暂无回放");
                    break;
                default:
                    //其他状态
                    break;
            }

            // Runs after the switch, which has already set tipPlayback's visibility and text, and
            // hands the title to TextStyleUtils alongside it.
            TextStyleUtils.setTextWithHangingIndent(holder.tipPlayback, holder.title, item.getTitle());
            String btnText = "";
            String priceText = "";
            String prePriceText = "";
            // Unbought items get the orange purchase button; the price area is only filled when
            // goods are present.
            if (!bought){
                ProductBean bean = item.getGoods();
                holder.toGo.setTextColor(0xFFFF6602);
                btnText = "购买>";
                if (bean != null) {
                    holder.hasCoupon.setVisibility("1".equals(item.getHas_coupon()) ? View.VISIBLE : View.GONE);
                    // 如果原价和现价一样，就只显示现价
                    if (price.equals(prePrice)) {
                        // Equal prices of "0" make the item free: the button switches to the free
                        // label in dark gray and no price is shown.
                        if ("0".equals(price)) {
                            btnText = "免费>";
                            holder.toGo.setTextColor(0xFF333333);
                        } else{
                            priceText = price + "钢镚";
                            holder.priceText.setTextColor(0xFFFF6602);
                            holder.priceText.setText(priceText);
                            holder.priceText.setVisibility(View.VISIBLE);
                        }
                    } else if (CommonUtils.parsePrice(prePrice) > CommonUtils.parsePrice(price)) {
                        priceText = "现价:" + price + "钢镚";
                        holder.priceText.setTextColor(0xFFFF6602);
                        holder.priceText.setText(priceText);
                        holder.priceText.setVisibility(View.VISIBLE);

                        SpannableStringBuilder span = new SpannableStringBuilder();
                        prePriceText = "原价:" + prePrice + "钢镚";
                        span.append(prePriceText);
                        span.setSpan(new StrikethroughSpan(), 0, prePriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.prePriceText.setText(span);
                        holder.prePriceText.setVisibility(View.VISIBLE);
                    }else{
                        priceText = price + "钢镚";
                        holder.priceText.setTextColor(0xFFFF6602);
                        holder.priceText.setText(priceText);
                        holder.priceText.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                // Bought items get a gray button whose text follows the state. An unknown state
                // leaves btnText empty.
                holder.toGo.setTextColor(0xFF666666);
                switch (state) {
                    case "0":
                    case "3":
                    case "1":
                        //未开始或直播中
                        btnText = "进入直播间>";
                        break;
                    case "2":
                        //已结束，有回放时才显示按钮
                        holder.toGo.setVisibility((hasPlayback) ? View.VISIBLE: View.GONE);
                        btnText = "查看回放>";
                        break;
                    default:
                        //其他状态
                        break;
                }
            }


            holder.toGo.setText(btnText);

            // Runs only when the struck-through original price is shown. Its width is whatever
            // MAINWIDTH leaves after these items. The button takes its text plus p4. The coupon
            // tag takes its text, twice p2 of padding and one gap. The current price takes its
            // text plus a gap. One more gap comes off at the end. The result is then capped by the
            // original price's own text width.
            if (holder.prePriceText.getVisibility() == View.VISIBLE){
                int cWidth = MAINWIDTH;
                // 按钮宽度 + 4
                if (holder.toGo.getVisibility() == View.VISIBLE) {
                    cWidth -= (int)holder.toGo.getPaint().measureText(btnText) + context.getResources().getDimensionPixelOffset(R.dimen.p4);
                }
                // 有券标签
                if (holder.hasCoupon.getVisibility() == View.VISIBLE) {
                    cWidth -= (context.getResources().getDimensionPixelOffset(R.dimen.p2) * 2 + tWidth + (int)holder.hasCoupon.getPaint().measureText("有券"));
                }

                if (holder.priceText.getVisibility() == View.VISIBLE) {
                    cWidth -= (tWidth + (int)holder.priceText.getPaint().measureText(priceText));
                }

                cWidth -= tWidth;

                // Example with tWidth 10: MAINWIDTH 500, a button of 60+4, no coupon, and a price
                // of 80+10 leave 500-64-90-10 = 336. An original price measuring 100 then gets 100
                // px.
                cWidth = (int)Math.min(holder.prePriceText.getPaint().measureText(prePriceText), cWidth);
                ViewGroup.MarginLayoutParams pricellp2 = new LinearLayout.LayoutParams(cWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                pricellp2.setMargins(0, 0, tWidth, 0);
                holder.prePriceText.setLayoutParams(pricellp2);
            }

            // A new listener is set on each bind and captures this position's bought flag and
            // item, so a recycled row opens the right content.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(bought, item);
                }
            });

        }
        return convertView;
    }


    /**
     * Ignores taps that CommonUtils.isFastClick reports; otherwise a bought item enters the live
     * class with its id, teacher uid, state and mode, and an unbought one opens
     * ProductLiveActivity for its goodsid.
     */
    private void onItemClick(boolean bought, ContentBean item) {
        if (!CommonUtils.isFastClick()) {
            if (bought){
                LiveEnterHelper.enterLiveClass(context, item.getId(), item.getTeacher_uid(), item.getState(), item.getMode());
            }else{
                ProductLiveActivity.start(context, item.getGoodsid());
            }
        }
    }

    /**
     * Holds the row's child views. It is stored as the row tag so findViewById runs only once per
     * inflated row.
     */
    public static class ViewHolder {
        public View userLayout;
        //缩略图
        public ImageView thumb;
        //标题
        public TextView title;
        //用户昵称
        public TextView username;
        //用户头像
        public CircleImageView avatar;
        //当前价格
        public TextView priceText;
        //原价
        public TextView prePriceText;
        //有券
        public TextView hasCoupon;
        //操作按钮
        public TextView toGo;
        //vip标签
        public VipView vip;
        //人数
        public TextView reservationCount;
        //tvVip标签
        public TvVipTapView tvVip;
        //直播状态
        public TextView state;
        /**
         * Shown only for states "0", "3" and "1".
         */
        public View topLayout;
        //回放
        public TextView tipPlayback;
    }
}
