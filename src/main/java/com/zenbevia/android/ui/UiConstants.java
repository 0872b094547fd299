/*
 * A final class in the ui package that declares no members.
 */
package com.zenbevia.android.ui;

public final class UiConstants {
}
