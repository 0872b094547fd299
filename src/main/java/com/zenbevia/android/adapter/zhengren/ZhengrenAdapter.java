/*
 * Binds person entries into list rows with a title, a circular thumbnail and a description cleaned
 * of markup. A tap on a row whose item has an id opens that person's page. getView inflates a row
 * once, caches its child views in a ViewHolder set as the view's tag, and binds the item at the
 * given position. A null item leaves the row exactly as it was.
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

public class ZhengrenAdapter extends ContentListAdapter<ZhengrenBean> {

    public ZhengrenAdapter(Context context, ArrayList<ZhengrenBean> list) {
        super(context, list);

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_zhengren, null);

            ViewHolder holder = new ViewHolder();
            holder.titleText = (TextView) v.findViewById(R.id.name);
            holder.descText = (TextView) v.findViewById(R.id.des);
            holder.thumbView = (CircleImageView) v.findViewById(R.id.thumb);
            
            

            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        final ZhengrenBean bean = items.get(position);
        // For a null item nothing is bound and the click listener is not touched, so a recycled
        // view keeps its previous text, image and click handler.
        if (bean == null) {

        } else {
            holder.titleText.setText(bean.getTitle());
            ImageLoader2.load(context, bean.getThumb(), holder.thumbView);
            // Tags are stripped first and cleanText then runs on the result; the empty check runs
            // before trimming, so text of only spaces still reaches setText and shows as an empty
            // string.
            String des = CommonUtils.cleanText(CommonUtils.stripTags(bean.getDescription()));
            if(CommonUtils.isNotEmpty(des)) {
                holder.descText.setText(des.trim());
            } else {
                // The description is cleared explicitly so a recycled row does not keep the
                // previous person's text.
                holder.descText.setText("");
            }
            

            // A listener is attached only for rows with an id. Rows without one have any earlier
            // click handler cleared by this bind.
            if (CommonUtils.isNotEmpty(bean.getId())) {
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener captures this bind's final bean, so the id it starts with
                        // always belongs to the row currently shown.
                        ZhengrenActivity.start(context, bean.getId());
                    }
                });

            } else {
                v.setOnClickListener(null);
            }

            
        }

        return v;
    }

    public class ViewHolder {
        public TextView titleText;
        public TextView descText;
        public CircleImageView thumbView;

    }

}
