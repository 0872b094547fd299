/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): plays the WeChat app in this process.
 * sendReq answers at once (see WXAPIFactory for the answers) and opens the app's entry activity
 * (.wxapi.WXEntryActivity, or .wxapi.WXPayEntryActivity for payments), as WeChat would; that
 * activity's handleIntent then delivers the answer to its handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {
    static final String EXTRA_COMMAND = "wxapi_standin_command";
    // The level the app checks before it sends a payment; this stand-in answers payments.
    private static final int SUPPORTED_API = 0x22000001;

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return appId != null && !appId.isEmpty();
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORTED_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null) {
            return false;
        }
        BaseResp resp;
        String entry = "WXEntryActivity";
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = ((SendAuth.Req) req).state;
            String code = WXAPIFactory.takeNextAuthCode();
            if (code != null) {
                auth.errCode = BaseResp.ErrCode.ERR_OK;
                auth.code = code;
            } else {
                auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            }
            resp = auth;
        } else if (req instanceof PayReq) {
            PayResp pay = new PayResp();
            pay.prepayId = ((PayReq) req).prepayId;
            pay.errCode = WXAPIFactory.takeNextPaymentSucceeds() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            resp = pay;
            entry = "WXPayEntryActivity";
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        resp.openId = req.openId;
        WXAPIFactory.record(req, resp);

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + entry);
        intent.putExtra(EXTRA_COMMAND, req.getType());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No entry activity: the answer stays pending for the next handleIntent.
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (handler == null) {
            return false;
        }
        int type = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
        BaseResp resp = WXAPIFactory.takePending(type);
        if (resp == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
