/*
 * Wrapper around a plain AlertDialog. showWarning swaps the window content for the dialog_warning
 * layout, fills in the title and description, and wires the two buttons to a WarningCallback. Each
 * button dismisses the dialog before calling the callback.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;

public class WarningDialog {
    AlertDialog dialog;
    public WarningCallback callback;
    public interface WarningCallback{
         void onConfirm();

         void onCancel();
    }
    public WarningDialog(Context context){
        dialog = new AlertDialog.Builder(context).create();
    }

    public boolean isShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }else{
            return false;
        }
    }

    public void showWarning(boolean isOnlyConfirm,String title,String des,WarningCallback callback1){
        // Shown before setContentView so the layout replaces the content the AlertDialog builds
        // when it first shows; the lookups below need that layout in place.
        this.dialog.show();
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.dialog_warning);

        // An empty title or description leaves the layout's own text.
        if(CommonUtils.isNotEmpty(title)){
            TextView titleView = window.findViewById(R.id.title);
            titleView.setText(title);
        }

        if(CommonUtils.isNotEmpty(des)){
            TextView desView = window.findViewById(R.id.des);
            desView.setText(des);
        }

        // Stored in a field, so each showWarning call replaces the previous callback.
        this.callback = callback1;
        View cancleTV = window.findViewById(R.id.cancle);
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback != null){
                    callback.onCancel();
                }
            }
        });
        View sureTV = window.findViewById(R.id.sure);
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback != null){
                    callback.onConfirm();
                }
            }
        });
        // Single-button mode relabels the cancel button and hides the sure button; pressing it
        // still reports onCancel, not onConfirm.
        if(isOnlyConfirm){
            ((TextView) cancleTV).setText("确定");
            sureTV.setVisibility(View.GONE);
        }
    }

    public void dismiss(){
        this.dialog.dismiss();
    }

    public void show(){
        this.dialog.show();
    }

}
