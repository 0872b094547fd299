/* Stand-in for Glide's GlideBuilder (com.bumptech.glide): the options a GlideModule may set. */
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.request.RequestOptions;

public class GlideBuilder {
    RequestOptions defaultOptions = new RequestOptions();
    DiskCache.Factory diskCacheFactory;

    public GlideBuilder setDefaultRequestOptions(RequestOptions options) {
        defaultOptions = options == null ? new RequestOptions() : options;
        return this;
    }

    public GlideBuilder setDiskCache(DiskCache.Factory factory) {
        diskCacheFactory = factory;
        return this;
    }
}
