/*
 * Opens the screen for a live class once its type code is known, using the context, room id and
 * live type of the EnterCallback that created it.
 */
package com.zenbevia.android.module.live;

import com.zenbevia.android.activity.LiveClassActivity;
import com.zenbevia.android.module.live.pushlive.LivePushClassActivity;

class ClassRouteListener implements LiveClassRouter.ClassRouteCallback {

	final EnterCallback enterCallback;

	@Override
	public void onTypeId(String typeId) {
		// Codes 172 and 175 open LiveClassActivity, 173 and 174 open the push screen, and any
		// other code opens nothing.
		switch (typeId) {
			case "172":
				LiveClassActivity.start(enterCallback.context, enterCallback.roomId, enterCallback.liveType);
				break;
			case "174":
			case "173":
				LivePushClassActivity.launch(enterCallback.context, enterCallback.roomId);
				break;
			case "175":
				LiveClassActivity.start(enterCallback.context, enterCallback.roomId, enterCallback.liveType);
				break;
		}
	}

	ClassRouteListener(EnterCallback enterCallback) {
		this.enterCallback = enterCallback;
	}
}
