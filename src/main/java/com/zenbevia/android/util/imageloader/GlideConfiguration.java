/*
 * Configures Glide for the app: requests default to ARGB_8888 decoding, and the disk cache sits in
 * a folder under the app cache directory named by ImageLoader2.cachePath, capped at 150 MiB. File
 * models are handled by FileModelLoader. Glide calls applyOptions and registerComponents itself
 * while it builds its singleton.
 */
package com.zenbevia.android.util.imageloader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.file.loader.FileModelLoader;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        RequestOptions requestOptions= new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888);

        builder.setDefaultRequestOptions(requestOptions);

        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // cachePath is read only when this factory builds the cache, so
                // ImageLoader2.configure must run before then for a new path to take effect. A
                // leading slash in the path is still resolved under getCacheDir().
                File cacheDir = new File(context.getCacheDir(), ImageLoader2.cachePath);
                cacheDir.mkdirs();
                return DiskLruCacheWrapper.create(cacheDir, 150 * 1024 * 1024);
            }
        });
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(File.class, File.class, new FileModelLoader());
    }

}
