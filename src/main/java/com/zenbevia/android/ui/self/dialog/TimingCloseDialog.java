/*
 * Sleep-timer picker that lists fixed durations. Tapping a row starts TimingManager for that many
 * minutes, and a cancel row stops a running timer. State is shared through TimingManager: isTiming
 * decides whether the cancel button shows and how tall the dialog is, and selectedMinutes decides
 * which row is highlighted. show() refreshes that state each time, and onTitleChanged either shows
 * a countdown in the title or, for any other title, resets the list, the cancel button and the
 * height.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.time.TimingManager;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class TimingCloseDialog extends SongActionDialog {
    ListView listView;
    Activity activity;
    TimingAdapter adapter;
    TextView titleView;
    View closeButton, cancelButton;
    /**
     * Set in show() and reused by onTitleChanged. It stays 0 if onTitleChanged runs before the
     * first show.
     */
    int itemHeight;

    public TimingCloseDialog(BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
    }

    /**
     * The adapter keeps this same list, so loadItems refills what the adapter displays.
     */
    ArrayList<TimingItem> items = new ArrayList<TimingItem>();

    private void loadItems(){
        // Clearing first means that running initViews again does not duplicate the rows.
        items.clear();
        items.add(new TimingItem("10分钟后自动关闭", 10));
        items.add(new TimingItem("15分钟后自动关闭", 15));
        items.add(new TimingItem("20分钟后自动关闭", 20));
        items.add(new TimingItem("30分钟后自动关闭", 30));
        items.add(new TimingItem("60分钟后自动关闭", 60));
    }

    private void initViews(){
        listView = (ListView) findViewById(R.id.timinglist);
        loadItems();
        adapter = new TimingAdapter(activity, this, items);
        listView.setAdapter(adapter);
        cancelButton = findViewById(R.id.cancletime);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimingManager.cancel(activity);
                CommonUtils.showToast(activity, "定时关闭已取消");
                dismiss();
            }
        });
        // This reflects the state at creation time, and show() and onTitleChanged refresh it
        // later.
        cancelButton.setVisibility(TimingManager.isTiming() ? View.VISIBLE : View.GONE);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("定时关闭");
    }

    @Override
    public void onTitleChanged(String title) {
        super.onTitleChanged(title);
        // A countdown string only updates the title. Any other title is treated as a change in
        // timer state and triggers a full refresh.
        if(CommonUtils.isCountdown(title)){
            titleView.setText("定时关闭(" + title + ")");
        }else{
            titleView.setText("定时关闭");
            adapter.notifyDataSetChanged();
            cancelButton.setVisibility(TimingManager.isTiming() ? View.VISIBLE : View.GONE);
            // One row height for each of 6 rows when idle, and 7 when the cancel button is
            // visible. With p50 = 100px this is 600 or 700 px.
            adjustHeight(TimingManager.isTiming() ? itemHeight * 7 : itemHeight * 6);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timing);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void show() {
        // On first show, super.show() runs onCreate, so the adapter and cancelButton exist before
        // they are used below.
        super.show();
        adapter.notifyDataSetChanged();
        cancelButton.setVisibility(TimingManager.isTiming() ? View.VISIBLE : View.GONE);
        itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
        adjustHeight(TimingManager.isTiming() ? itemHeight * 7 : itemHeight * 6);
    }

    public class TimingAdapter extends BaseAdapter{

        Context context;
        ArrayList<TimingItem> items;
        TimingCloseDialog dialog;

        public TimingAdapter(Context context, TimingCloseDialog dialog, ArrayList<TimingItem> items) {
            this.context = context;
            this.dialog = dialog;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return items != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                // Rows are inflated without a parent, and the holder is cached in the tag so
                // recycled views skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_time,null);
                TimingViewHolder viewHolder = new TimingViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            }
            TimingViewHolder viewHolder = (TimingViewHolder) convertView.getTag();
            final TimingItem item = items.get(position);
            if(item != null){
                viewHolder.titleView.setText(item.label);
                // The row whose minutes equal TimingManager.selectedMinutes gets the darker text
                // colour, and every other row gets the lighter one.
                if(item.minutes == TimingManager.selectedMinutes){
                    viewHolder.titleView.setTextColor(Color.parseColor("#222222"));
                }else{
                    viewHolder.titleView.setTextColor(Color.parseColor("#777777"));
                }
                // The listener is set on every bind, replacing the one on a recycled view, so a
                // tap always uses this row's item.
                viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the timer, closes the dialog, then confirms the chosen minutes in
                        // a toast.
                        TimingManager.start(context, item.minutes);
                        dialog.dismiss();
                        CommonUtils.showToast(context, item.minutes + "分钟后，将暂停播放");
                    }
                });
            }
            return convertView;
        }

        public class TimingViewHolder{
            public TextView titleView;
        }
    }

    /**
     * label is the row text, and minutes is the value passed to TimingManager.start and compared
     * with selectedMinutes.
     */
    public class TimingItem{
        public String label;
        public int minutes;

        public TimingItem(String label, int minutes) {
            this.label = label;
            this.minutes = minutes;
        }
    }



}
