/*
 * Bottom-anchored dialog, half the screen tall, that shows a title and a description with a close
 * button. Call showIntroduce instead of plain show, because only showIntroduce fills in the text.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;

public class IntroduceDialog  extends SafeAlertDialog{

    TextView titleView;
    TextView desView;
    View closeView;

    BaseActivity activity;

    public IntroduceDialog(BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        this.activity= activity;
    }

    private void bindViews(){
        titleView=findViewById(R.id.title);
        closeView=findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        desView=findViewById(R.id.des);
    }

    public void showIntroduce(String title,String des){
        // Must come first: on the first show, onCreate runs and assigns titleView and desView,
        // which are still null before that.
        show();
        titleView.setText(title);
        // The description goes through CommonUtils.toDisplayText before it is shown, not set as
        // raw text.
        desView.setText(CommonUtils.toDisplayText(des));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Index 1 of the screen size is taken as the height and halved with integer division. For
        // example, 1920 gives 960.
        lp.height = DisplayUtils.getScreenSize(activity)[1]*1/2;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setContentView(R.layout.dialog_introduce);
        setCanceledOnTouchOutside(true);
        bindViews();
    }
}
