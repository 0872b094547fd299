/*
 * Gives typed access to the fifteen views of the activity_login_name layout and holds a nullable
 * LoginByNameActivity. The static inflate and bind methods pass the layout id to ViewDataBinding,
 * which builds the concrete subclass; that subclass fills the fields through the protected
 * constructor. The activity has to be set with setActivity after creation, because nothing here
 * assigns it.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginByNameActivity;
import com.zenbevia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

public abstract class ActivityLoginNameBinding extends ViewDataBinding {
  @NonNull
  public final View agreeView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView clearAccountButton;

  @NonNull
  public final ImageView clearPasswordButton;

  @NonNull
  public final TextView forgetPasswordText;

  @NonNull
  public final LoginLoadingView loadingView;

  @NonNull
  public final ShadowLayout accountLayout;

  @NonNull
  public final EditText accountInput;

  @NonNull
  public final ShadowLayout passwordLayout;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ShadowLayout loginButton;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView registerProtocolText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Null until a subclass's setActivity stores it, and getActivity returns it unchanged.
   */
  @Bindable
  protected LoginByNameActivity activity;

  /**
   * Views arrive already found in the inflated tree and must follow this parameter order;
   * _localFieldCount is the number of observable fields the base tracks.
   */
  protected ActivityLoginNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View agreeView, ImageView backButton, ImageView clearAccountButton,
      ImageView clearPasswordButton, TextView forgetPasswordText, LoginLoadingView loadingView,
      ShadowLayout accountLayout, EditText accountInput, ShadowLayout passwordLayout,
      EditText passwordInput, ShadowLayout loginButton, TextView privacyPolicyText,
      TextView registerProtocolText, ConstraintLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeView = agreeView;
    this.backButton = backButton;
    this.clearAccountButton = clearAccountButton;
    this.clearPasswordButton = clearPasswordButton;
    this.forgetPasswordText = forgetPasswordText;
    this.loadingView = loadingView;
    this.accountLayout = accountLayout;
    this.accountInput = accountInput;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
    this.loginButton = loginButton;
    this.privacyPolicyText = privacyPolicyText;
    this.registerProtocolText = registerProtocolText;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  /**
   * Subclasses store the value and decide how a rebind is scheduled.
   */
  public abstract void setActivity(@Nullable LoginByNameActivity activity);

  @Nullable
  public LoginByNameActivity getActivity() {
    return activity;
  }

  @NonNull
  public static ActivityLoginNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot true, the new tree is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is not attached to any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginNameBinding bind(@NonNull View view) {
    // The view is expected to be the root of an inflated activity_login_name tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates the layout for this id and returns its matching binding, typed by
    // this method's return type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_name, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLoginNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_name, null, false, component);
  }

  @Deprecated
  public static ActivityLoginNameBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the binding that ViewDataBinding.bind registers for activity_login_name.
    return (ActivityLoginNameBinding) ViewDataBinding.bind(component, view, R.layout.activity_login_name);
  }
}
