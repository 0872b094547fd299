/* Stand-in for Glide's Registry (com.bumptech.glide): handed to GlideModule.registerComponents;
   this app registers nothing in it. */
package com.bumptech.glide;

public class Registry {
}
