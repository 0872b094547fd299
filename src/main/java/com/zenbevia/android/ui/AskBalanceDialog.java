/*
 * A centered, wrap-content dialog that shows a message with two text buttons and runs a
 * ConfirmCallback when the confirm-side button is tapped. The caller first sets the message and
 * callback through showConfirm or showBuyConfirm, then show() creates the dialog, and its onCreate
 * inflates the layout and binds the views from those fields. showConfirm puts the confirm button
 * on the left with a lighter grey for the other button. showBuyConfirm leaves confirmMode as it is
 * and sends a confirm to a balance payment. If no account info is loaded at creation, the dialog
 * logs out, opens login and dismisses itself.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.login.LoginRequests;
import com.zenbevia.android.moudle.pay.PayManager;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;

public class AskBalanceDialog extends SafeAlertDialog {
    BaseActivity activity;
    String message;
    ConfirmCallback callback;
    TextView titleView;
    TextView leftButton;
    TextView rightButton;
    /**
     * Chooses which button confirms: true puts "确认" on the left, false puts it on the right. Only
     * showConfirm sets it, and nothing here sets it back to false.
     */
    private boolean confirmMode=false;
    private int defaultColor=0xff222222;
    /**
     * Colors the cancel-side button. It starts equal to defaultColor, so both buttons look the
     * same until showConfirm sets the lighter grey.
     */
    private int dimColor=defaultColor;
    public AskBalanceDialog(Context context) {
        super(context, R.style.loading_dialog);
        activity=((BaseActivity)context);
    }

    /**
     * Must run after setContentView, because it looks up the layout's views. Text, colors and
     * click roles all come from the fields set before show().
     */
    private void bindViews(){
        titleView=findViewById(R.id.title);
        titleView.setText(message);
        leftButton=findViewById(R.id.text1);
        rightButton=findViewById(R.id.text2);
        leftButton.setTextColor(confirmMode?dimColor:defaultColor);
        rightButton.setTextColor(confirmMode?defaultColor:dimColor);
        leftButton.setText(confirmMode?"确认":"取消");
        rightButton.setText(confirmMode?"取消":"确认");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first. Only the button on the confirm side then calls the
                // callback, so the other button just closes the dialog.
                dismiss();
                if(confirmMode&&callback!=null){
                    callback.onConfirm();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(!confirmMode&&callback!=null){
                    callback.onConfirm();
                }
            }
        });

    }


    public void showConfirm(String message,ConfirmCallback callback){
        this.message=message;
        this.callback=callback;
        confirmMode=true;
        dimColor=0xff666666;
        show();
    }


    public void showBuyConfirm(final String courseName,final String goodsId,
                               final String goodsType,final boolean isCourse,
                               final String extra,final int payType){
        // The username is blank when no account is loaded; in that case onCreate takes the logout
        // path instead of showing this text.
        message="是否为当前账号："+ (MyApp.accountInfo==null?"":MyApp.accountInfo.getUsername())
                + "\n购买课程：" + courseName+"\n";
        callback = new ConfirmCallback() {
            @Override
            public void onConfirm() {
                PayManager.payWithBalance(activity,goodsId,goodsType,isCourse,extra,payType);
            }
        };
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_askbalance);
        setCanceledOnTouchOutside(true);
        // With no account info the dialog shows a toast, logs out, starts the login screen and
        // dismisses without binding any views.
        if(MyApp.accountInfo==null){
            CommonUtils.showToast(activity,"登录信息失效，请退出后重试！");
            LoginRequests.logout(activity);
            LoginActivityV1.start(activity);
            dismiss();
        }else{
            bindViews();
        }

    }


    public interface ConfirmCallback{
        void onConfirm();
    }
}
