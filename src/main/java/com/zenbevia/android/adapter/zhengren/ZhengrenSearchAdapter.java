/*
 * Binds person search results into rows with a title and a circular thumbnail, reusing rows
 * through a ViewHolder kept as the view's tag. The row of each non-null result opens that person's
 * page when tapped.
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
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ZhengrenSearchAdapter extends ContentListAdapter<ZhengrenBean> {

    public ZhengrenSearchAdapter(Context context, ArrayList<ZhengrenBean> list) {
        super(context, list);

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_zr_search, null);

            ViewHolder holder = new ViewHolder();
            holder.titleText = (TextView) v.findViewById(R.id.title);
            holder.thumbView = (CircleImageView) v.findViewById(R.id.thumb);            
            

            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        final ZhengrenBean bean = items.get(position);
        // A null result leaves a recycled row with its previous title, image and click listener.
        if (bean == null) {

        } else {
            // The default_squre drawable is shown as the placeholder while the thumbnail loads;
            // the last argument is passed as null.
            ImageLoader2.loadWithPlaceholder(context, bean.getThumb(), holder.thumbView, R.drawable.default_squre, null);
            holder.titleText.setText(bean.getTitle());
            // The listener is replaced on every non-null bind and captures that row's bean; unlike
            // the other person adapters, the id is not checked before the activity is started, so
            // an empty id is passed through.
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ZhengrenActivity.start(context, bean.getId());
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
