/*
 * Bottom sheet for a profile with a title row and share and feedback actions. The title text and
 * ShareContent are fixed at construction and applied when onCreate builds the views. Share hands
 * the content to ShareHelper.share2, and feedback reports the content's description through
 * FeedBackActivity. Both close the sheet afterwards.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.FeedBackActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.util.common.CommonUtils;

public class ShareProfileDialog extends ActivityAlertDialog {
    View closeView;
    View shareLayout,feedbackLayout;
    TextView titleView;
    String titleText;
    BaseActivity activity8;
    /**
     * May be null. Feedback then does nothing and leaves the sheet open, while share still passes
     * it on as it is.
     */
    ShareHelper.ShareContent shareInfo;

    public ShareProfileDialog(BaseActivity activity,String titleText, ShareHelper.ShareContent shareInfo) {
        super(activity, R.style.loading_dialog);
        activity8 = activity;
        this.shareInfo = shareInfo;
        this.titleText = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        setContentView(R.layout.dialog_doperson);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        // The title is set here, during onCreate, because the constructor runs before any view
        // exists.
        titleView.setText(titleText);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareLayout = findViewById(R.id.sharelayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share2(activity8, shareInfo);
                dismiss();
            }
        });
        feedbackLayout = findViewById(R.id.feedbacklayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when CommonUtils.isFastClick reports a fast click for this view
                // id. Only this row has that guard.
                if (CommonUtils.isFastClick(v.getId())) return;
                if (shareInfo != null) {
                    // The feedback screen gets shareInfo's description, as in the product dialog's
                    // feedback row.
                    FeedBackActivity.launch(activity8, shareInfo.getDescription());
                    dismiss();
                }
            }
        });
    }
}
