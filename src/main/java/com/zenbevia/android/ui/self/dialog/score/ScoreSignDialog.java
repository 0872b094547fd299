/*
 * Shows a list dialog of "设为" (set as) choices for one sign id. The list is first sized to half
 * the screen under the header. show() then fetches the entries, and if any come back it resizes
 * the dialog to fit them and passes the entries and status to SignListAdapter. The adapter is
 * created empty in onCreate, which the first super.show() call runs, so it already exists when the
 * fetch result arrives.
 */
package com.zenbevia.android.ui.self.dialog.score;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.SignListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.SignBean;
import com.zenbevia.android.bean.gson.SignStatusBean;
import com.zenbevia.android.data.QupuApi;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

public class ScoreSignDialog extends ActivityAlertDialog {
    public static final String FAVORITE_CHANGE_ACTION = "CHANGE_FAVORITE_STATUS";
    ArrayList<SignBean> signs;
    int headerHeight;
    String status;
    private TextView titleView;
    ListView listView;
    SignListAdapter adapter;
    String signId;

    /**
     * Only the id is stored here; nothing is fetched until show().
     */
    public ScoreSignDialog(BaseActivity activity, String signId) {
        super(activity, R.style.loading_dialog);
        this.signId = signId;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_closelist);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("设为");
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        // signs and status are still null at this point. The adapter is filled later through
        // updateData.
        adapter = new SignListAdapter(activity, this, signs, status, signId);
        listView.setAdapter(adapter);
        headerHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.p50);
        // Until data arrives, the list fills the width and is half the screen height minus one p50
        // header.
        listView.setLayoutParams(new RelativeLayout.LayoutParams(-1, halfScreenHeight - headerHeight));
    }

    /**
     * super.show() comes first so that onCreate has built listView and adapter before the callback
     * uses them. A new request is sent on every show.
     */
    public void show() {
        super.show();
        showLoading();
        QupuApi.getSpaceDetail(activity, signId, null, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                hideLoading();
                CommonUtils.showToast(activity, "获取设为列表失败");
            }

            @Override
            public void onFinished(String filePath) throws Exception {
                hideLoading();
                // The callback's string argument is parsed as the JSON body of the response.
                SignStatusBean data = new Gson().fromJson(filePath, SignStatusBean.class);
                if (data != null) {
                    status = data.getStatus();
                    boolean show = CommonUtils.toInt(status) != 0;
                    ArrayList<SignBean> lists = data.getLists();
                    // For an empty list the dialog keeps its initial size and the adapter is not
                    // updated.
                    if (lists.size() > 0) {
                        int headerHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
                        int itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p60);
                        // One extra item row is added when status is nonzero. For example, 3
                        // entries with status "1" give p50 + 4 × p60, and with status "0" they
                        // give p50 + 3 × p60.
                        int totalHeight = headerHeight + lists.size() * itemHeight + (show ? itemHeight : 0);
                        adjustHeight(totalHeight);
                        // The list becomes full width with a wrapping height, placed below
                        // headlayout (rule 3 is RelativeLayout.BELOW). This replaces the fixed
                        // half-screen height.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                        params.addRule(3, R.id.headlayout);
                        listView.setLayoutParams(params);
                        adapter.updateData(lists, status);
                    }
                }
            }
        });
    }
}
