/* Stand-in for Glide's GlideModule (com.bumptech.glide.module): named in the manifest's
   application meta-data with the value "GlideModule", read once when Glide starts. */
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

public interface GlideModule {
    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide, Registry registry);
}
