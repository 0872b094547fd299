/*
 * Declares the view fields and the activity variable for the v1 login layout and leaves
 * setActivity to a subclass. The protected constructor assigns twenty-seven views in parameter
 * order and passes the observable field count to ViewDataBinding. The static inflate and bind
 * methods create or attach a binding for R.layout.activity_login_v1, using
 * DataBindingUtil.getDefaultComponent() when no component is given. The overloads that take a
 * component are marked @Deprecated and are reached from the shorter ones.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class LoginV1Binding extends ViewDataBinding {

    // views
    @NonNull
public final View divider;
    @NonNull
public final ImageView logoImage;
    @NonNull
public final TextView titleText;
    @NonNull
public final EditText accountInput;
    @NonNull
public final com.zenbevia.android.ui.LoginLoadingView loading;
    @NonNull
public final TextView descriptionText;
    @NonNull
public final TextView subtitleText;
    @NonNull
public final com.lihang.ShadowLayout accountShadow;
    @NonNull
public final com.lihang.ShadowLayout passwordShadow;
    @NonNull
public final TextView registerText;
    @NonNull
public final TextView forgetText;
    @NonNull
public final ImageView clearAccountImage;
    @NonNull
public final TextView hintText;
    @NonNull
public final TextView agreeText;
    @NonNull
public final ImageView showPasswordImage;
    @NonNull
public final LinearLayout thirdLoginLayout;
    @NonNull
public final TextView policyText;
    @NonNull
public final RelativeLayout headerLayout;
    @NonNull
public final ImageView wechatImage;
    @NonNull
public final ImageView qqImage;
    @NonNull
public final ImageView weiboImage;
    @NonNull
public final ImageView clearPasswordImage;
    @NonNull
public final ImageView agreeImage;
    @NonNull
public final ImageView backImage;
    @NonNull
public final LinearLayout phoneLoginLayout;
    @NonNull
public final ImageView closeImage;
    @NonNull
public final LinearLayout otherLoginLayout;
    // variables
    @Bindable
    protected com.zenbevia.android.activity.LoginActivityV1 activity;

    /**
     * Parameters are assigned in the same order as they are listed, so a caller must pass views in
     * exactly this order; the types alone do not catch two views of the same class being swapped.
     */
    protected LoginV1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider
        , ImageView logoImage
        , TextView titleText
        , EditText accountInput
        , com.zenbevia.android.ui.LoginLoadingView loading
        , TextView descriptionText
        , TextView subtitleText
        , com.lihang.ShadowLayout accountShadow
        , com.lihang.ShadowLayout passwordShadow
        , TextView registerText
        , TextView forgetText
        , ImageView clearAccountImage
        , TextView hintText
        , TextView agreeText
        , ImageView showPasswordImage
        , LinearLayout thirdLoginLayout
        , TextView policyText
        , RelativeLayout headerLayout
        , ImageView wechatImage
        , ImageView qqImage
        , ImageView weiboImage
        , ImageView clearPasswordImage
        , ImageView agreeImage
        , ImageView backImage
        , LinearLayout phoneLoginLayout
        , ImageView closeImage
        , LinearLayout otherLoginLayout
    ) {
        // Must run first. It registers the root and _localFieldCount with ViewDataBinding before
        // any view field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.accountInput = accountInput;
        this.loading = loading;
        this.descriptionText = descriptionText;
        this.subtitleText = subtitleText;
        this.accountShadow = accountShadow;
        this.passwordShadow = passwordShadow;
        this.registerText = registerText;
        this.forgetText = forgetText;
        this.clearAccountImage = clearAccountImage;
        this.hintText = hintText;
        this.agreeText = agreeText;
        this.showPasswordImage = showPasswordImage;
        this.thirdLoginLayout = thirdLoginLayout;
        this.policyText = policyText;
        this.headerLayout = headerLayout;
        this.wechatImage = wechatImage;
        this.qqImage = qqImage;
        this.weiboImage = weiboImage;
        this.clearPasswordImage = clearPasswordImage;
        this.agreeImage = agreeImage;
        this.backImage = backImage;
        this.phoneLoginLayout = phoneLoginLayout;
        this.closeImage = closeImage;
        this.otherLoginLayout = otherLoginLayout;
    }
    /**
     * A subclass stores the activity and schedules a rebind; null is accepted.
     */
    public abstract void setActivity(@Nullable com.zenbevia.android.activity.LoginActivityV1 Activity);

    /**
     * Returns the last activity stored by setActivity, or null if none has been set.
     */
    @Nullable

    public com.zenbevia.android.activity.LoginActivityV1 getActivity() {
        return activity;
    }
    /**
     * Uses the default component. A null root leaves nothing to attach to, whatever attachToRoot
     * says.
     */
    @NonNull
    public static LoginV1Binding inflate(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginV1Binding inflate(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // All inflate variants pass this one layout id, which fixes the binding type that
        // ViewDataBinding returns.
        return ViewDataBinding.inflateInternal(inflater, com.zenbevia.android.R.layout.activity_login_v1, root, attachToRoot, component);
    }
    /**
     * Uses no parent: it passes null and false, so the view is returned detached.
     */
    @NonNull
    public static LoginV1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LoginV1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.zenbevia.android.R.layout.activity_login_v1, null, false, component);
    }
    /**
     * For a view already inflated from activity_login_v1; it supplies the default component.
     */
    public static LoginV1Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LoginV1Binding bind(@NonNull View view, @Nullable Object component) {
        // Passes the layout id so that ViewDataBinding can build the binding for that view.
        return ViewDataBinding.bind(component, view, com.zenbevia.android.R.layout.activity_login_v1);
    }


}
