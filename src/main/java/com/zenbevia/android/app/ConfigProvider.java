/*
 * Subclasses FileProvider and adds no members, so it behaves exactly as FileProvider.
 */
package com.zenbevia.android.app;

import androidx.core.content.FileProvider;

public class ConfigProvider extends FileProvider {
}
