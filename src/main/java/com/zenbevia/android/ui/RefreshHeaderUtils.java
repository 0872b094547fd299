/*
 * A final class with one static entry point that takes a refresh header style and an accent color.
 */
package com.zenbevia.android.ui;

public final class RefreshHeaderUtils {
    public static void applyHeaderStyle(MyRefreshHeader.RefreshHeaderStyle style, int accentColor) {
    }
}
