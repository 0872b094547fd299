/*
 * Bottom sheet that deletes one feed item, identified by the id given at construction. onCreate
 * sizes the window and wires the close and delete rows. Tapping delete sends a request to the
 * delete-feed endpoint. A response with error "0" broadcasts DELETE_DYNAMIC_ACTION carrying the
 * id, so other screens can react; any other outcome is reported as a toast.
 */
package com.zenbevia.android.ui.self.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

public class DeleteDynamicDialog extends ActivityAlertDialog {
    /**
     * Receivers match on this action and read the removed item's id from the extra "id".
     */
    public static final String DELETE_DYNAMIC_ACTION = "DELETE_DYNAMIC";

    View closeView;
    View deleteLayout;
    BaseActivity activity7;
    String dynamicId;
    public DeleteDynamicDialog(BaseActivity activity,String dynamicId) {
        super(activity, R.style.loading_dialog);
        activity7 = activity;
        this.dynamicId = dynamicId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        // With decor padding cleared and MATCH_PARENT width, the sheet spans the full screen width
        // and is anchored at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        setContentView(R.layout.dialog_dodynamic);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        deleteLayout = findViewById(R.id.deletelayout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlRemove = ApiEndpoints.appendUserParams(activity7, ApiEndpoints.deleteFeedUrl());
                // The id is joined with "&", so this relies on the URL from appendUserParams
                // already carrying a query string.
                urlRemove += "&id=" + dynamicId;
                activity7.requestCached(urlRemove, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String result) throws Exception {
                        // Any response closes the sheet before the body is parsed, so it closes
                        // even when the server reports an error.
                        dismiss();
                        ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                        // Only an error field equal to "0" counts as success. A null bean, an
                        // empty error or any other code falls through to the msg toast, which is
                        // skipped too when msg is empty.
                        if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                            Intent localIntent = new Intent(DELETE_DYNAMIC_ACTION);
                            localIntent.putExtra("id", dynamicId);
                            activity7.sendBroadcast(localIntent);
                        } else if (null != resultBean && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                            CommonUtils.showToast(activity7, resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        // This path does not dismiss, so the sheet stays open after a failed
                        // request.
                        CommonUtils.showToast(activity7, "删除动态失败~");
                    }
                });
            }
        });
    }
}
