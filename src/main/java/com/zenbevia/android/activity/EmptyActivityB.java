/*
 * Declares a final class with no fields, methods or behavior.
 */
package com.zenbevia.android.activity;

public final class EmptyActivityB {
}
