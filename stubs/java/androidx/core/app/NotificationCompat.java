/* Stand-in for AndroidX NotificationCompat (androidx.core.app.NotificationCompat): its Builder fills an
 * android.app.Notification.Builder. Short names kept as this app calls them: f0 smallIcon, x category,
 * K color, X ongoing, Y onlyAlertOnce, u autoCancel, i0 sound, Z priority, q0 vibrate, G contentTitle,
 * F contentText, E contentIntent, g build. */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context, String channelId) {
            mBuilder = channelId != null ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        @Deprecated
        public Builder(Context context) {
            this(context, null);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder f0(int icon) {
            return setSmallIcon(icon);
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder x(String category) {
            mBuilder.setCategory(category);
            return this;
        }

        public Builder K(int argb) {
            mBuilder.setColor(argb);
            return this;
        }

        public Builder X(boolean ongoing) {
            mBuilder.setOngoing(ongoing);
            return this;
        }

        public Builder Y(boolean onlyAlertOnce) {
            mBuilder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder u(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder i0(Uri sound) {
            mBuilder.setSound(sound);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder Z(int priority) {
            mBuilder.setPriority(priority);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder q0(long[] pattern) {
            mBuilder.setVibrate(pattern);
            return this;
        }

        public Builder G(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder F(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder E(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }

        public Notification g() {
            return build();
        }
    }
}
