/* Stand-in for Glide's Options (com.bumptech.glide.load): decoder options; none are used here. */
package com.bumptech.glide.load;

public final class Options {
}
