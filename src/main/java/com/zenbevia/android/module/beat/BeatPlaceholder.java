/*
 * Empty final class in the beat package, with no fields or methods.
 */
package com.zenbevia.android.module.beat;

public final class BeatPlaceholder {
}
