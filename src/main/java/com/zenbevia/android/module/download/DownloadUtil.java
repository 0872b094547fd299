/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenbevia.android.module.download;

public final class DownloadUtil
{

}
