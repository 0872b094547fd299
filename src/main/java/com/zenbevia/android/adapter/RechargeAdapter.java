/*
 * Shows recharge options whose look follows each item's choose flag. A chosen item has a white
 * title on bg_o_c5, and any other has an orange_buy title on bg_s_w_o_c5. The adapter only reads
 * isChoose, so changing the selection means updating the beans and refreshing the list.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.recharge.RechargeBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class RechargeAdapter extends ContentListAdapter<RechargeBean> {

    public RechargeAdapter(Context context, ArrayList<RechargeBean> ebooks) {
        super(context, ebooks);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recharge, null);
            RechargeHolder holder = new RechargeHolder();
            holder.title = view.findViewById(R.id.title);
            holder.icon = view.findViewById(R.id.icon);
            holder.layout = view.findViewById(R.id.layout);
            view.setTag(holder);
        }
        RechargeHolder holder = (RechargeHolder) view.getTag();
        RechargeBean item = items.get(i);
        // A null item or one with an empty id is not rebound, so a recycled row keeps its last
        // title and colours.
        if (item != null && CommonUtils.isNotEmpty(item.getId())) {
            boolean isChosen = item.isChoose();
            holder.title.setText(item.getTitle());
            holder.title.setTextColor(context.getResources().getColor(isChosen ? R.color.white : R.color.orange_buy));
            holder.layout.setBackgroundResource(isChosen ? R.drawable.bg_o_c5 : R.drawable.bg_s_w_o_c5);
        }
        return view;
    }

    public class RechargeHolder {
        public TextView title;
        public View layout;
        public ImageView icon;
    }

}
