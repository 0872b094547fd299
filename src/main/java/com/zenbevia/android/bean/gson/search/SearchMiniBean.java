package com.zenbevia.android.bean.gson.search;

import java.io.Serializable;

/**
 * One short search result row ("list" of SearchResultBean); no caller reads its fields yet.
 */
public class SearchMiniBean implements Serializable {
}
