/*
 * Declares an empty final class with no members.
 */
package com.zenbevia.android.moudle.music;

public final class MusicConstants {
}
