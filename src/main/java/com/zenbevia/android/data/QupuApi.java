/*
 * Requests item and Qupu data through requestCached, each time appending query fields to the
 * result of appendUserParams. Space detail adds space_uid only when given. The two Qupu lookups
 * both send their identifier under the qupuid key.
 */
package com.zenbevia.android.data;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

public class QupuApi {

    /**
     * Get the details of an item, optionally within a user's space.
     */
    public static void getSpaceDetail(BaseActivity baseActivity,
                                      String id, String spaceUid, DownloadCallback callback) {
        String fullUrl = ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getSpaceDetailUrl())
                + "&id=" + id;
        // Without a spaceUid the request carries only id, e.g. "&id=4".
        if (CommonUtils.isNotEmpty(spaceUid)) {
            fullUrl = fullUrl + "&space_uid=" + spaceUid;
        }
        baseActivity.requestCached(fullUrl, callback);
    }

    /**
     * Get the Qupu list based on a status.
     */
    public static void getQupuByStatus(BaseActivity baseActivity,
                                       String modelId, String status, DownloadCallback callback) {
        // The modelId argument is sent as qupuid, followed by status.
        String fullUrl = ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getQupuStatusUrl())
                + "&qupuid=" + modelId + "&status=" + status;
        baseActivity.requestCached(fullUrl, callback);
    }

    public static void getQupuByUid(BaseActivity baseActivity,
                                    String uid, DownloadCallback callback) {
        // uid is sent under the same qupuid key that getQupuByStatus uses.
        String fullUrl = ApiEndpoints.appendUserParams(baseActivity, ApiEndpoints.getQupuUrl())
                + "&qupuid=" + uid;
        baseActivity.requestCached(fullUrl, callback);
    }
}
