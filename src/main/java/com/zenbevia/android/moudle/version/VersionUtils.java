/*
 * Declares an empty final class in the version package, with no members.
 */
package com.zenbevia.android.moudle.version;

public final class VersionUtils {
}
