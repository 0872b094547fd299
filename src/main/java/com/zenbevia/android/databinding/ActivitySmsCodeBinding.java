/*
 * Declares the SMS code screen binding: final references to ten views of activity_sms_code, the
 * bindable SmsCodeActivity, and static factories that inflate or bind that layout. Every factory
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_sms_code,
 * and the overloads without a component pass DataBindingUtil.getDefaultComponent(). A concrete
 * subclass supplies setActivity and the click wiring.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SmsCodeActivity;
import com.zenbevia.android.ui.LoginLoadingView;
import com.zenbevia.android.ui.VerificationCodeView;
import com.lihang.ShadowLayout;

public abstract class ActivitySmsCodeBinding extends ViewDataBinding {
    @Bindable
    protected SmsCodeActivity mActivity;
    @NonNull
    public final ImageView imageBack;
    @NonNull
    public final LoginLoadingView loadingView;
    @NonNull
    public final TextView codeDescription;
    @NonNull
    public final VerificationCodeView codeInput;
    @NonNull
    public final TextView codeTitle;
    @NonNull
    public final ConstraintLayout layoutRoot;
    @NonNull
    public final TextView smsCodeText;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final ShadowLayout nextButton;
    @NonNull
    public final TextView codeError;

    /**
     * Views arrive in a fixed parameter order that differs from the field order (nextButton comes
     * second, loadingView eighth), so a subclass must pass them exactly in this sequence.
     */
    protected ActivitySmsCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageBack
            , ShadowLayout nextButton
            , TextView codeDescription
            , TextView codeError
            , VerificationCodeView codeInput
            , TextView codeTitle
            , TextView actionText
            , LoginLoadingView loadingView
            , ConstraintLayout layoutRoot
            , TextView smsCodeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageBack = imageBack;
        this.nextButton = nextButton;
        this.codeDescription = codeDescription;
        this.codeError = codeError;
        this.codeInput = codeInput;
        this.codeTitle = codeTitle;
        this.actionText = actionText;
        this.loadingView = loadingView;
        this.layoutRoot = layoutRoot;
        this.smsCodeText = smsCodeText;
    }

    @Deprecated
    @NonNull
    public static ActivitySmsCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attach, so the caller must add the returned root to a
        // view hierarchy itself.
        return (ActivitySmsCodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sms_code, null, false, component);
    }

    public static ActivitySmsCodeBinding bind(@NonNull View view) {
        // The view must be the root of an inflated activity_sms_code layout, because the result is
        // cast to this binding type.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySmsCodeBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (ActivitySmsCodeBinding) ViewDataBinding.bind(component, view, R.layout.activity_sms_code);
    }

    @NonNull
    public static ActivitySmsCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the deprecated component overload, so the result is the same as inflating
        // with a null parent and attach false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySmsCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attach) {
        // With attach true the root is added to viewGroup. With attach false, viewGroup only
        // supplies layout parameters.
        return inflateWithComponent(inflater, viewGroup, attach, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySmsCodeBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attach, @Nullable Object component) {
        return (ActivitySmsCodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sms_code, viewGroup, attach, component);
    }

    /**
     * Implementations store the value in mActivity, which getActivity and any click handlers read.
     */
    public abstract void setActivity(@Nullable SmsCodeActivity smsCodeActivity);

    @Nullable
    public SmsCodeActivity getActivity() {
        return mActivity;
    }
}
