/*
 * Shows a notice that this version is outdated, centred, sized to its content and without dimming
 * the screen behind it. Touching outside does not close it. Back closes the dialog and sends a
 * "CLOSE_APP" broadcast limited to this app's package.
 */
package com.zenbevia.android.ui.self.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;

public class OutdatedVersionDialog extends SafeAlertDialog {
    Context context;
    String message = "请前往官网下载最新版本，当前版本部分功能不再支持使用！";
    public OutdatedVersionDialog(Context context) {
        super(context, R.style.edit_dialog);
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        cancel();
        //关闭应用
        Intent intent = new Intent();
        // The action only has an effect if a receiver in this app listens for it. setPackage keeps
        // the broadcast from being delivered to other apps.
        intent.setAction("CLOSE_APP");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_autodismiss);

        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        dialogWindow.setAttributes(lp);

        TextView contentText = (TextView)findViewById(R.id.text);
        contentText.setText(message);
        // Only Back, handled above, closes the notice.
        setCanceledOnTouchOutside(false);
    }
}
