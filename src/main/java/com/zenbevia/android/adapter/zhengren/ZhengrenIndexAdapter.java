/*
 * Binds person entries into compact cells showing a name and a circular avatar;
 * ZhengrenKindAdapter uses it as the adapter for each category's grid. Cells are created once and
 * reused through a ViewHolder kept in the view's tag. Tapping a cell opens the person's page.
 */
package com.zenbevia.android.adapter.zhengren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ZhengrenActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ZhengrenIndexAdapter extends ContentListAdapter<ZhengrenBean> {

    public ZhengrenIndexAdapter(Context context, ArrayList<ZhengrenBean> list) {
        super(context, list);

    }
   
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_zhengren_index, null);

            ViewHolder holder = new ViewHolder();
            holder.titleText = (TextView) v.findViewById(R.id.name);
            holder.thumbView = (CircleImageView) v.findViewById(R.id.avatar);
            
            

            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        final ZhengrenBean bean = items.get(position);
        // A null item leaves a recycled cell unchanged, including the click listener from its
        // earlier item.
        if (bean == null) {

        } else {
            holder.titleText.setText(bean.getTitle());
            ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
            
            // Unlike ZhengrenAdapter, a listener is set on every non-null cell and the id is
            // checked only when tapped, so a cell whose item has no id takes the click and does
            // nothing.
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isNotEmpty(bean.getId())) {
                        ZhengrenActivity.start(context, bean.getId());
                    }
                }
            });
        }

        return v;
    }

    public class ViewHolder {
        public TextView titleText;
        public CircleImageView thumbView;

    }

}
