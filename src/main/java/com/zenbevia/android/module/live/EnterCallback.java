/*
 * Acts on the watch-permission answer for a room: a removed user gets a toast; otherwise the mode
 * opens the event screen or starts a type-code lookup that ClassRouteListener completes. The entry
 * activity is closed afterwards through LiveEnterHelper.
 */
package com.zenbevia.android.module.live;

import android.content.Context;

import com.zenbevia.android.activity.LiveEventActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;

class EnterCallback implements LiveEnterHelper.EnterListener {

	final Context context;
	final String mode;
	final String roomId;
	final String liveType;

	@Override
	public void onResult(boolean ok) {
		if (ok) {
			CommonUtils.showToast(context, "你已离开直播");
		} else {
			// Mode "0" or "2" needs the class type code, and that lookup needs context to be a
			// BaseActivity.
			switch (mode) {
				case "1":
					LiveEventActivity.start(context, roomId, liveType);
					break;
				case "0":
				case "2":
					LiveClassRouter.fetchTypeId((BaseActivity) context, roomId, new ClassRouteListener(this));
					break;
				default:
					CommonUtils.showToast(context, "课程模式有误：联系客服");
					break;
			}
		}
		// Runs for every answer, including the unknown-mode case.
		LiveEnterHelper.finishEntryActivities(context, true);
	}

	@Override
	public void onDenied() {
		LiveEnterHelper.finishEntryActivities(context, false);
	}

	EnterCallback(Context context, String mode, String roomId, String liveType) {
		this.context = context;
		this.mode = mode;
		this.roomId = roomId;
		this.liveType = liveType;
	}
}
