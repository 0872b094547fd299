/*
 * Chooses one of two fixed type URLs by typeId and requests it through requestCached.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

public class TypeUrlApi {
    public static void loadByType(BaseActivity base, String typeId,
                                  DownloadCallback callback) {
        // Only "29" and "21" set a URL. Any other typeId sends the empty string to requestCached,
        // and a null typeId throws NullPointerException.
        String url = "";
        if (typeId.equals("29")) {
            url = ApiEndpoints.appendUserParams(base,
                    ApiEndpoints.getType29Url());
        }
        if (typeId.equals(CategoryListApi.categoryCode21)) {
            url = ApiEndpoints.appendUserParams(base,
                    ApiEndpoints.getType21Url());
        }
        base.requestCached(url, callback);
    }
}
