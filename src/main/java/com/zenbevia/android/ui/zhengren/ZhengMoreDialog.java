/*
 * Shows a full-width dialog pinned to the bottom of the screen with three actions for one piece of
 * content: introduction, share and feedback. The constructor only stores the activity, title,
 * description and share callback. onCreate sizes and places the window, sets the layout, then
 * calls initViews to wire each row's click handler. Each handler closes this dialog as part of its
 * action, except when feedback has nothing to send.
 */
package com.zenbevia.android.ui.zhengren;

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
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.ui.self.dialog.IntroduceDialog;
import com.zenbevia.android.util.common.CommonUtils;

@SuppressWarnings("FieldCanBeLocal")
public class ZhengMoreDialog extends ActivityAlertDialog {
    TextView titleView;

    View shareLayout, introLayout, feedbackLayout;

    BaseActivity activity;
    /**
     * Used twice: share2 receives it as the content to share, and the feedback row reads its
     * description.
     */
    ShareHelper.ShareContent shareCallback;
    String title, description;

    public ZhengMoreDialog(BaseActivity context, String title, String description, ShareHelper.ShareContent shareCallback) {
        super(context, R.style.loading_dialog);
        this.activity = context;
        this.shareCallback = shareCallback;
        this.title = title;
        this.description = description;
    }

    private void initViews() {
        // These lookups only work because onCreate sets the content view before calling initViews.
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        introLayout = findViewById(R.id.introlayout);
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the intro dialog opens, so the two dialogs are never on screen
                // together.
                ZhengMoreDialog.this.dismiss();
                new IntroduceDialog(activity).showIntroduce(title, description);
            }
        });
        shareLayout = findViewById(R.id.sharelayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing starts from the stored activity and callback before this dialog closes.
                ShareHelper.share2(activity, shareCallback);
                ZhengMoreDialog.this.dismiss();
            }
        });
        feedbackLayout = findViewById(R.id.feedbacklayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps that CommonUtils.isFastDoubleClick flags for this view's id are
                // dropped, so the feedback screen launches once.
                if (CommonUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                // With no share callback there is no description to pass, so the tap does nothing
                // and the dialog stays open.
                if (shareCallback != null) {
                    FeedBackActivity.launch(activity, shareCallback.getDescription());
                    ZhengMoreDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Zero decor padding lets the MATCH_PARENT width below reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // Must run before initViews, whose findViewById calls need this layout.
        setContentView(R.layout.dialog_dozhengren);
        setCanceledOnTouchOutside(true);
        initViews();
    }
}
