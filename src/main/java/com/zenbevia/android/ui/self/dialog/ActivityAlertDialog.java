/*
 * Base dialog that docks itself full-width at the bottom of the screen. It shows or dismisses only
 * while its BaseActivity is still alive, and it ignores any exception those calls throw. onCreate
 * sets halfScreenHeight, which adjustHeight later uses as a height cap. Subclasses can add a
 * loading view that is inflated on demand through showLoading and hideLoading.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.DisplayUtils;

public class ActivityAlertDialog extends AlertDialog{

    /**
     * Held directly instead of being looked up from the context, and tested on every show and
     * dismiss.
     */
    public BaseActivity activity ;
    View loadingView;
    /**
     * Half the screen height in pixels; it stays 0 until onCreate sets it.
     */
    public int halfScreenHeight;

    protected ActivityAlertDialog(BaseActivity context, int themeResId) {
        super(context, themeResId);
        activity = context;
    }

    /**
     * Skips the dismiss when the activity is null, finishing or destroyed, and drops any
     * exception, so a late call does nothing.
     */
    @Override
    public void dismiss(){
        try {
            if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                super.dismiss();
            }
        }catch (Exception ignored){

        }
    }

    @Override
    public void show(){
        try{
            if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        }catch (Exception ignored){

        }
    }

    public void onEmpty(){

    }

    /**
     * Caps the window at half the screen height when the requested height is larger. For example,
     * a 1920 px screen gives a cap of 960, so 1200 becomes 960, while 500 leaves the window at
     * wrap content. Before onCreate the cap is 0, so any positive height takes this branch.
     */
    public void adjustHeight(int height){

        if (height > halfScreenHeight) {
            Window window = getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            halfScreenHeight = DisplayUtils.getScreenSize(activity)[1] * 1 / 2;
            Window window1 = this.getWindow();
            WindowManager.LayoutParams lp = window1.getAttributes();
            // 此处可以设置dialog显示的位置
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = halfScreenHeight;
            lp.gravity = Gravity.BOTTOM;
            // 将属性设置给窗体
            window1.setAttributes(lp);
        }

    }

    public void hideLoading(){
       if(loadingView != null){
           loadingView.setVisibility(View.GONE);
       }
    }

    /**
     * The first call only inflates the ViewStub R.id.loadding, and later calls reuse that view. If
     * the layout has no such stub, nothing happens and hideLoading stays a no-op.
     */
    public void showLoading(){
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }else{
            ViewStub stub = findViewById(R.id.loadding);
            if(stub != null){
                loadingView = stub.inflate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Integer math: 1921 px gives 960.
        halfScreenHeight = DisplayUtils.getScreenSize(activity)[1] * 1 / 2;
        Window window1 = this.getWindow();
        WindowManager.LayoutParams lp = window1.getAttributes();
        // 此处可以设置dialog显示的位置
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // 将属性设置给窗体
        window1.setAttributes(lp);
    }
}
