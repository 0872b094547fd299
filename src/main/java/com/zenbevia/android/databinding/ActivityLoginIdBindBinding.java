/*
 * Exposes the views of the activity_login_id_bind layout as typed, non-null fields, and holds one
 * bindable variable: the LoginIdBindActivity that receives clicks. Instances come only from the
 * static inflate and bind methods, which pass the layout id to ViewDataBinding.inflateInternal or
 * bind. A subclass supplies the resolved views and implements setActivity. The overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent() and then delegate to the
 * deprecated overloads.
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
import com.zenbevia.android.activity.LoginIdBindActivity;
import com.zenbevia.android.ui.LoginLoadingView;
import com.lihang.ShadowLayout;

public abstract class ActivityLoginIdBindBinding extends ViewDataBinding {

  // variables
  @Bindable
  protected LoginIdBindActivity mActivity;

  // view
  @NonNull
  public final ImageView backIcon;
  @NonNull
  public final ImageView helpIcon;
  @NonNull
  public final TextView descriptionText;
  @NonNull
  public final EditText idInput;
  @NonNull
  public final ImageView inIdIcon;
  @NonNull
  public final TextView inIdLabel;
  @NonNull
  public final LoginLoadingView loadingView;
  @NonNull
  public final ShadowLayout loginIdLayout;
  @NonNull
  public final ShadowLayout nextBtnLayout;
  @NonNull
  public final TextView nextBtnText;
  @NonNull
  public final ConstraintLayout rootLayout;
  @NonNull
  public final TextView titleText;

  /**
   * The views arrive already resolved from the layout. _localFieldCount tells the base class how
   * many observable fields it tracks.
   */
  protected ActivityLoginIdBindBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backIcon, ImageView helpIcon, TextView descriptionText,
      EditText idInput, ImageView inIdIcon, TextView inIdLabel, LoginLoadingView loadingView,
      ShadowLayout loginIdLayout, ShadowLayout nextBtnLayout, TextView nextBtnText,
      ConstraintLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.helpIcon = helpIcon;
        this.descriptionText = descriptionText;
        this.idInput = idInput;
        this.inIdIcon = inIdIcon;
        this.inIdLabel = inIdLabel;
        this.loadingView = loadingView;
        this.loginIdLayout = loginIdLayout;
        this.nextBtnLayout = nextBtnLayout;
        this.nextBtnText = nextBtnText;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
  }

  /**
   * Implementations store the value in mActivity and schedule a rebind. With null stored, clicks
   * in ActivityLoginIdBindBindingImpl do nothing.
   */
  public abstract void setActivity(
      @Nullable LoginIdBindActivity activity);

  @Nullable
  public LoginIdBindActivity getActivity() {
    return mActivity;
  }

  //*** BINDING INFLATE CODE BELOW ***//
  @Deprecated
  @NonNull
  public static ActivityLoginIdBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root comes back detached and the
    // caller must add it to a view hierarchy.
    return ViewDataBinding.<ActivityLoginIdBindBinding>inflateInternal(inflater, R.layout.activity_login_id_bind, null, false, component);
  }

  @NonNull
  public static ActivityLoginIdBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view that has already been inflated instead of creating one. The view is expected to
   * be the root of activity_login_id_bind.
   */
  public static ActivityLoginIdBindBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginIdBindBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLoginIdBindBinding)bind(component, view, R.layout.activity_login_id_bind);
  }

  /**
   * With a non-null root and attachToRoot true, the layout is added to root. With attachToRoot
   * false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityLoginIdBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginIdBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginIdBindBinding>inflateInternal(inflater, R.layout.activity_login_id_bind, root, attachToRoot, component);
  }

}
