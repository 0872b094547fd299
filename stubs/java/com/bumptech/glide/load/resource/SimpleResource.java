/* Stand-in for Glide's SimpleResource (com.bumptech.glide.load.resource): holds a value as is. */
package com.bumptech.glide.load.resource;

import com.bumptech.glide.load.engine.Resource;

public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        if (data == null) throw new NullPointerException("data");
        this.data = data;
    }

    @Override
    public T get() {
        return data;
    }
}
