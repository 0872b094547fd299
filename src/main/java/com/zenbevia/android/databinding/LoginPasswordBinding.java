/*
 * Declares the view fields and the activity variable for the password login layout and leaves
 * setActivity to a subclass. The protected constructor stores the fifteen views it is given, in
 * parameter order. The static inflate and bind methods create or attach a binding for
 * R.layout.activity_login_password through ViewDataBinding. Where no component is passed, they use
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class LoginPasswordBinding extends ViewDataBinding {

    // views
    @NonNull
public final View aggreView;
    @NonNull
public final ImageView imageLeft;
    @NonNull
public final ImageView imageCenter;
    @NonNull
public final ImageView imageRight;
    @NonNull
public final TextView description;
    @NonNull
public final com.zenbevia.android.ui.LoginLoadingView loading;
    @NonNull
public final com.lihang.ShadowLayout submitLayout;
    @NonNull
public final android.widget.EditText name;
    @NonNull
public final com.lihang.ShadowLayout nameLayout;
    @NonNull
public final android.widget.EditText password;
    @NonNull
public final com.lihang.ShadowLayout passwordLayout;
    @NonNull
public final TextView forgetPasswordText;
    @NonNull
public final TextView hintText;
    @NonNull
public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
public final TextView title;
    // variables
    @Bindable
    protected com.zenbevia.android.activity.LoginPasswordActivity activity;

    /**
     * Receives views the subclass has already located. _localFieldCount tells ViewDataBinding how
     * many observable fields to watch. Each view field is final and is assigned exactly once,
     * here.
     */
    protected LoginPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View aggreView
        , ImageView imageLeft
        , ImageView imageCenter
        , ImageView imageRight
        , TextView description
        , com.zenbevia.android.ui.LoginLoadingView loading
        , com.lihang.ShadowLayout submitLayout
        , android.widget.EditText name
        , com.lihang.ShadowLayout nameLayout
        , android.widget.EditText password
        , com.lihang.ShadowLayout passwordLayout
        , TextView forgetPasswordText
        , TextView hintText
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aggreView = aggreView;
        this.imageLeft = imageLeft;
        this.imageCenter = imageCenter;
        this.imageRight = imageRight;
        this.description = description;
        this.loading = loading;
        this.submitLayout = submitLayout;
        this.name = name;
        this.nameLayout = nameLayout;
        this.password = password;
        this.passwordLayout = passwordLayout;
        this.forgetPasswordText = forgetPasswordText;
        this.hintText = hintText;
        this.rootLayout = rootLayout;
        this.title = title;
    }
    /**
     * A subclass stores the activity and schedules a rebind; null is allowed.
     */
    public abstract void setActivity(@Nullable com.zenbevia.android.activity.LoginPasswordActivity Activity);

    /**
     * Returns the last value stored by setActivity, or null before any call.
     */
    @Nullable

    public com.zenbevia.android.activity.LoginPasswordActivity getActivity() {
        return activity;
    }
    /**
     * Uses the default component. If root is null, there is no parent, so nothing is attached
     * whatever attachToRoot says.
     */
    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // Every inflate path ends in a call with this fixed layout id, which decides which binding
        // is built.
        return ViewDataBinding.inflateInternal(inflater, com.zenbevia.android.R.layout.activity_login_password, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent: it passes null and false, so the view comes back unattached.
     */
    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same fixed layout id, with a null parent and attachToRoot false.
        return ViewDataBinding.inflateInternal(inflater, com.zenbevia.android.R.layout.activity_login_password, null, false, component);
    }
    /**
     * For a view already inflated from activity_login_password; it delegates with the default
     * component.
     */
    public static LoginPasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LoginPasswordBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes the layout id so that ViewDataBinding can build the matching binding for the
        // given view.
        return ViewDataBinding.bind(component, view, com.zenbevia.android.R.layout.activity_login_password);
    }


}
