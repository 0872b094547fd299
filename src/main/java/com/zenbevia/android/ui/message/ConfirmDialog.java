/*
 * Shows a centred two-button confirmation dialog. Its title and description come from the
 * constructor, and its confirm button dismisses the dialog and then calls a ConfirmListener. The
 * constructor used sets the mode. The four-argument one leads to the plain onConfirm callback. The
 * five-argument one stores an input string and passes it unchanged to onConfirmWithText. Views are
 * looked up and wired only in onCreate, after the layout is set, so the stored text appears when
 * the dialog is first shown.
 */
package com.zenbevia.android.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;

public class ConfirmDialog extends SafeAlertDialog {

    TextView titleView;
    TextView desView;

    TextView sureView;

    TextView cancelView;

    String title;
    String description;

    BaseActivity activity;

    ConfirmListener listener;

    /**
     * Passed back unchanged to onConfirmWithText; stays null when the four-argument constructor is
     * used.
     */
    String input;

    /**
     * Selects which listener callback the confirm button fires; the constructor sets it once and
     * each click reads it.
     */
    private int mode;


    public ConfirmDialog(Context context, String title, String description, ConfirmListener listener) {
        super(context, R.style.loading_dialog);
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException while
        // the dialog is being constructed.
        this.activity = (BaseActivity) context;
        this.title = title;
        this.description = description;
        this.listener = listener;
        this.mode = 0;

    }

    /**
     * Needs the content view set first, since every lookup here reads the dialog_asktextdes
     * layout; onCreate calls it right after setContentView.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        desView = (TextView) findViewById(R.id.des);
        desView.setText(description);

        sureView = (TextView) findViewById(R.id.sure);
        cancelView = (TextView) findViewById(R.id.cancle);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before any callback, so it closes whether or not a
                // listener was supplied.
                dismiss();

                if (ConfirmDialog.this.listener != null) {

                    if (mode == MODE_WITH_TEXT) {

                        listener.onConfirmWithText(input);
                    } else if (mode == MODE_SIMPLE) {

                        listener.onConfirm();
                    }

                }

            }
        });

        // Cancel only closes the dialog; neither listener method runs.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // 设置窗口位置
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_asktextdes);
        // A touch outside the window also cancels the dialog, again without calling the listener.
        setCanceledOnTouchOutside(true);

        initViews();
    }

    public ConfirmDialog(Context context, String title, String description, String input, ConfirmListener listener) {
        super(context,R.style.loading_dialog);
        this.activity = (BaseActivity) context;
        this.title = title;
        this.description = description;
        this.input = input;

        this.mode = MODE_WITH_TEXT;

        this.listener = listener;
    }

    /**
     * The four-argument constructor assigns 0 directly, which equals MODE_SIMPLE, so that
     * constructor leads to onConfirm.
     */
    private static final int MODE_SIMPLE=0;
    private static final int MODE_WITH_TEXT=1;

    /**
     * Both callbacks are empty by default, so a subclass overrides only the one that its
     * constructor's mode will call.
     */
    public static abstract class ConfirmListener{

        public void onConfirmWithText(String input){

        }


        public void onConfirm(){


        }

    }
}
