/*
 * Registers two receivers for LOGIN_SUCCESS on one activity, then broadcasts from a second
 * activity. One receiver uses the platform overload with RECEIVER_NOT_EXPORTED and the other uses
 * ContextCompat. Each receiver records the action it hears into one shared list, so a single
 * assertion checks both delivery and order. After both are unregistered, a further broadcast must
 * leave the list unchanged.
 */
package com.zenbevia.android.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.WithApiStandIn;

/** Screens that register with export flags hear what another screen of the app sends, until they unregister. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityBroadcastTest extends WithApiStandIn {

    @Test
    public void aReceiverRegisteredWithFlagsHearsTheAppsBroadcastsUntilItUnregisters() {
        // Two separate instances stand for two screens of the same app.
        BaseActivity listening = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        BaseActivity sending = Robolectric.buildActivity(AppDriver.LoginHost.class).setup().get();
        List<String> heard = new ArrayList<>();
        BroadcastReceiver flagged = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add("flagged " + intent.getAction());
            }
        };
        BroadcastReceiver compat = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add("compat " + intent.getAction());
            }
        };
        listening.registerReceiver(flagged, new IntentFilter("LOGIN_SUCCESS"), Context.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(listening, compat, new IntentFilter("LOGIN_SUCCESS"), ContextCompat.RECEIVER_NOT_EXPORTED);

        sending.sendBroadcast(new Intent("LOGIN_SUCCESS"));
        // PAY_SUCCESS matches neither filter, so neither receiver must hear it.
        sending.sendBroadcast(new Intent("PAY_SUCCESS"));
        // Broadcasts are delivered on the main looper, so it must run before heard is checked.
        AppDriver.settle(100);
        // The expected list puts flagged first, the order in which the two receivers were
        // registered.
        assertEquals(List.of("flagged LOGIN_SUCCESS", "compat LOGIN_SUCCESS"), heard);

        listening.unregisterReceiver(flagged);
        listening.unregisterReceiver(compat);
        sending.sendBroadcast(new Intent("LOGIN_SUCCESS"));
        AppDriver.settle(100);
        // Still two entries: neither receiver heard the last broadcast.
        assertEquals(2, heard.size());
    }
}
