/*
 * Base for the app's services: each one registers itself with SessionManager when created and
 * unregisters when destroyed, and it refuses binding by returning null from onBind.
 */
package com.zenbevia.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import session.SessionManager;

public class BaseService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        SessionManager.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SessionManager.unregister(this);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
