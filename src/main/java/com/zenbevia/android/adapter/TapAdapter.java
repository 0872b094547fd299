/*
 * Fills a grid of icon-and-label cells from TapBean entries. When no entries exist yet, it builds
 * the given number of empty placeholders so the grid keeps its size before data arrives. setTaps
 * later replaces the list on the UI thread. It needs an Activity context. Cells are filled only
 * for entries that have a label, so placeholders keep the layout's default look.
 */
package com.zenbevia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.index.TapBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class TapAdapter extends BaseAdapter {

    Context context;
    ArrayList<TapBean> taps;

    public TapAdapter(Context context, ArrayList<TapBean> taps, int size) {
        this.context = context;
        // Example: taps null and size 4 gives four blank TapBeans. getCount then returns 4, and
        // each cell is skipped in getView because its label is empty.
        if (taps == null || taps.size() == 0) {
            ArrayList<TapBean> temps = new ArrayList<TapBean>();
            for (int i = 0; i < size; i++) {
                temps.add(new TapBean());
            }
            this.taps = temps;
        } else {
            this.taps = taps;
        }
    }

    /**
     * Posts the swap and the redraw to the UI thread, so this may be called from a network
     * callback. The context must be an Activity, or the cast throws.
     */
    public void setTaps(final ArrayList<TapBean> taps) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                TapAdapter.this.taps = taps;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        if (taps != null) {
            return taps.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (taps != null) {
            return taps.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TapHolder holder = new TapHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tap_score, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        TapHolder holder = (TapHolder) convertView.getTag();
        TapBean tap = taps.get(position);
        // Rows without a label are not bound, so placeholders and recycled cells keep whatever
        // they showed before.
        if (tap != null && CommonUtils.isNotEmpty(tap.getLabel())) {
            ImageLoader2.loadWithPlaceholder(context, tap.getIcon(), holder.icon, R.color.translate, null);
            holder.label.setText(tap.getLabel());
            // Label params are rebuilt on every bind, giving the label wrap-content size and a top
            // margin of the p5 dimension below the icon.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.p5), 0, 0);
            holder.label.setLayoutParams(lp);
            // Both views get a transparent background, the same color as the image placeholder.
            holder.label.setBackgroundResource(R.color.translate);
            holder.icon.setBackgroundResource(R.color.translate);
        }
        return convertView;
    }


    public class TapHolder {

        public ImageView icon;
        public TextView label; // 名称
    }
}
