/* Stand-in for Glide's Transition (com.bumptech.glide.request.transition): the animation handed
   to a target with its resource (none is passed to custom targets here). */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
