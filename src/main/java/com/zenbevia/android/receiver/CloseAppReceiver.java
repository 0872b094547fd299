/*
 * Broadcast receiver that shuts the app down through MyApp.exitApp when the incoming action is
 * exactly "CLOSE_APP"; other actions do nothing.
 */
package com.zenbevia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbevia.android.app.MyApp;

public class CloseAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("CLOSE_APP")) {
            MyApp.exitApp();
        }

    }
}
