/*
 * Bottom dialog with an agree action that notifies a callback and two links that open web pages in
 * WebViewActivity over the host activity.
 */
package com.zenbevia.android.dialog;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.databinding.DialogAgreePrivacyBinding;

public class PrivacyAgreementDialog extends BaseBindingDialog<DialogAgreePrivacyBinding> {

    public interface AgreementListener {
        void onAgree();
    }

    private final BaseActivity activity;
    private final AgreementListener callback;

    public PrivacyAgreementDialog(BaseActivity activity, AgreementListener callback) {
        super(activity, R.style.BaseDialog);
        this.activity = activity;
        this.callback = callback;
    }

    public void agree() {
        // With a null callback the dialog stays open, because dismiss is only reached after the
        // callback has been notified.
        if (callback!= null) {
            callback.onAgree();
            dismiss();
        }
    }

    public void enableButtons() {
        // The binding check makes this do nothing before the dialog has been created.
        if (binding != null) {
            binding.textDisagree.setClickable(true);
            binding.textAgree.setClickable(true);
        }
    }

    public void openPrivacyPolicy() {
        // Clicks on the agree text stay off until enableButtons runs.
        binding.textAgree.setClickable(false);
        WebViewActivity.start(activity, "https://wap.app.example/index.php?m=content&c=index&a=lists&catid=122","隐私权政策");
    }

    public void openUserAgreement() {
        // Here it is the disagree text that is switched off, also until enableButtons runs.
        binding.textDisagree.setClickable(false);
        WebViewActivity.start(activity, "https://wap.app.example/zhucexuzhi.html","用户注册协议");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_agree_privacy;
    }

    @Override
    protected void bindView(DialogAgreePrivacyBinding binding) {
        binding.setDialog(this);
    }
}
