/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): makes the IWXAPI the app talks to.
 * No WeChat account or payment service is here: a sign-in is cancelled and a payment is left
 * unpaid (ERR_USER_CANCEL) unless a test's own call to a hook below sets up the next answer.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WXAPIFactory {
    private static final List<BaseReq> sentRequests = new ArrayList<>();
    private static final LinkedList<BaseResp> pendingResponses = new LinkedList<>();
    private static String nextAuthCode;
    private static boolean nextPaymentSucceeds;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context);
    }

    /** Test hook: the next SendAuth.Req is answered ERR_OK with this code. */
    public static synchronized void setNextAuthCode(String code) {
        nextAuthCode = code;
    }

    /** Test hook: the next PayReq is answered ERR_OK. */
    public static synchronized void setNextPaymentSucceeds() {
        nextPaymentSucceeds = true;
    }

    public static synchronized void reset() {
        sentRequests.clear();
        pendingResponses.clear();
        nextAuthCode = null;
        nextPaymentSucceeds = false;
    }

    static synchronized String takeNextAuthCode() {
        String code = nextAuthCode;
        nextAuthCode = null;
        return code;
    }

    static synchronized boolean takeNextPaymentSucceeds() {
        boolean ok = nextPaymentSucceeds;
        nextPaymentSucceeds = false;
        return ok;
    }

    static synchronized void record(BaseReq req, BaseResp resp) {
        sentRequests.add(req);
        pendingResponses.add(resp);
    }

    /** The oldest pending answer of this command type (any type when type is 0), removed. */
    static synchronized BaseResp takePending(int type) {
        Iterator<BaseResp> it = pendingResponses.iterator();
        while (it.hasNext()) {
            BaseResp resp = it.next();
            if (type == 0 || resp.getType() == type) {
                it.remove();
                return resp;
            }
        }
        return null;
    }
}
