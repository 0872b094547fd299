/*
 * A dialog offering admin actions for one live event, with the share content's title as its
 * heading. The close button dismisses it. The share row hands the share content to
 * ShareHelper.share2 and the plan-list row opens AdminGroupListActivity with the stored group id,
 * group type and user name. Both of these rows dismiss the dialog after starting their action.
 */
package com.zenbevia.android.ui.self.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.AdminGroupListActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;

public class LiveEventAdminDialog extends ActivityAlertDialog {

    View closeButton, shareLayout, planLayout;
    TextView titleView;
    ShareHelper.ShareContent shareInfo;
    String groupId;
    String groupType;
    String userName;

    /**
     * All values are only stored here; the views do not exist until onCreate inflates the layout
     * and calls bindViews.
     */
    public LiveEventAdminDialog(BaseActivity activity, String groupId, String groupType, String userName, ShareHelper.ShareContent shareInfo) {
        super(activity, R.style.loading_dialog);
        this.groupId = groupId;
        this.shareInfo = shareInfo;
        this.userName = userName;
        this.groupType = groupType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_live_event_admin_action);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    /**
     * shareInfo must be non-null by the time the dialog is created, since its title is read
     * immediately.
     */
    private void bindViews(){
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(shareInfo.getTitle());
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareLayout = findViewById(R.id.sharelayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after the share call starts, so the share flow
                // runs on the owning activity, not inside this dialog.
                ShareHelper.share2(activity, shareInfo);
                dismiss();
            }
        });

        planLayout = findViewById(R.id.plistlayout);
        planLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminGroupListActivity.startTicketEvent(activity, groupId, groupType, userName);
                dismiss();
            }
        });

    }
}
