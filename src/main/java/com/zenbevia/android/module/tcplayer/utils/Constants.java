/*
 * Declares an empty final class; no constants are defined in it.
 */
package com.zenbevia.android.module.tcplayer.utils;

public final class Constants {
}
