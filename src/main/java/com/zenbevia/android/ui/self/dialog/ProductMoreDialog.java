/*
 * Popup offering share and feedback for a product, filled from the ShareContent passed to
 * showWithShareInfo. That method shows the dialog, keeps the content for the click handler, sets
 * the title and sizes the popup to three rows. One shared listener routes each row by view id and
 * closes the dialog after acting.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.FeedBackActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.share.ShareHelper;

public class ProductMoreDialog extends ActivityAlertDialog {
    TextView titleView;
    View closeView;
    View shareLayout,feedbackLayout;

    BaseActivity activity9;
    public ProductMoreDialog(BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        activity9 = activity;
    }

    ShareHelper.ShareContent shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_more);
        setCanceledOnTouchOutside(true);
        initViews();
    }



    private void initViews() {
        titleView = findViewById(R.id.title);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(clickListener);
        shareLayout = findViewById(R.id.sharelayout);
        feedbackLayout = findViewById(R.id.feedbacklayout);
        shareLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
    }

    /**
     * Shared by the close, share and feedback rows. The feedback case sends shareInfo's
     * description as the item being reported.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.sharelayout:
                    ShareHelper.share2(activity9, shareInfo);
                    dismiss();
                    break;
                case R.id.feedbacklayout:
                    FeedBackActivity.launch(activity9, shareInfo.getDescription());
                    dismiss();
                    break;
            }
        }
    };

    public void showWithShareInfo(ShareHelper.ShareContent shareInfo) {
        // show() must come first. The first show runs onCreate, which assigns titleView, so
        // setting text before it would touch a view not yet assigned.
        show();

        this.shareInfo = shareInfo;
        if (shareInfo != null) {
            int itemHeight = activity9.getResources().getDimensionPixelOffset(R.dimen.p50);
            titleView.setText(shareInfo.getTitle());
            int count = 3;
            // Three fixed rows: with p50 at 150 px, 150 + 2 × 150 gives 450 px.
            int height = itemHeight + (count - 1) * itemHeight;
            adjustHeight(height);
        }
    }
}
