/*
 * Shows a full-width, centred dialog that asks the user to accept the privacy policy. Once the
 * dialog is shown, it fetches policy data through the activity's cached request. The JSON reply
 * supplies the link that the tappable notice opens, plus optional replacement body text. Agree
 * stores consent in SettingSp and calls onAgree, Disagree only calls onCancel, and Back sends a
 * CLOSE_APP broadcast.
 */
package com.zenbevia.android.module.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PrivacyDialog extends SafeAlertDialog {

    protected PrivacyDialog(BaseActivity activity) {
        super(activity, R.style.edit_dialog);
        this.activity = activity;
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Loading starts on show rather than in the constructor, because Dialog.show runs
                // onCreate first, so policyText is already bound when the reply arrives.
                loadPolicy();
            }
        });
    }

    private void loadPolicy() {
        String url = ApiEndpoints.privacyUrl();
        Logger.logMessage("url:"+url);
        activity.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String data) throws Exception {
                super.onFinished(data);
                // The reply must be a JSON object: any other JSON value makes this cast throw
                // inside onFinished, and then neither field is updated.
                JSONObject dataObj = (JSONObject) new JSONTokener(data).nextValue();
                policyUrl = dataObj.optString("url");
                String text=dataObj.optString("text");
                Logger.logMessage("privacyUrl:"+policyUrl);
                // The layout's own body text stays unless the reply carries non-empty text.
                if (CommonUtils.isNotEmpty(text)){
                    policyText.setText(text);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        cancel();

        // setPackage limits the CLOSE_APP broadcast to receivers inside this app.
        Intent intent = new Intent();
        intent.setAction("CLOSE_APP");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * Null until the policy reply arrives; the download callback writes it and the notice tap
     * handler reads it.
     */
    private   String policyUrl = null;
    private BaseActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges instead of
        // stopping at the theme's inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setContentView(R.layout.dialog_privacy);

        // Touches outside do not close the dialog, so leaving it needs a button or Back.
        setCanceledOnTouchOutside(false);

        //绑定相关控件
        privacyText = (TextView)findViewById(R.id.privacyText);
        policyText=(TextView) findViewById(R.id.text);
        agreeButton = findViewById(R.id.yes);
        disagreeButton = findViewById(R.id.no);

        String contents = "请在使用我们的产品（或服务）前，仔细阅读并了解本<font color='#CC3529'>《隐私政策》</font>。";
        // fromHtml turns the font tag into a coloured span, but the click listener covers the
        // whole TextView, not just the span.
        privacyText.setText(Html.fromHtml(contents));
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the reply arrives, or when it lacks a usable url, the tap does nothing.
                if (CommonUtils.isNotEmpty(policyUrl)) {
                    WebViewActivity.startPrivacy(activity, policyUrl, "隐私政策");
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Consent is saved before onAgree runs, so a later PrivacyDialogLauncher.show
                // skips the dialog and calls onAgree directly.
                new SettingSp(activity).setAgreePrivacy();
                listener.onAgree();
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before either button is tapped, because both handlers call it without a null
     * check.
     */
    public PrivacyDialogListener listener;

    private TextView privacyText;
    private TextView policyText;
    private View agreeButton;
    private View disagreeButton;

    public interface PrivacyDialogListener {
        public void onAgree();
        public void onCancel();
    }

}
