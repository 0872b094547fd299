/*
 * Holds one static method that takes a height listener, an index and a size, and whose body is
 * empty.
 */
package com.zenbevia.android.activity;

public final class SearchResultHelper {
    public static void handleSearchResult(SearchResultActivity.HeightListener ctx, int index, int size) {
    }
}
