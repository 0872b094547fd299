/*
 * Shows a PrivacyDialog wired to the listener only while SettingSp has no stored consent;
 * otherwise it calls onAgree at once.
 */
package com.zenbevia.android.module.privacy;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.sp.SettingSp;

public class PrivacyDialogLauncher {

    public static PrivacyDialog show(BaseActivity activity, PrivacyDialog.PrivacyDialogListener listener){
        if (!new SettingSp(activity).isAgreePrivacy()){
            PrivacyDialog dialog=new PrivacyDialog(activity);
            dialog.setListener(listener);
            dialog.show();
            return dialog;
        }
        else {
            listener.onAgree();
            // Null means no dialog was created and onAgree has already run.
            return null;
        }
    }
}
