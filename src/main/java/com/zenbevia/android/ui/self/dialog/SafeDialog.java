/*
 * Plain Dialog base with the same guard as the AlertDialog variant. show and dismiss go ahead only
 * while the Activity that CommonUtils.findActivity resolves from the context is alive.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.util.common.CommonUtils;

public class SafeDialog extends Dialog {
    public SafeDialog(@NonNull Context context) {
        super(context);
    }

    public SafeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SafeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * When no Activity is found, or it is finishing or destroyed, the call does nothing.
     * Exceptions from the lookup or from Dialog itself are swallowed.
     */
    @Override
    public void dismiss() {
        try {
            Activity activity = CommonUtils.findActivity(getContext());
            if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Same guard as dismiss, checked before showing.
     */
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
