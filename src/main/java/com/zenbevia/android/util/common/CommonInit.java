package com.zenbevia.android.util.common;

import android.app.Application;
import android.content.Context;

/**
 * One-time set-up of the common helpers: keeps the application context that the context-free
 * helpers (login and network checks) use. The second argument (a channel name) is not needed.
 */
public final class CommonInit {

    private static final CommonInit INSTANCE = new CommonInit();

    private Context context;

    private CommonInit() {
    }

    public static CommonInit getInstance() {
        return INSTANCE;
    }

    public CommonInit init(Application application, String channel) {
        this.context = application.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }
}
