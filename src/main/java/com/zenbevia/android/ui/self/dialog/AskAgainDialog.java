/*
 * Centred confirmation dialog with a title, a confirm button and two ways to cancel, which reports
 * the choice to an AskAgainCallback. Each button, and the back key, calls the callback first and
 * then dismisses. Outside taps are disabled, so the user leaves only through these paths.
 */
package com.zenbevia.android.ui.self.dialog;

import android.content.Context;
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
import com.zenbevia.android.util.common.CommonUtils;

public class AskAgainDialog extends SafeAlertDialog {
    Context context;
    String title;
    String sureText;
    TextView titleView;
    TextView cancelView;
    ImageView closeView;
    AskAgainCallback callback;

    public AskAgainDialog(Context context, String title,AskAgainCallback callback) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.callback = callback;
    }

    /**
     * sureText replaces the confirm button's text only when it is non-empty; the other constructor
     * keeps the layout's own text.
     */
    public AskAgainDialog(Context context, String title,String sureText,AskAgainCallback callback){
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.sureText = sureText;
        this.callback = callback;
    }

    /**
     * Must run after setContentView, because every lookup here reads the dialog_askagain layout.
     * titleView holds the confirm button (R.id.sure), not the title.
     */
    private void initViews(){
        TextView titleTV = findViewById(R.id.title);
        titleTV.setText(this.title);
        titleView = findViewById(R.id.sure);
        if(CommonUtils.isNotEmpty(this.sureText)){
            titleView.setText(this.sureText);
        }
        cancelView = findViewById(R.id.cancle);
        closeView = findViewById(R.id.close);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.onConfirm();
                }
                AskAgainDialog.this.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.onCancel();
                }
                AskAgainDialog.this.dismiss();
            }
        });
        // The close icon is handled exactly like cancel.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.onCancel();
                }
                AskAgainDialog.this.dismiss();
            }
        });
    }

    /**
     * Window attributes are applied before the content is set. initViews has to follow
     * setContentView or its lookups find nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_askagain);
        // Without this, an outside tap would close the dialog without the callback hearing of it.
        setCanceledOnTouchOutside(false);
        initViews();
        // The back key reports onCancel and dismisses when the event is not an auto-repeat.
        // Returning false leaves the event unconsumed, so the dialog's default key handling still
        // runs.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if(callback != null){
                        callback.onCancel();

                    }
                    dismiss();
                }
                return false;
            }

        });
    }

    /**
     * One of these is called per button press. The callback may be null, in which case the buttons
     * only dismiss.
     */
    public interface AskAgainCallback{
        public void onConfirm();
        public void onCancel();
    }
}
