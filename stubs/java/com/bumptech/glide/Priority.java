/* Stand-in for Glide's Priority (com.bumptech.glide): HIGH loads leave the queue before NORMAL. */
package com.bumptech.glide;

public enum Priority {
    HIGH,
    NORMAL
}
