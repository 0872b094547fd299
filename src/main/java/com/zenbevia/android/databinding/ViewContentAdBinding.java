/*
 * Exposes the three views of the view_content_ad layout as typed, non-null fields: two
 * ShadowLayout containers and an ImageView. It declares no bindable variable and no setter, so the
 * binding only gives access to views. Each inflate and bind method passes view_content_ad to the
 * library, and the overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.lihang.ShadowLayout;

public abstract class ViewContentAdBinding extends ViewDataBinding {

  // view
  @NonNull
  public final ShadowLayout adShadowLayout;
  @NonNull
  public final ImageView adImageView;
  @NonNull
  public final ShadowLayout adBottomShadowLayout;

  /**
   * A subclass calls this with views already resolved from the layout. The fields are final, so
   * they cannot be swapped after construction.
   */
  protected ViewContentAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShadowLayout adShadowLayout, ImageView adImageView, ShadowLayout adBottomShadowLayout) {
    super(_bindingComponent, _root, _localFieldCount);
        this.adShadowLayout = adShadowLayout;
        this.adImageView = adImageView;
        this.adBottomShadowLayout = adBottomShadowLayout;
  }

  //*** BINDING INFLATE CODE BELOW ***//
  @Deprecated
  @NonNull
  public static ViewContentAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root, which the caller must add to a parent.
    return ViewDataBinding.<ViewContentAdBinding>inflateInternal(inflater, R.layout.view_content_ad, null, false, component);
  }

  @NonNull
  public static ViewContentAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing view, which must be the root of view_content_ad.
   */
  public static ViewContentAdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewContentAdBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewContentAdBinding)bind(component, view, R.layout.view_content_ad);
  }

  /**
   * A parent with attachToRoot false supplies layout parameters without the views being added to
   * it.
   */
  @NonNull
  public static ViewContentAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewContentAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewContentAdBinding>inflateInternal(inflater, R.layout.view_content_ad, root, attachToRoot, component);
  }

}
