/*
 * Holds typed references to twelve views of the dialog_beat_sound layout and to the bound
 * BeatSoundDialog. There are four LinearLayouts, four ImageViews and four TextViews. The static
 * inflate and bind methods create a binding for that layout or attach one to it through
 * ViewDataBinding. A subclass implements setDialog and attaches the click listeners.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.dialog.BeatSoundDialog;

/**
 * Abstract because setDialog and the binding cycle are left to the implementing subclass; callers
 * obtain instances only through inflate or bind.
 */
public abstract class BeatSoundDialogBinding extends ViewDataBinding {

  /**
   * The four clickable rows are final and marked non-null, so they are set exactly once in the
   * constructor; the implementation attaches a click listener to each of them.
   */
  @NonNull
  public final LinearLayout dzLayout;

  @NonNull
  public final LinearLayout jpqLayout;

  @NonNull
  public final LinearLayout myLayout;

  @NonNull
  public final LinearLayout zwrsLayout;

  /**
   * The icons are exposed to callers, but the binding code here assigns them no listeners or
   * values.
   */
  @NonNull
  public final ImageView dzIcon;

  @NonNull
  public final ImageView jpqIcon;

  @NonNull
  public final ImageView myIcon;

  @NonNull
  public final ImageView zwrsIcon;

  /**
   * The labels, like the icons, are only exposed; nothing in the binding code writes to them.
   */
  @NonNull
  public final TextView dzText;

  @NonNull
  public final TextView jpqText;

  @NonNull
  public final TextView myText;

  @NonNull
  public final TextView zwrsText;

  @Bindable
  protected BeatSoundDialog dialog;

  /**
   * Receives the views the subclass has already pulled from its mapped bindings array;
   * _localFieldCount is the number of observable fields the binding tracks, and the implementation
   * passes 0.
   */
  protected BeatSoundDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dzLayout, LinearLayout jpqLayout, LinearLayout myLayout,
      LinearLayout zwrsLayout, ImageView dzIcon, ImageView jpqIcon, ImageView myIcon,
      ImageView zwrsIcon, TextView dzText, TextView jpqText, TextView myText, TextView zwrsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dzLayout = dzLayout;
    this.jpqLayout = jpqLayout;
    this.myLayout = myLayout;
    this.zwrsLayout = zwrsLayout;
    this.dzIcon = dzIcon;
    this.jpqIcon = jpqIcon;
    this.myIcon = myIcon;
    this.zwrsIcon = zwrsIcon;
    this.dzText = dzText;
    this.jpqText = jpqText;
    this.myText = myText;
    this.zwrsText = zwrsText;
  }

  /**
   * The implementation stores the dialog and marks it dirty; the click handlers read the new value
   * at click time.
   */
  public abstract void setDialog(@Nullable BeatSoundDialog dialog);

  @Nullable
  public BeatSoundDialog getDialog() {
    return dialog;
  }

  /**
   * Overload that uses the app-wide default DataBindingComponent; attachToRoot true adds the
   * inflated view to root.
   */
  @NonNull
  public static BeatSoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends in inflateInternal with R.layout.dialog_beat_sound, so the returned
   * binding always belongs to this layout.
   */
  @Deprecated
  @NonNull
  public static BeatSoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BeatSoundDialogBinding>inflateInternal(inflater, R.layout.dialog_beat_sound, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attach, so the caller must add the root view itself.
   */
  @NonNull
  public static BeatSoundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BeatSoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BeatSoundDialogBinding>inflateInternal(inflater, R.layout.dialog_beat_sound, null, false, component);
  }

  /**
   * Used for a view already inflated from dialog_beat_sound instead of inflating a new one.
   */
  public static BeatSoundDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind for the dialog_beat_sound layout id.
   */
  @Deprecated
  public static BeatSoundDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (BeatSoundDialogBinding)bind(component, view, R.layout.dialog_beat_sound);
  }
}
