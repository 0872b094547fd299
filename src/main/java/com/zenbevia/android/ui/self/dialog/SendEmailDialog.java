/*
 * Tells the user that a code or a verification address was sent to an email address. It offers a
 * button that opens the mailbox's web login inside the app and a close button. tipMode picks the
 * message, and the close button also ends the host screen when that screen is ModifyEmailActivity.
 * onCreate configures the window, sets the layout and then calls initViews.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ModifyEmailActivity;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.MailLoginUrls;

public class SendEmailDialog extends SafeAlertDialog {

    String email;
    BaseActivity activity;
    TextView tipView, emailView;
    View goEmailButton, closeButton;
    /**
     * 0 selects the code wording and any other value selects the address wording. The two-argument
     * constructor uses 0.
     */
    int tipMode;

    public SendEmailDialog(BaseActivity activity, String email) {
        super(activity, R.style.loading_dialog);
        this.email = email;
        this.activity = activity;
        tipMode = 0;
    }

    public SendEmailDialog(BaseActivity activity, String email, int tipMode) {
        super(activity, R.style.loading_dialog);
        this.email = email;
        this.activity = activity;
        this.tipMode = tipMode;
    }

    private void initViews() {
        emailView = (TextView) findViewById(R.id.email);
        emailView.setText(email);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the dialog is shown from the email modification screen, closing it also
                // ends that screen through finishWithBroadcast.
                if(activity instanceof ModifyEmailActivity){
                    ((ModifyEmailActivity)activity).finishWithBroadcast();
                }
                dismiss();
            }
        });
        goEmailButton = findViewById(R.id.goemail);
        goEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MailLoginUrls derives the login page from the address. The dialog stays open, so
                // it is still there on return from the web view.
                String url = MailLoginUrls.getLoginUrl(email);
                WebViewActivity.start(activity, url, "邮箱收件");
            }
        });
        tipView = (TextView) findViewById(R.id.tip);
        tipView.setText(tipMode == 0 ? "邮箱验证码已发送至" : "邮箱验证地址已发送至");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window animation, zero padding and a centred wrap-content size are all set before the
        // layout is inflated.
        final Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_sendemail);
        // Tapping outside does nothing, so the close button is the way out.
        setCanceledOnTouchOutside(false);
        initViews();
    }
}
