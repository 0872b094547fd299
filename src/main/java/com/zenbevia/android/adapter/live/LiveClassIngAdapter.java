/*
 * Binds ContentBeans to item_liveclass_ing rows for the in-progress course list, reusing rows
 * through a ViewHolder kept in the tag. Each bind sizes the thumbnail to the screen width at a
 * 355:224 ratio. It then fills the teacher and price views and splits the remaining row width
 * between the username and the struck-through original price. The name is measured against the
 * room left after the header, vip badge, prices, coupon tag and button. When the name does not
 * fit, its width or text is cut down and the original price is narrowed or hidden. A tap enters
 * the live class if the item is bought and opens the product page otherwise.
 */
package com.zenbevia.android.adapter.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 课程-进行中列表
 */
public class LiveClassIngAdapter extends ContentListAdapter<ContentBean> {

    public LiveClassIngAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; recycled rows read theirs back from the
        // tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_liveclass_ing, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.hasCoupon = (TextView) convertView.findViewById(R.id.hasCoupon);
            holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.userLayout = convertView.findViewById(R.id.userlayout);
            holder.vip = (VipView) convertView.findViewById(R.id.vip);
            holder.prePriceText = (TextView) convertView.findViewById(R.id.pre_priceText);
            holder.toGo = (TextView) convertView.findViewById(R.id.togo);
            holder.shadowLayout = convertView.findViewById(R.id.shadowlayout);
            holder.tvVip = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        //根据屏幕宽度动态计算图片大小，左右边距各为p10，因此*2
        int MAINWIDTH = (int) (DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimension(R.dimen.p10) * 2);
        // The height keeps a 355:224 ratio. For example, a 1080 px screen with p10 = 30 px gives
        // MAINWIDTH 1020 and HEIGHT 1020*224/355 = 643 after integer division.
        int HEIGHT = MAINWIDTH * 224 / 355;
        // Rebuilt on every bind, so the thumbnail follows the current screen width even on
        // recycled rows; margins are p10 at the sides and p12 at top and bottom.
        ViewGroup.MarginLayoutParams llp = new RelativeLayout.LayoutParams(MAINWIDTH, HEIGHT);
        int hMargin = context.getResources().getDimensionPixelOffset(R.dimen.p10);
        int vMargin = context.getResources().getDimensionPixelOffset(R.dimen.p12);
        int tWidth = context.getResources().getDimensionPixelOffset(R.dimen.p7);// 文字与文字间隔
        llp.setMargins(hMargin, vMargin, hMargin, vMargin);
        holder.thumb.setLayoutParams(llp);

        // Resets the original price to wrap content with a left gap of tWidth, undoing any fixed
        // width a previous bind set further down.
        ViewGroup.MarginLayoutParams pricellp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pricellp.setMargins(tWidth, 0, 0, 0);
        holder.prePriceText.setLayoutParams(pricellp);

