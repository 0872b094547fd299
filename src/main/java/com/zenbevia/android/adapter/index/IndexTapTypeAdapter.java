/*
 * Lists tap categories, each row showing a label above a NoScrollGridView whose own
 * IndexTapAdapter renders that category's taps without the More cell. Rows whose bean is null,
 * unlabeled or has no taps are hidden rather than removed.
 */
package com.zenbevia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.index.TaptypeBean;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class IndexTapTypeAdapter extends ContentListAdapter<TaptypeBean> {

    public IndexTapTypeAdapter(Context context, ArrayList<TaptypeBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tap_type, null, false);
            TapTypeViewHolder tapTypeViewHolder = new TapTypeViewHolder();
            tapTypeViewHolder.label = convertView.findViewById(R.id.label);
            tapTypeViewHolder.gridView = convertView.findViewById(R.id.gridview);
            convertView.setTag(tapTypeViewHolder);
        }
        TapTypeViewHolder tapTypeViewHolder = (TapTypeViewHolder) convertView.getTag();
        TaptypeBean taptypeBean = items.get(position);
        // All four checks must pass; visibility is set in both branches, so a recycled row hidden
        // for an invalid category becomes visible again when reused for a valid one.
        if (taptypeBean != null && CommonUtils.isNotEmpty(taptypeBean.getLabel()) && taptypeBean.getItems() != null && taptypeBean.getItems().size() > 0) {
            convertView.setVisibility(View.VISIBLE);
            tapTypeViewHolder.label.setText(taptypeBean.getLabel());
            // A new child adapter is built on each bind with showMore false, so position 7 shows a
            // normal tap; the non-empty check above means the eight-placeholder fallback is never
            // used here.
            IndexTapAdapter tapAdapter = new IndexTapAdapter(context, taptypeBean.getItems(), false);
            tapTypeViewHolder.gridView.setAdapter(tapAdapter);
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class TapTypeViewHolder {
        public TextView label;
        public NoScrollGridView gridView;
    }

}
