/*
 * Gives typed access to the two views of the view_login_loading layout and holds no variables. The
 * static inflate and bind methods pass the layout id to ViewDataBinding, which builds the concrete
 * subclass; that subclass fills loadingLayout and title through the protected constructor.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;

public abstract class ViewLoginLoadingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final TextView title;

  /**
   * Subclasses pass the already found views in this order: the layout first, then the title.
   */
  protected ViewLoginLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout loadingLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingLayout = loadingLayout;
    this.title = title;
  }

  @NonNull
  public static ViewLoginLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot true, the inflated tree is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewLoginLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is not attached to any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ViewLoginLoadingBinding bind(@NonNull View view) {
    // The view is expected to be the root of an inflated view_login_loading tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoginLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding ViewDataBinding creates for the returned tree.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_login_loading, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewLoginLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_login_loading, null, false, component);
  }

  @Deprecated
  public static ViewLoginLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on ViewDataBinding.bind producing the binding for view_login_loading.
    return (ViewLoginLoadingBinding) ViewDataBinding.bind(component, view, R.layout.view_login_loading);
  }
}
