/* Stand-in for Glide's Transformation (com.bumptech.glide.load): a bitmap operation applied after
   decoding; key() tells cached results apart. */
package com.bumptech.glide.load;

public interface Transformation<T> {
    T transform(T resource);

    String key();
}
