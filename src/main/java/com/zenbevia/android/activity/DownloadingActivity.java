/*
 * Shows the downloads that DownloadDao reports as active, and keeps the list in step with download
 * broadcasts. onCreate loads the items, builds the adapter over that same ArrayList, and then
 * registers the receiver. For each broadcast the receiver finds the row whose id and model id
 * match the extras. It then either changes that row's status or progress and redraws only that
 * row, or removes the row and rebinds the adapter. The empty view is checked after setup and after
 * each removal, and the receiver is unregistered in onDestroy.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.DownloadingAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;

import java.util.ArrayList;

public class DownloadingActivity extends ImmesionThemeActivity {

    /**
     * Set to this in onCreate, so the topbar listener and the adapter get the activity instance.
     */
    DownloadingActivity activity;
    /**
     * Shared by the receiver and the adapter; the receiver changes it in place and then redraws
     * one row or passes the whole list back with setItems.
     */
    ArrayList<DownloadDao.DownloadItem> downloadList;
    ListView listView;
    DownloadingAdapter adapter;

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // index stays -1 when no row matches, so broadcasts about downloads that are not in
            // this list are ignored.
            int i, len = downloadList.size();

            String id = intent.getStringExtra("id");
            String modelid = intent.getStringExtra("modelid");
            int index = -1;

            for (i = 0; i < len; i++) {
                // A row matches only when both the id and the model id equal the extras, so the
                // same id under another model is a different row.
                if (id.equals(downloadList.get(i).getId()) && modelid.equals(downloadList.get(i).getModelId())){
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                switch (intent.getAction()) {
                    case "DOWNLOAD_PAUSE":
                        // Pause stores status 1 and restart stores status 2; refreshItem then
                        // redraws just that row instead of the whole list.
                        downloadList.get(index).setStatus(1);
                        refreshItem(index);
                        break;
                    case "DOWNLOAD_RESTART":
                        downloadList.get(index).setStatus(2);
                        refreshItem(index);
                        break;
                    case "DOWNLOAD_SUCCESS":
                    // Finished, deleted and cancelled downloads all leave the list: the row is
                    // removed, the adapter gets the list again, and the empty state is rechecked,
                    // so removing the only item shows the empty view.
                    case "DELETE_LOCAL":
                    case "DOWNLOAD_CANCLE":
                        downloadList.remove(index);
                        adapter.setItems(downloadList);
                        updateListState();
                        break;
                    case "DOWNLOAD_PROGRESS":
                        // Missing extras default to 0 for both progress and total, and total is
                        // stored as its decimal string, e.g. 2048 becomes "2048".
                        int progress = intent.getIntExtra("progress", 0);
                        downloadList.get(index).setProgress(progress);
                        downloadList.get(index).setSingleSize(String.valueOf(intent.getLongExtra("total", 0)));
                        refreshItem(index);
                        break;
                }
            }
        }
    };

    private void registerSystemReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        intentFilter.addAction("DOWNLOAD_CANCLE");
        intentFilter.addAction("DOWNLOAD_RESTART");
        intentFilter.addAction("DOWNLOAD_PAUSE");
        intentFilter.addAction("DELETE_LOCAL");
        // From Android 13 (TIRAMISU) a receiver registered at runtime must state whether it is
        // exported; RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, and older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, intentFilter);
        }
    }

    private void updateListState() {
        if (downloadList != null && downloadList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    private void initViews() {
        ((SimpleTopbar) findViewById(R.id.topbar)).setBackListener(activity);
        listView = findViewById(R.id.listview);
        adapter = new DownloadingAdapter(activity, downloadList);
        listView.setAdapter(adapter);
        updateListState();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_downloading);
        // Must run before initViews, which hands this list to the adapter.
        downloadList = DownloadDao.queryActiveItems(activity);
        initViews();
        registerSystemReceiver();
        pageName = "正在下载";
    }

    /**
     * Converts an adapter position into a ListView child index, because getChildAt counts only the
     * laid-out views starting at the first visible position, e.g. first visible 3 and position 5
     * give child 2.
     */
    private void refreshItem(int position) {
        // 第一个可见的位置
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int wantedChild = position - firstVisiblePosition;
        // 判断这个值是否在屏幕中显示
        if (wantedChild < 0) {
            // Rows above the first visible one have no child view, so nothing is redrawn for them.
            return;
        }
        View wantedView = listView.getChildAt(wantedChild);
        adapter.refreshItem(wantedView, position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so that destruction still completes.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }
}
