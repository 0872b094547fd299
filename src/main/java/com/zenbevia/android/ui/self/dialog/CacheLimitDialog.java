/*
 * Bottom-anchored dialog that offers three audio cache limits in megabytes, highlights the one
 * already stored in SettingSp, and on a tap stores the chosen limit, tells an optional
 * LimitSelectListener and dismisses itself. onCreate sizes the window, inflates the layout,
 * creates spConfig and only then binds the list, because row binding reads the stored limit from
 * spConfig. show hands the same items to the list again after the base show, so the rows are
 * rebound against the current stored value.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbevia.android.R;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.recycleview.commonadapter.CommonAdapter;
import com.zenbevia.android.ui.recycleview.commonadapter.SimpleRecycleView;

import java.util.ArrayList;
import java.util.List;

public class CacheLimitDialog extends SafeAlertDialog{

    SimpleRecycleView limitList;

    ArrayList<LimitItem> items = new ArrayList<>();
    SettingSp spConfig;
    Activity activity;
    LimitSelectListener listener;

    public class LimitItem {
        public String title;
        public int limit;

        public LimitItem(String title, int limit) {
            this.title = title;
            this.limit = limit;
        }
    }

    public CacheLimitDialog(Context context) {
        super(context, R.style.loading_dialog);
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        this.activity= (Activity) context;
    }

    public void setOnLimitSelectedListener(LimitSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rows only need text, a highlight and a click handler, so the attach and detach hooks stay
     * empty.
     */
    SimpleRecycleView.SimpleRecycleListener<LimitItem> adapterListener=new SimpleRecycleView.SimpleRecycleListener<LimitItem>() {
        @Override
        public void onAttach(CommonAdapter.ViewHolder holder) {
        }

        @Override
        public void onDetach(CommonAdapter.ViewHolder holder) {
        }

        @Override
        public void onBind(final CommonAdapter.ViewHolder holder, final List<LimitItem> list) {
            LimitItem item = list.get(holder.getPosition());
            holder.setText(R.id.text, item.title);
            // Compared as plain ints against the stored limit: a stored 200 highlights only the
            // "200MB" row.
            if (item.limit == spConfig.getAudioCacheLimit()) {
                holder.setTextColorHex(R.id.text, "#fd5c5a");
            }
            holder.setOnClickListener(R.id.text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again when the click happens rather than captured at
                    // bind time, so the limit matches the row as it is now.
                    int limit = list.get(holder.getPosition()).limit;
                    // The limit is saved before the listener runs, so a listener that reads
                    // SettingSp already sees the new value.
                    spConfig.setAudioCacheLimit(limit);
                    if (listener != null) {
                        listener.onLimitSelected(limit);
                    }
                    dismiss();
                }
            });
        }
    };

    private void addItems() {
        // Clearing first keeps the list at exactly three entries, even if this runs more than
        // once.
        items.clear();
        items.add(new LimitItem("100MB", 100));
        items.add(new LimitItem("200MB", 200));
        items.add(new LimitItem("300MB", 300));
    }

    private void bindViews() {
        limitList= (SimpleRecycleView) findViewById(R.id.limitlist);
        limitList.setListener(adapterListener);
        addItems();
        limitList.setData(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setContentView(R.layout.dialog_limitcache);
        setCanceledOnTouchOutside(true);
        // Must be created before bindViews, since setData can lead to onBind, which reads
        // spConfig.
        spConfig = new SettingSp(activity);
        bindViews();
    }

    @Override
    public void show() {
        // The base show comes first because on the first show it runs onCreate, which assigns
        // limitList.
        super.show();
        limitList.setData(items);
    }

    public interface LimitSelectListener {
        public void onLimitSelected(int value);
    }
}