        final ContentBean item = items.get(position);
        if (item != null) {
            // Only getIsbuy equal to "1" counts as bought; a null value means not bought.
            final boolean isbought = item.getIsbuy() != null && item.getIsbuy().equals("1");
            ImageLoader2.loadWithPlaceholder(context, item.getThumb(), holder.thumb, R.drawable.default_live_thumb, null);
            holder.title.setText(item.getTitle());
            PersonBean teacher = item.getTeacher();
            String username = "";
            if (teacher != null) {
                ImageLoader2.loadWithPlaceholder(context, teacher.getAvatar(), holder.avatar, R.drawable.default_avatar, null);
                username = teacher.getUsername();
                holder.username.setText(teacher.getUsername());
                holder.vip.updateVip(teacher.getModelid());
            } else {
                holder.avatar.setImageResource(R.drawable.default_avatar);
                holder.username.setText("");
                holder.vip.setVisibility(View.GONE);
            }

            String price = "";
            String prePrice = "";
            String pricetype = "";
            if (item.getGoods() != null) { //这里可能为null
                price = item.getGoods().getPrice();
                prePrice = item.getGoods().getPrice2();
                pricetype = item.getGoods().getPrice_type();
            }

            // Price views and the coupon tag start hidden on every bind; only the unbought branch
            // below shows them again.
            holder.hasCoupon.setVisibility(View.GONE);
            holder.tvVip.setVipState(isbought, pricetype);
            holder.prePriceText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            String btnText = "";
            String priceText = "";
            String prePriceText = "";
            // Bought rows only show the enter button in white, with no price.
            if (isbought){
                holder.toGo.setTextColor(Color.WHITE);
                btnText = "进入直播间>";
            } else{
                ProductBean bean = item.getGoods();
                holder.toGo.setTextColor(0xFFFF6602);
                btnText = "购买>";
                if (bean != null) {
                    holder.hasCoupon.setVisibility("1".equals(item.getHas_coupon()) ? View.VISIBLE : View.GONE);
                    // 如果原价和现价一样，就只显示现价
                    if (price.equals(prePrice)) {
                        // Equal prices of "0" make the item free: the button text changes to the
                        // free label and no price is shown.
                        if ("0".equals(price)) {
                            btnText = "免费>";
                            holder.toGo.setTextColor(Color.WHITE);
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
            }

            holder.toGo.setText(btnText);

            // 去掉其他控件占用的宽度，剩余的就是用户名的最大宽度
            final int headerWidth = context.getResources().getDimensionPixelOffset(R.dimen.p16) + context.getResources().getDimensionPixelOffset(R.dimen.p5);
            final int tipTipPadding = context.getResources().getDimensionPixelOffset(R.dimen.p2);
            final int tipVipWidth = context.getResources().getDimensionPixelOffset(R.dimen.p11);

            // maxMove starts as MAINWIDTH minus vMargin (p12) and headerWidth (p16 + p5). Each
            // visible item below then takes its share: the vip badge (p2 + p11), each price with
            // its gap, the coupon tag with its padding and p9, and the button text plus p12 and
            // p4. For example, 600 - 12 - 21 = 567. A badge of 13 brings it to 554, a price of
            // 100+10 to 444, and a button of 60+16 to 368.
            int maxMove = MAINWIDTH - vMargin - headerWidth;
            if (holder.vip.getVisibility() == View.VISIBLE) {
                maxMove -= (tipTipPadding + tipVipWidth);
            }
            if (holder.prePriceText.getVisibility() == View.VISIBLE) {
                maxMove -= (int) holder.prePriceText.getPaint().measureText(prePriceText) + tWidth;
            }
            if (holder.priceText.getVisibility() == View.VISIBLE) {
                maxMove -= (int) (holder.priceText.getPaint().measureText(priceText) + context.getResources().getDimensionPixelOffset(R.dimen.p10));
            }

            // 有券标签
            if (holder.hasCoupon.getVisibility() == View.VISIBLE) {
                maxMove -= (int) (holder.hasCoupon.getPaint().measureText("有券") + tipTipPadding * 2 + context.getResources().getDimensionPixelOffset(R.dimen.p9));
            }

            // 购买 12 + 4
            maxMove -= (int) (holder.toGo.getPaint().measureText(btnText)
                    + context.getResources().getDimensionPixelOffset(R.dimen.p12) + context.getResources().getDimensionPixelOffset(R.dimen.p4));

            int usernameMove = (int) holder.username.getPaint().measureText(username);

            // Runs only when the name overflows. A name longer than three characters is tried as
            // its first three characters plus "...". If that fits, the full text stays and the
            // view width becomes exactly maxMove. Otherwise the short form is shown and the
            // original price has to give way. Names of three characters or fewer keep their text
            // and go straight to the price adjustment.
            if (usernameMove > maxMove) {
                boolean usernameNeedChange = true;
                String sub = username;
                if (username.length() > 3) {
                    sub = username.substring(0, 3);
                    sub += "...";
                    usernameMove = (int) holder.username.getPaint().measureText(sub);
                    if (usernameMove <= maxMove) {
                        usernameMove = maxMove;
                        usernameNeedChange = false;
                    } else {
                        holder.username.setText(sub);
                    }
                }

                if (usernameNeedChange) {
                    if (holder.prePriceText.getVisibility() == View.VISIBLE) { // 划线价格
                        // s is the original price's width plus gap, less the overflow
                        // (usernameMove - maxMove), less its left gap. For example, 150+7 with a
                        // name of 200 against maxMove 120 gives 157 - 80 - 7 = 70 px. An s of 0 or
                        // less hides the price.
                        int s = (int) (holder.prePriceText.getPaint().measureText(prePriceText) + tWidth)-usernameMove + maxMove -tWidth;
                        if (s > 0) {
                            holder.prePriceText.setVisibility(View.VISIBLE);
                            ViewGroup.MarginLayoutParams pricellp2 = new LinearLayout.LayoutParams(s, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pricellp2.setMargins(tWidth, 0, 0, 0);
                            holder.prePriceText.setLayoutParams(pricellp2);
                        } else {
                            holder.prePriceText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Set on every bind, to the measured name width, to maxMove, or to the short form's
            // width, depending on the branch above.
            ViewGroup.MarginLayoutParams ulp = new LinearLayout.LayoutParams(usernameMove, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.username.setLayoutParams(ulp);


            final boolean bought = isbought;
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
     * An inner, non-static class, so each holder keeps a reference to its adapter; it is stored as
     * the row tag.
     */
    public class ViewHolder {
        public View userLayout;
        public View shadowLayout;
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
        //tvVip标签
        public TvVipTapView tvVip;
    }
}
