/*
 * Base list adapter over a list of ContentBean items, with a click callback that reports a
 * position. A null list counts as empty: getCount returns 0 and getItem returns null. updateItems
 * swaps the list on the UI thread and then asks the list to redraw.
 */
package com.zenbevia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public abstract class BaseContentAdapter extends BaseAdapter {

    public ArrayList<ContentBean> items;
    public Context context;
    public OnPositionClickListener listener;

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }

    public BaseContentAdapter(Context context, ArrayList<ContentBean> items, OnPositionClickListener l) {
        this.context = context;
        this.items = items;

        listener = l;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Requires the context to be an Activity or the cast fails; doing the swap and the notify
     * inside runOnUiThread lets callers hand over new data from any thread.
     */
    public void updateItems(final ArrayList<ContentBean> items) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BaseContentAdapter.this.items = items;

                notifyDataSetChanged();

            }
        });
    }

}
