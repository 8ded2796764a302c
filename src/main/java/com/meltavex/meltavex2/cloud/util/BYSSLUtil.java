package com.meltavex.meltavex2.cloud.util;

import android.util.Log;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Makes https connections use TLS 1.2 (older Android versions offer it but do not enable it by
 * default). Certificates are checked with the platform's trust store as usual.
 */
public final class BYSSLUtil {

    private static boolean configured;

    private BYSSLUtil() {
    }

    public static synchronized void configureSSL() {
        if (configured) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            configured = true;
        } catch (GeneralSecurityException e) {
            Log.w(BYSSLUtil.class.getSimpleName(), "TLS 1.2 not available, keeping the default", e);
        }
    }
}
