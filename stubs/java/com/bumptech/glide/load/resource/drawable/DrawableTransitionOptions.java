/* Stand-in for Glide's DrawableTransitionOptions (com.bumptech.glide.load.resource.drawable):
   i(ms) asks for a cross-fade of that length when a loaded drawable replaces the placeholder. */
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {
    public int crossFadeMs;

    public DrawableTransitionOptions i(int durationMs) {
        crossFadeMs = durationMs;
        return this;
    }
}
