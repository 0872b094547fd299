/* Stand-in for Glide's BaseRequestOptions (com.bumptech.glide.request; obfuscated setters as this
   app calls them): placeholder w0, error x, skip-memory-cache G0, transformation J0. */
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequestOptions<S extends BaseRequestOptions<S>> {
    protected int placeholderId;
    protected int errorId;
    protected DiskCacheStrategy diskCacheStrategy;
    protected Priority priority;
    protected boolean skipMemoryCache;
    protected DecodeFormat format;
    protected final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    /** Placeholder drawable resource shown while loading. */
    public S w0(int resId) {
        placeholderId = resId;
        return self();
    }

    /** Drawable resource shown when the load fails. */
    public S x(int resId) {
        errorId = resId;
        return self();
    }

    public S diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return self();
    }

    public S priority(Priority priority) {
        this.priority = priority;
        return self();
    }

    /** Skips the memory cache when true. */
    public S G0(boolean skip) {
        skipMemoryCache = skip;
        return self();
    }

    /** Adds a bitmap transformation. */
    public S J0(Transformation<Bitmap> transformation) {
        transformations.add(transformation);
        return self();
    }

    public S format(DecodeFormat format) {
        this.format = format;
        return self();
    }

    /** Copies every option set in the other onto this one. */
    public S apply(BaseRequestOptions<?> o) {
        if (o.placeholderId != 0) placeholderId = o.placeholderId;
        if (o.errorId != 0) errorId = o.errorId;
        if (o.diskCacheStrategy != null) diskCacheStrategy = o.diskCacheStrategy;
        if (o.priority != null) priority = o.priority;
        if (o.skipMemoryCache) skipMemoryCache = true;
        if (o.format != null) format = o.format;
        transformations.addAll(o.transformations);
        return self();
    }
}
