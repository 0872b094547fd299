/*
 * Parses the slide-check callback JSON into a CheckCallBean with Gson and copies its token,
 * session id and signature into the caller's params, plus a fixed scene value.
 */
package com.zenbevia.android.module.slidecheck;

import com.google.gson.Gson;
import com.zenbevia.android.bean.gson.slidecheck.CheckCallBean;

import java.util.LinkedHashMap;

public class SlideCheckParams {

    public static void putCheckParams(LinkedHashMap<String, String> params, String callData) {
        Gson gson = new Gson();
        // A null callData makes Gson return null, so the first getter call throws
        // NullPointerException.
        CheckCallBean checkCallBean = gson.fromJson(callData, CheckCallBean.class);

        params.put("afs_token", checkCallBean.getNc_token());
        params.put("afs_sessionid", checkCallBean.getSessionid());
        params.put("Sig", checkCallBean.getSig());
        params.put("afs_scene", "nc_other_h5");
    }

}
