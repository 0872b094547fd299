/*
 * Stand-in for the Tencent ThumbPlayer SDK (com.tencent.thumbplayer.utils.DeviceStateHelper): the
 * device state for reports, read from the system: STATE_NO_NETWORK, STATE_WIFI, STATE_MOBILE or
 * STATE_OTHER_NETWORK, plus FLAG_CHARGING when the battery is charging. Cached until refresh.
 */
package com.tencent.thumbplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;

public class DeviceStateHelper {
    public static final int STATE_NO_NETWORK = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_MOBILE = 2;
    public static final int STATE_OTHER_NETWORK = 3;
    public static final int FLAG_CHARGING = 0x10;

    private static Integer state;

    public static synchronized int getState(Context context) {
        if (state == null) {
            state = read(context);
        }
        return state;
    }

    public static synchronized void refresh(Context context) {
        state = read(context);
    }

    private static int read(Context context) {
        int value = STATE_NO_NETWORK;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps != null) {
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    value = STATE_WIFI;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    value = STATE_MOBILE;
                } else {
                    value = STATE_OTHER_NETWORK;
                }
            }
        } catch (RuntimeException e) {
            value = STATE_NO_NETWORK;
        }
        Intent battery;
        try {
            battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (RuntimeException e) {
            battery = null;
        }
        if (battery != null) {
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                value |= FLAG_CHARGING;
            }
        }
        return value;
    }
}
