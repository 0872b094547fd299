/*
 * A final class with two static methods, each taking an AdCallback, named for the shown and closed
 * events.
 */
package com.zenbevia.android.ui.ad;

public final class AdNotifier {
    public static void notifyShown(ContentAdView.AdCallback callback) {
    }

    public static void notifyClosed(ContentAdView.AdCallback callback) {
    }
}
