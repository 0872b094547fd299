/*
 * Gives typed access to the views of the activity_login_id layout and holds a nullable
 * LoginIdActivity that click handling reads. The static inflate and bind methods pass the layout
 * id to ViewDataBinding, which returns the concrete subclass; that subclass fills these final
 * fields through the protected constructor. Callers inflate or bind first, then hand over the
 * activity with setActivity so that clicks can reach it.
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
import com.zenbevia.android.activity.LoginIdActivity;
import com.zenbevia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

public abstract class ActivityLoginIdBinding extends ViewDataBinding {
  @NonNull
  public final View aggreView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final ImageView idIcon;

  @NonNull
  public final TextView idLabel;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final LoginLoadingView loadingView;

  @NonNull
  public final ShadowLayout loginIdLayout;

  @NonNull
  public final ShadowLayout submitButton;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView registerAgreementText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView registerModeText;

  /**
   * Receives click calls from the concrete binding. It is null until setActivity stores a value,
   * and getActivity returns it unchanged.
   */
  @Bindable
  protected LoginIdActivity activity;

  /**
   * Only subclasses call this, passing the views already found in the inflated tree in this
   * parameter order; _localFieldCount tells the base how many observable fields it has to track.
   */
  protected ActivityLoginIdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View aggreView, ImageView closeButton, ImageView clearIcon, TextView description,
      EditText emailInput, ImageView idIcon, TextView idLabel, EditText phoneInput,
      LoginLoadingView loadingView, ShadowLayout loginIdLayout, ShadowLayout submitButton,
      TextView privacyPolicyText, TextView registerAgreementText, ConstraintLayout rootLayout,
      TextView title, TextView registerModeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aggreView = aggreView;
    this.closeButton = closeButton;
    this.clearIcon = clearIcon;
    this.description = description;
    this.emailInput = emailInput;
    this.idIcon = idIcon;
    this.idLabel = idLabel;
    this.phoneInput = phoneInput;
    this.loadingView = loadingView;
    this.loginIdLayout = loginIdLayout;
    this.submitButton = submitButton;
    this.privacyPolicyText = privacyPolicyText;
    this.registerAgreementText = registerAgreementText;
    this.rootLayout = rootLayout;
    this.title = title;
    this.registerModeText = registerModeText;
  }

  /**
   * Subclasses store the value in activity and schedule a rebind; the base only declares the call.
   */
  public abstract void setActivity(@Nullable LoginIdActivity activity);

  @Nullable
  public LoginIdActivity getActivity() {
    return activity;
  }

  @NonNull
  public static ActivityLoginIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil; when attachToRoot is true, the inflated
    // tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned tree is not attached to any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginIdBinding bind(@NonNull View view) {
    // The view is expected to be the root of an inflated activity_login_id tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which binding ViewDataBinding builds, and the generic result type is
    // taken from this method's return type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_id, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLoginIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_id, null, false, component);
  }

  @Deprecated
  public static ActivityLoginIdBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on ViewDataBinding.bind producing the binding registered for
    // activity_login_id.
    return (ActivityLoginIdBinding) ViewDataBinding.bind(component, view, R.layout.activity_login_id);
  }
}
