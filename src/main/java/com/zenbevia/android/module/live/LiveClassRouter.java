package com.zenbevia.android.module.live;

import com.zenbevia.android.app.activity.BaseActivity;

/**
 * Asks the server for a class room's type id (ApiEndpoints.liveCheckVersionUrl via
 * LiveTypeFetcher) so ClassRouteListener can choose the class page.
 */
class LiveClassRouter {

    static void fetchTypeId(BaseActivity activity, String roomId, ClassRouteCallback callback) {
        LiveTypeFetcher.fetchTypeId(activity, roomId, callback);
    }

    interface ClassRouteCallback extends LiveTypeFetcher.TypeIdCallback {
    }
}
