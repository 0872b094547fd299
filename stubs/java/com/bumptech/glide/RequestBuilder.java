/* Stand-in for Glide's RequestBuilder (com.bumptech.glide; obfuscated m1 = listener): collects the
   model and options, then into(..) shows the placeholder, loads on a worker (memory cache first),
   tells the listener and hands the result or the error drawable to the target on the main thread. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    private final Glide glide;
    private final Context context;
    private final Class<T> resourceClass;
    private Object model;
    private RequestListener<T> listener;
    private int crossFadeMs;

    RequestBuilder(Glide glide, Context context, Class<T> resourceClass) {
        this.glide = glide;
        this.context = context;
        this.resourceClass = resourceClass;
        apply(glide.defaultOptions);
    }

    /** A URL or path string, File, Uri or drawable resource id. */
    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> transition(DrawableTransitionOptions options) {
        crossFadeMs = options.crossFadeMs;
        return this;
    }

    public RequestBuilder<T> m1(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public Target<T> into(ImageView view) {
        return into(new ImageViewTarget<>(view, crossFadeMs));
    }

    public <Y extends Target<T>> Y into(Y target) {
        // With no load() call the model stays null, and begin fails the load as a null model.
        // Glide's into throws IllegalArgumentException when load() was never called.
        Glide.Job job = new Glide.Job(glide, target, model, this);
        glide.begin(job);
        return target;
    }

    // ---- used by Glide's engine ----

    Context context() {
        return context;
    }

    int placeholderId() {
        return placeholderId;
    }

    boolean skipMemoryCache() {
        return skipMemoryCache;
    }

    boolean cachesData() {
        return diskCacheStrategy == null || diskCacheStrategy.cachesData;
    }

    Priority priorityOrNormal() {
        return priority == null ? Priority.NORMAL : priority;
    }

    Bitmap.Config config() {
        return format == null ? Bitmap.Config.ARGB_8888 : format.config;
    }

    java.util.List<com.bumptech.glide.load.Transformation<Bitmap>> transformations() {
        return transformations;
    }

    @SuppressWarnings("unchecked")
    void succeed(Target<?> target, Bitmap bitmap, DataSource source) {
        T resource = resourceClass == Bitmap.class
                ? (T) bitmap : (T) new BitmapDrawable(context.getResources(), bitmap);
        Target<T> t = (Target<T>) target;
        if (listener == null || !listener.onResourceReady(resource, model, t, source, true)) {
            if (t instanceof ImageViewTarget) ((ImageViewTarget<T>) t).animate = source != DataSource.MEMORY_CACHE;
            t.onResourceReady(resource, null);
        }
    }

    @SuppressWarnings("unchecked")
    void fail(Target<?> target, GlideException e) {
        Target<T> t = (Target<T>) target;
        if (listener == null || !listener.onLoadFailed(e, model, t, true)) {
            int res = errorId != 0 ? errorId : placeholderId;
            t.onLoadFailed(res != 0 ? context.getDrawable(res) : null);
        }
    }

    /** Shows placeholder, result (cross-faded when asked) or error drawable in an ImageView. */
    static final class ImageViewTarget<R> implements Target<R> {
        final ImageView view;
        final int crossFadeMs;
        boolean animate;

        ImageViewTarget(ImageView view, int crossFadeMs) {
            this.view = view;
            this.crossFadeMs = crossFadeMs;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(R resource, Transition<? super R> transition) {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
                return;
            }
            Drawable d = (Drawable) resource;
            if (animate && crossFadeMs > 0) {
                Drawable from = view.getDrawable() != null ? view.getDrawable() : new ColorDrawable(Color.TRANSPARENT);
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{from, d});
                td.setCrossFadeEnabled(true);
                view.setImageDrawable(td);
                td.startTransition(crossFadeMs);
            } else {
                view.setImageDrawable(d);
            }
        }
    }
}
