/*
 * Holds the close text, title text and RecyclerView of the dialog_musicbox_selector layout, plus
 * the bound ValueSelectionDialog. The static inflate and bind methods produce an instance for that
 * layout through ViewDataBinding. The subclass implements setDialog and attaches the close click.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.dialog.ValueSelectionDialog;

public abstract class MusicBoxSelectorDialogBinding extends ViewDataBinding {

  /**
   * closeText is the only view the implementation gives a click listener; the binding code sets
   * nothing on titleText or listView.
   */
  @NonNull
  public final TextView closeText;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected ValueSelectionDialog dialog;

  /**
   * Receives the three views from the subclass's bindings array, in the order close, list, title.
   */
  protected MusicBoxSelectorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closeText, RecyclerView listView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeText = closeText;
    this.listView = listView;
    this.titleText = titleText;
  }

  /**
   * The implementation stores the dialog and flags it; the close listener reads it at click time.
   */
  public abstract void setDialog(@Nullable ValueSelectionDialog dialog);

  @Nullable
  public ValueSelectionDialog getDialog() {
    return dialog;
  }

  @NonNull
  public static MusicBoxSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MusicBoxSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate variant ends either here or in the rootless form below, with
    // R.layout.dialog_musicbox_selector.
    return ViewDataBinding.<MusicBoxSelectorDialogBinding>inflateInternal(inflater, R.layout.dialog_musicbox_selector, root, attachToRoot, component);
  }

  @NonNull
  public static MusicBoxSelectorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MusicBoxSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the root view itself.
    return ViewDataBinding.<MusicBoxSelectorDialogBinding>inflateInternal(inflater, R.layout.dialog_musicbox_selector, null, false, component);
  }

  /**
   * Used for a view already inflated from this layout instead of inflating a new one.
   */
  public static MusicBoxSelectorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MusicBoxSelectorDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for the dialog_musicbox_selector layout id.
    return (MusicBoxSelectorDialogBinding)bind(component, view, R.layout.dialog_musicbox_selector);
  }
}
