/*
 * Shows a full-width list of text actions at the bottom of the screen as a dialog without a title,
 * which a touch outside dismisses. The list starts with one entry and grows through addItem, which
 * refreshes the adapter so an open dialog shows the new row.
 */
package com.zenbevia.android.ui.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Bottom sheet with a list of actions for a long-pressed picture ("保存图片" first; more added with
 * addItem). The caller sets the click listener on listView after show.
 */
public class ActionBottomDialog extends Dialog {

    /**
     * Public so the caller can attach its own item click handling; positions follow items, the
     * first entry at 0.
     */
    public final ListView listView;
    private final ArrayList<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public ActionBottomDialog(Context context) {
        super(context);
        // Has to come before setContentView, after which a window feature can no longer be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        items.add("保存图片");
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void addItem(String item) {
        items.add(item);
        // Needed for a dialog already showing to display the added row.
        adapter.notifyDataSetChanged();
    }
}
