/* Stand-in for Glide's Registry (com.bumptech.glide): handed to GlideModule.registerComponents,
   it keeps the decoders registered there by the classes they decode from and to. */
package com.bumptech.glide;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.List;

public class Registry {
    private final List<Object[]> decoders = new ArrayList<>();

    public <T, Z> Registry append(Class<T> dataClass, Class<Z> resourceClass, ResourceDecoder<T, Z> decoder) {
        decoders.add(new Object[]{dataClass, resourceClass, decoder});
        return this;
    }
}
