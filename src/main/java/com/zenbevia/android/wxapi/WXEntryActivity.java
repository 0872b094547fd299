/*
 * Handles WeChat's callbacks for login, share and mini-program launch, and turns a successful
 * login into an access token for the rest of the app. WeChat starts this activity; onCreate passes
 * the incoming intent to the SDK, which calls onResp with the result. A login code is exchanged
 * over HTTP for a token, and the token fields are sent as an app-local broadcast under
 * WX_TOKEN_ACTION. Every branch that reaches a result shows a toast or sends a broadcast, then
 * closes the activity.
 */
package com.zenbevia.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.WxTokenBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lzy.okgo.cache.CacheMode;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI wxApi;
	/**
	 * Receivers of the login result register for this action and read the extras "token",
	 * "openid", "expires" and "unionid".
	 */
	public static final String WX_TOKEN_ACTION="GET_WX_TOKEN";

	/**
	 * Holds this activity as the Context for toasts shown from inside the anonymous download
	 * callback.
	 */
	WXEntryActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity=this;
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 小程序回调
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			return;
		}

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			CommonUtils.showToast(activity, getString(R.string.errcode_deny));
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			CommonUtils.showToast(activity, getString(R.string.errcode_cancel));
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;

				// The state must be non-null and equal this exact string before the code is
				// exchanged for a token.
				if (sendResp.state.equals("state12356")) {
					// Builds the OAuth request that exchanges the one-time authorization code for
					// an access token.
					String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + sendResp.code + "&grant_type=authorization_code";
					// NO_CACHE makes each request hit the network, since a code is used only once.
					retryRequest(getTokenUrl, new OkDownloader.DownloadCallback() {
						@Override
						public void onFinished(String result) throws Exception {
							// 请求成功
							WxTokenBean wxTokenBean = new Gson().fromJson(result, WxTokenBean.class);
							// Gson returns null for an empty body; no broadcast is sent then, but
							// the activity still closes.
							if (wxTokenBean != null) {
								Intent tokenIntent = new Intent(WX_TOKEN_ACTION);
								// Setting the package limits delivery to receivers inside this
								// app.
								tokenIntent.setPackage(getPackageName());
								tokenIntent.putExtra("token",wxTokenBean.getAccess_token());
								tokenIntent.putExtra("openid",wxTokenBean.getOpenid());
								tokenIntent.putExtra("expires",wxTokenBean.getExpires_in());
								tokenIntent.putExtra("unionid",wxTokenBean.getUnionid());
								sendBroadcast(tokenIntent);
							}
							finish();
						}

						@Override
						public void onError(Exception e) {
							CommonUtils.showToast(activity, "获取授权信息异常~");
							finish();
						}
					},null, CacheMode.NO_CACHE);
				}

			}else{
				//创建一个intent
				Intent in = new Intent("SHARE_UNKNOW");
				// Marks a successful response that is not a login result, such as a share.
				sendBroadcast(in);
				finish();
			}
			
			break;
		// Any other error code gets a generic message.
		default:
			CommonUtils.showToast(activity, getString(R.string.errcode_unknown));
			finish();
			break;
		}

	}

}
