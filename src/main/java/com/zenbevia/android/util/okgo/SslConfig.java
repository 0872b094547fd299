/*
 * Each call builds a new TLS context and socket factory; nothing is cached between calls.
 */
package com.zenbevia.android.util.okgo;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/** The TLS set-up of the app's HTTPS connections: TLS with the platform's trusted certificates. */
public final class SslConfig {

    private SslConfig() {
    }

    public static SSLSocketFactory getSslSocketFactory() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store selects the platform's default trusted authorities.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            context.init(null, trustManagers, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            // Every checked failure becomes one unchecked exception, so callers need no try block.
            throw new IllegalStateException("TLS is not available", e);
        }
    }
}
