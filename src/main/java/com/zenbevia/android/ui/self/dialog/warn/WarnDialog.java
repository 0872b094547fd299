/*
 * Shows a short centered message with an icon and no background dimming, and closes itself after a
 * timer, on back press or on an outside touch. onCreate sets up the window before the content,
 * then starts a one-shot Timer that dismisses the dialog. It also registers a dismiss listener
 * that cancels the timer, so the timer cannot fire after the dialog has closed some other way.
 */
package com.zenbevia.android.ui.self.dialog.warn;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带图标和文字的提示弹窗，2 秒后自动关闭
 */
public class WarnDialog extends SafeAlertDialog {

    private String message;
    private int iconRes;
    /**
     * Created on each onCreate and cancelled by the dismiss listener.
     */
    private Timer dismissTimer;

    public WarnDialog(Activity activity, int iconRes, String message) {
        super(activity, R.style.warn_dialog);
        this.message = message;
        this.iconRes = iconRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //设置弹窗动画
        window.setWindowAnimations(R.style.dialogWindowalpha);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //窗口宽高按内容自适应
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //让窗口显示在中间
        lp.gravity = Gravity.CENTER;
        //背景不变暗
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);

        setContentView(R.layout.dialog_warn);

        setCanceledOnTouchOutside(true);

        // 按返回键关闭弹窗
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                // Returning false lets the key event go on to the dialog's default handling after
                // the dismiss.
                return false; //默认返回 false
            }
        });

        dismissTimer = new Timer();

        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);     // 延时 2 秒
        // 在 Dialog 关闭的时候，如果定时器还没有关闭，需要将相应的定时器关闭掉
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // setOnDismissListener holds only one listener, so this one replaces any listener
                // the caller set before the dialog was first shown.
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                }
            }
        });

        // Views are looked up only after setContentView, since before that the dialog has no
        // content to search.
        TextView spinnerText = findViewById(R.id.text);
        spinnerText.setText(message);

        ImageView iconView = findViewById(R.id.icon);
        iconView.setImageResource(iconRes);
    }
}
