/*
 * Fills grid cells with FileBean names from the items held by the ContentListAdapter base, showing
 * a VIP tag type and highlighting the cell whose position equals mode. The tag value follows the
 * same nested flag rules as the file list, with feeFlag in place of the access level. It is then
 * mapped to a setTap argument, and typeId changes how case 2 is mapped.
 */
package com.zenbevia.android.adapter.tv.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.tv.program.FileBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class FileGridAdapter extends ContentListAdapter<FileBean> {

    String vipFlag;
    String feeFlag;
    String purchasedFlag;
    String typeId;

    public FileGridAdapter(Context context, String feeFlag, String purchasedFlag, String vipFlag, int mode, ArrayList<FileBean> items, String typeId) {
        super(context, items);
        // mode is set on the base class and compared with the position in getView, so it acts as
        // the index of the highlighted cell.
        super.mode = mode;
        this.feeFlag = feeFlag;
        this.purchasedFlag = purchasedFlag;
        this.vipFlag = vipFlag;
        this.typeId = typeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filevec, null);
            FileGridViewHolder holder = new FileGridViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.vipTag = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            holder.divider = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }
        FileGridViewHolder holder = (FileGridViewHolder) convertView.getTag();
        FileBean bean = items.get(position);
        if (bean != null) {
            holder.titleView.setText(bean.getName());
            // pick the tag type from the VIP, fee and purchase flags
            int vipTagValue;
            // Value 2 needs vipFlag above 0, feeFlag 1, free 0 and purchased 0. Value 1 needs
            // vipFlag above 0 and purchased 0 in the remaining cases. Anything else is 0.
            if (CommonUtils.toInt(vipFlag) > 0) {
                if (CommonUtils.toInt(feeFlag) == 1) {
                    if (CommonUtils.toInt(bean.getFree()) == 0) {
                        if (CommonUtils.toInt(this.purchasedFlag) == 0) {
                            vipTagValue = 2;
                        } else {
                            vipTagValue = 0;
                        }
                    } else {
                        if (CommonUtils.toInt(this.purchasedFlag) == 0) {
                            vipTagValue = 1;
                        } else {
                            vipTagValue = 0;
                        }
                    }
                } else {
                    if (CommonUtils.toInt(this.purchasedFlag) == 0) {
                        vipTagValue = 1;
                    } else {
                        vipTagValue = 0;
                    }
                }
            } else {
                vipTagValue = 0;
            }
            // Value 1 maps to setTap(4). Value 2 maps to setTap(1) when typeId is "167" and to
            // setTap(2) otherwise. Value 0 hides the tag but keeps its space.
            switch (vipTagValue) {
                case 1:
                    holder.vipTag.setTap(4);
                    break;
                case 2:
                    if ("167".equals(typeId)) {
                        holder.vipTag.setTap(1);
                    } else {
                        holder.vipTag.setTap(2);
                    }
                    break;
                default:
                    holder.vipTag.setVisibility(View.INVISIBLE);
                    break;
            }

            // Only the cell at index mode shows its divider and a selected title; the others
            // remove the divider from the layout.
            holder.divider.setVisibility((mode == position) ? View.VISIBLE : View.GONE);
            holder.titleView.setSelected(mode == position);
        }
        return convertView;
    }

    public class FileGridViewHolder {
        public TextView titleView;
        public View divider;
        public TvVipTapView vipTag;

    }
}
