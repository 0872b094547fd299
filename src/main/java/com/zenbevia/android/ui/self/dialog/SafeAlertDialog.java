/*
 * AlertDialog base whose show and dismiss run only while the Activity that
 * CommonUtils.findActivity resolves from the dialog's context is neither finishing nor destroyed.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.zenbevia.android.util.common.CommonUtils;

public class SafeAlertDialog extends AlertDialog {

    protected SafeAlertDialog(Context context) {
        super(context);
    }
    protected SafeAlertDialog(Context context, boolean cancelable,
                              OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    protected SafeAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A null activity, a finishing or destroyed one, or any exception thrown by the call leaves
     * the request silently ignored. Callers get no signal either way.
     */
    @Override
    public void dismiss(){
        try {
            Activity activity = CommonUtils.findActivity(getContext());
            if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        }catch (Exception ignored){

        }
    }
    @Override
    public void show(){
        try{
            Activity activity = CommonUtils.findActivity(getContext());
            if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        }catch (Exception ignored){

        }
    }

}
