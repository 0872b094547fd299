/*
 * Base bottom dialog that inflates a data-binding layout when the dialog is first created and
 * hands the binding to subclasses. onCreate sets the slide animation, strips decor padding, lets
 * configureWindow adjust the layout params, then inflates getLayoutId and calls bindView, so
 * binding stays null until the first show or create. show and dismiss both resolve the Activity
 * behind the stored context and do nothing when it is missing, finishing or destroyed; close goes
 * through the same dismiss check.
 */
package com.zenbevia.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;

public class BaseBindingDialog<T extends ViewDataBinding> extends Dialog {

    /**
     * Null until onCreate runs; a subclass that reads it earlier, such as from its constructor,
     * gets null.
     */
    protected T binding;
    private Context context;

    public BaseBindingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BaseBindingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public BaseBindingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The default is full width, content height, anchored to the bottom; override this to change
     * size or gravity before the params are written back.
     */
    protected void configureWindow(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    public void dismiss() {

        Activity dialogContext = CommonUtils.findActivity(context);
        if (dialogContext == null || dialogContext.isFinishing() || dialogContext.isDestroyed()) {
            // 如果Activity无效，则不执行dismiss()方法
            return;
        }
        // 调用父类的dismiss()方法
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        window.setWindowAnimations(R.style.DialogBottomAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);

        // 配置Window的LayoutParams
        WindowManager.LayoutParams params = window.getAttributes();
        configureWindow(params);
        // Writing the params back is what makes the changes from configureWindow take effect on
        // the window.
        window.setAttributes(params);

        // 设置自定义布局
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutId(), null, false);
        // bindView runs after setContentView, so subclasses get a binding whose root is already
        // attached to the dialog.
        setContentView(binding.getRoot());
        bindView(binding);
    }

    @Override
    public void show() {
        // Any exception thrown while showing is swallowed, so a failed show leaves the dialog
        // hidden and reports no error.
        try {
            Activity dialogContext = CommonUtils.findActivity(context);
            if (dialogContext == null || dialogContext.isFinishing() || dialogContext.isDestroyed()) {
                // 如果Activity无效，则不执行show()方法
                return;
            }
            // 调用父类的show()方法
            super.show();
        } catch (Exception e) {
        }
    }

    public void close() {
        dismiss();
    }

    protected int getLayoutId() {
        return R.layout.dialog_default;
    }

    protected void bindView(T binding) {
    }
}
