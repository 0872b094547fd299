/*
 * Static helpers that start Glide loads of URL strings into ImageViews, using a shared placeholder
 * resource and a cache folder name that configure can replace. Every entry point except
 * loadTransformed first checks that the context does not belong to a destroyed Activity. load,
 * loadWithPlaceholder and loadWithCrossFade all go through loadImage and differ only in whether a
 * transition is attached. loadTransformed and loadNoAnimate build their own requests.
 */
package com.zenbevia.android.util.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.zenbevia.android.R;

public class ImageLoader2 {

  /**
   * Global state: GlideConfiguration reads it when Glide builds its disk cache, and configure
   * replaces it.
   */
  public static String cachePath = "/HQGQ/cache/img/";

  public static int placeholderRes = R.drawable.default_rec;

  /**
   * Call this before the first Glide request, because the disk cache folder is fixed once it is
   * built. The new placeholderRes only affects loads started afterwards.
   */
  public static void configure(String cachePath, int placeholderRes) {
    ImageLoader2.cachePath = cachePath;
    ImageLoader2.placeholderRes = placeholderRes;
  }

  // ========== 生命周期安全检查 ==========

  public static Activity getActivity(Context context) {
    // Walks the ContextWrapper chain through getBaseContext until an Activity turns up. A null
    // context, or a chain that ends without an Activity (such as an Application), yields null.
    if (context != null) {
      while (context instanceof ContextWrapper) {
        if (context instanceof Activity) {
          return (Activity) context;
        }
        context = ((ContextWrapper) context).getBaseContext();
      }
    }
    return null;
  }

  /**
   * Only a null context, or one that wraps a destroyed Activity, is rejected. Contexts with no
   * Activity behind them pass, so application-scoped loads still run.
   */
  private static boolean isInvalidContext(Context context) {
    if (context == null) return true;
    Activity activity = getActivity(context);
    return activity != null && (activity.isDestroyed());
  }

  // ========== 加载方法 ==========

  private static void loadImage(Context context, String url, ImageView target,
      int placeholder, RequestListener<?> listener, boolean crossFade) {
    // Glide.with throws for a destroyed Activity, so in that case the request is dropped without
    // any callback.
    if (isInvalidContext(context)) return;
    RequestBuilder<Drawable> requestBuilder = Glide
        .with(context).load(url).w0(placeholder).x(placeholder);
    // The same placeholder id goes to both builder calls above. crossFade only adds a
    // DrawableTransitionOptions built with 450.
    if (crossFade) {
      requestBuilder.transition(new DrawableTransitionOptions().i(450));
    }
    if (listener != null) {
      // This cast is unchecked, but the public callers only accept RequestListener<Drawable>,
      // which matches this builder.
      requestBuilder.m1((RequestListener<Drawable>) listener);
    }
    requestBuilder.into(target);
  }

  public static void loadTransformed(Context context, String url, ImageView target,
      @Nullable Integer placeholder, int radius) {
    // Unlike the other loaders, this one skips isInvalidContext. The placeholder is set only when
    // one is given, and radius is passed twice to the transformation.
    RequestOptions options = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.a)
        .priority(Priority.HIGH);
    if (placeholder != null) options.w0(placeholder);

    Glide.with(context).load(url)
        .J0(new jp.wasabeef.glide.transformations.a_2(context, radius, radius))
        .apply(options)
        .transition(new DrawableTransitionOptions().i(200))
        .into(target);
  }

  public static void loadNoAnimate(Context context, String imgUrl, ImageView imgView) {
    if (isInvalidContext(context)) return;
    // Uses the shared placeholderRes rather than a caller-supplied placeholder.
    RequestBuilder<Drawable> requestBuilder = Glide
        .with(context).load(imgUrl)
        .diskCacheStrategy(DiskCacheStrategy.b)
        .G0(true)
        .x(placeholderRes);
    requestBuilder.into(imgView);
  }
  public static void load(Context context, String imgUrl, ImageView imgView) {
    loadWithPlaceholder(context, imgUrl, imgView, placeholderRes, null);
  }

  public static void loadWithPlaceholder(Context context, String url, ImageView imgView,
      int placeholderResId, @Nullable RequestListener<Drawable> listener) {
    loadImage(context, url, imgView, placeholderResId, listener, false);
  }

  public static void loadWithCrossFade(Context context, String url, ImageView imgView,
      int placeholderResId, @Nullable RequestListener<Drawable> listener) {
    loadImage(context, url, imgView, placeholderResId, listener, true);
  }
}
