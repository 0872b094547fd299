package com.zenbevia.android.app;

/** Another name under which some screens reach ApiEndpoints; it adds nothing. */
public final class AppConfig extends ApiEndpoints {
    private AppConfig() {
    }
}
