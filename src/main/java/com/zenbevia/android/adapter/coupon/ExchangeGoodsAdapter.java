/*
 * Renders exchange goods entries. Each ExchangeGoodsBean wraps a ProductBean shown in a GoodsView,
 * plus an action row with an expiry date and a button whose state follows d_status. A bind runs in
 * three steps: it picks a column description from the type id and status, sets up the action row
 * from d_status, and attaches a click handler on the goods view that routes to a column, product
 * or live page. The bean's type id is first copied onto the nested ProductBean, so the GoodsView
 * and the later click handler read the same value.
 */
package com.zenbevia.android.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.activity.ProductNewActivity;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.ui.coupon.ExchangeCouponDialog;
import com.zenbevia.android.ui.coupon.GoodsView;
import com.zenbevia.android.util.common.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ExchangeGoodsAdapter extends ContentListAdapter<ExchangeGoodsBean> {
    public ExchangeGoodsAdapter(Context context, ArrayList<ExchangeGoodsBean> list) {
        super(context, list);
    }

    /**
     * Holds the goods view, the row with the expiry text and action button, and those two text
     * views, so they are looked up only once per inflated row.
     */
    public class ExchangeGoodsViewHolder {
        public GoodsView goods;

        public View otherLayout;

        public TextView action, overdueTime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_good, null);
            ExchangeGoodsViewHolder holder = new ExchangeGoodsViewHolder();
            holder.goods = (GoodsView) convertView.findViewById(R.id.goods);
            holder.otherLayout = convertView.findViewById(R.id.otherlayout);
            holder.action = (TextView) convertView.findViewById(R.id.action);
            holder.overdueTime = (TextView) convertView.findViewById(R.id.overdutetime);
            convertView.setTag(holder);
        }
        ExchangeGoodsViewHolder holder = (ExchangeGoodsViewHolder) convertView.getTag();
        final ExchangeGoodsBean bean = items.get(position);
        if (bean != null) {
            // Entries without a nested goods object are skipped entirely, leaving the recycled row
            // unchanged.
            if (bean.getGoods() != null) {
                String typeid = bean.getTypeid();
                final ProductBean goods = bean.getGoods();
                // This writes into the ProductBean held by the list item, so the copied type id
                // outlives this bind; the goods click handler below reads it back through
                // goods.getTypeid().
                goods.setTypeid(typeid);
                holder.goods.setData(goods);
                final String d_status = bean.getD_status();
                if (CommonUtils.isNotEmpty(typeid)) {
                    // For type 154, a status "2" entry with an overdue date shows "永久", one with a
                    // day length shows "兑换时长:永久", and otherwise the description is cleared. Type
                    // 161 leaves the description untouched. Any other type shows the overdue date
                    // or the day count; for example, a day length of "30" gives "兑换时长:30天".
                    switch (typeid) {
                        case "154":
                            if ("2".equals(d_status) && CommonUtils.isNotEmpty(goods.getOverduedate())) {
                                holder.goods.setColumnDes("永久");
                            } else if(CommonUtils.isNotEmpty(bean.getDay_length())){
                                holder.goods.setColumnDes("兑换时长:永久");
                            }else{
                                holder.goods.setColumnDes("");
                            }
                            break;
                        case "161":
                            break;
                        default:
                            if ("2".equals(d_status) && CommonUtils.isNotEmpty(goods.getOverduedate())) {
                                holder.goods.setColumnDes("至" + goods.getOverduedate() + "到期");
                            } else if(CommonUtils.isNotEmpty(bean.getDay_length())){
                                holder.goods.setColumnDes("兑换时长:"+bean.getDay_length()+"天");
                            }else{
                                holder.goods.setColumnDes("");
                            }
                            break;
                    }
                }
                // validity_time is treated as seconds and multiplied by 1000L in long arithmetic
                // to get milliseconds for SimpleDateFormat, so 86400 becomes 86400000; the date is
                // formatted in the device's default time zone.
                String time = new SimpleDateFormat("yyyy-MM-dd").format(CommonUtils.parseLong(bean.getValidity_time()) * 1000L);
                if (CommonUtils.isNotEmpty(d_status)) {
                    // Status "1" shows an enabled purple button that opens the exchange dialog,
                    // and "2" hides the whole action row. Status "3" shows a grey disabled button
                    // reading "已过期" when getOverdue() is "1" and "已作废" otherwise. An empty or
                    // other status leaves the row's previous visibility, text and listener.
                    switch (d_status) {
                        case "1":
                            holder.otherLayout.setVisibility(View.VISIBLE);
                            holder.overdueTime.setText("有效期至" + time);
                            holder.action.setText("立即兑换");
                            holder.action.setBackgroundResource(R.color.purple);
                            // Clickable is restored explicitly because a recycled row may have
                            // been disabled by a status "3" item.
                            holder.action.setClickable(true);
                            holder.action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!CommonUtils.isFastClick()) {
                                        // The live state, whether a video id exists and the start
                                        // time are read only when the goods has live content;
                                        // otherwise they fall back to null, false and null.
                                        ExchangeCouponDialog dialog = new ExchangeCouponDialog(context, goods.getTitle(), bean.getDay_length(),
                                                goods.getLive() != null ? goods.getLive().getState() : null, goods.getLive() != null ? CommonUtils.isNotEmpty(goods.getLive().getVideoid()) : false,
                                                goods.getLive() != null ? goods.getLive().getStart_time() : null, bean.getCode(), goods.getTypeid(), goods.getId());
                                        dialog.show();
                                    }
                                }
                            });
                            break;
                        case "2":
                            holder.otherLayout.setVisibility(View.GONE);
                            break;
                        case "3":
                            holder.otherLayout.setVisibility(View.VISIBLE);
                            holder.overdueTime.setText("有效期至" + time);
                            holder.action.setText("1".equals(bean.getOverdue()) ? "已过期" : "已作废");
                            holder.action.setBackgroundColor(0xffbfbfbf);
                            // The earlier listener stays attached, but with clickable false the
                            // button no longer responds to taps.
                            holder.action.setClickable(false);
                            break;
                    }
                }

                // Rebound on every bind, so the handler always captures this position's bean,
                // goods and status.
                holder.goods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isFastClick()) {
                            String typeid = goods.getTypeid();
                            if (CommonUtils.isNotEmpty(typeid)) {
                                switch (typeid) {
                                    case "154":
                                    case "167":
                                        // For types 154 and 167, a status "2" entry whose data has
                                        // an id opens the column page; anything else opens the
                                        // product page.
                                        if ("2".equals(d_status) && bean.getData() != null && bean.getData().getId() != null) {
                                            TvcolumnActivity.start76(context, bean.getData().getTitle(), bean.getData().getId());
                                        } else {
                                            ProductNewActivity.start(context, goods.getId(), goods.getTypeid());
                                        }
                                        break;
                                    case "161":
                                        // For type 161, a status "2" entry enters the live class
                                        // only if the live content has a non-empty id, and
                                        // otherwise the tap does nothing. Other statuses open the
                                        // live product page. Any type id not listed here ignores
                                        // the tap.
                                        if ("2".equals(d_status)) {
                                            ContentBean contentBean = goods.getLive();
                                            if (contentBean != null && CommonUtils.isNotEmpty(contentBean.getId())) {
                                                LiveEnterHelper.enterLiveClass(context, contentBean.getId(), contentBean.getTeacher_uid(), contentBean.getState(), contentBean.getMode());
                                            }
                                        } else {
                                            ProductLiveActivity.start(context, goods.getId());
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
            }

        }
        return convertView;
    }
}
