/*
 * Binds the dialog_default layout, which exposes no named views and no variables. The class offers
 * only the standard inflate and bind entry points, and each of them resolves to that layout
 * through ViewDataBinding.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;

public abstract class DefaultDialogBinding extends ViewDataBinding {

  /**
   * Takes no view arguments because this binding holds no view fields.
   */
  protected DefaultDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DefaultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DefaultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths pass R.layout.dialog_default to inflateInternal; the overload with no
    // root never attaches the view.
    return ViewDataBinding.<DefaultDialogBinding>inflateInternal(inflater, R.layout.dialog_default, root, attachToRoot, component);
  }

  @NonNull
  public static DefaultDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DefaultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the root view itself.
    return ViewDataBinding.<DefaultDialogBinding>inflateInternal(inflater, R.layout.dialog_default, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_default, using the default component.
   */
  public static DefaultDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DefaultDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for the dialog_default layout id.
    return (DefaultDialogBinding)bind(component, view, R.layout.dialog_default);
  }
}
