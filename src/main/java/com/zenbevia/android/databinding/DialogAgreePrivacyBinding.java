/*
 * Declares the privacy agreement dialog binding: two final TextView references, the bindable
 * PrivacyAgreementDialog, and static factories that inflate or bind R.layout.dialog_agree_privacy
 * through ViewDataBinding. The overloads without a component use
 * DataBindingUtil.getDefaultComponent(). A subclass implements setDialog and the click handling.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.dialog.PrivacyAgreementDialog;

public abstract class DialogAgreePrivacyBinding extends ViewDataBinding {
    @Bindable
    protected PrivacyAgreementDialog mDialog;
    @NonNull
    public final TextView textAgree;
    @NonNull
    public final TextView textDisagree;

    /**
     * textAgree comes before textDisagree in the parameters, and a subclass must pass them in that
     * order.
     */
    protected DialogAgreePrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView textAgree
            , TextView textDisagree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textAgree = textAgree;
        this.textDisagree = textDisagree;
    }

    @Deprecated
    @NonNull
    public static DialogAgreePrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller places the returned root itself.
        return (DialogAgreePrivacyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_agree_privacy, null, false, component);
    }

    public static DialogAgreePrivacyBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogAgreePrivacyBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated dialog_agree_privacy layout, because the result
        // is cast to this type.
        return (DialogAgreePrivacyBinding) ViewDataBinding.bind(component, view, R.layout.dialog_agree_privacy);
    }

    @NonNull
    public static DialogAgreePrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogAgreePrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attach) {
        // With attach false, viewGroup only contributes layout parameters and the root is not
        // added to it.
        return inflateWithComponent(inflater, viewGroup, attach, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogAgreePrivacyBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attach, @Nullable Object component) {
        return (DialogAgreePrivacyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_agree_privacy, viewGroup, attach, component);
    }

    /**
     * Implementations store the dialog in mDialog so that getDialog and click handlers see it.
     */
    public abstract void setDialog(@Nullable PrivacyAgreementDialog privacyAgreementDialog);

    @Nullable
    public PrivacyAgreementDialog getDialog() {
        return mDialog;
    }
}
