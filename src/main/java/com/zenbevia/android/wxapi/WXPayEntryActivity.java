/*
 * Receives WeChat Pay results and reports them through PayManager. Both a fresh launch and a
 * relaunch by a new intent pass the intent to the SDK, which calls onResp. Only payment responses
 * are handled: success sends a pay-check broadcast, failure and cancel show an error, and the
 * activity then closes.
 */
package com.zenbevia.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.pay.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity  extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so that later getIntent calls see this delivery and not the
		// first one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		new StringBuilder().append("onPayFinish, errCode = ").append(resp.errCode);
		// Responses of other types are ignored and do not close the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
				// Zero means the payment succeeded.
				case 0:
					PayManager.sendPayCheckBroadcast(this,2);
					break;
				// Minus one is a general failure; minus two is a user cancel. Other codes show
				// nothing but still close the activity.
				case -1:
					PayManager.showPayError(this, "支付失败!");
					break;
				case -2:
					PayManager.showPayError(this, "用户取消！");
					break;
			}
			finish();    // 支付页面返回处理
		}
	}
}
