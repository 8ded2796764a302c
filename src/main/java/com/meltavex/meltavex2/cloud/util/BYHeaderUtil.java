package com.meltavex.meltavex2.cloud.util;

import android.content.Context;
import android.util.Base64;

import com.meltavex.meltavex2.model.BYUser;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The headers every request to the user service carries.
 */
public final class BYHeaderUtil {

    public static final String DEVICE_TYPE = "MOBILE_ANDROID";
    public static final String DB_VERSION = "DB_VERSION_1.13";

    private BYHeaderUtil() {
    }

    /**
     * Basic authorization is added only when the user has both a name and a password, so a new
     * BYUser (registration, PreCall, legal documents) sends none.
     */
    public static Map<String, String> getDefaultHeaders(Context ctx, BYUser user) {
        Map<String, String> headers = new LinkedHashMap<>();
        if (user != null && user.getUsername() != null && !user.getUsername().isEmpty()
                && user.getPassword() != null && !user.getPassword().isEmpty()) {
            String credentials = user.getUsername() + ":" + user.getPassword();
            headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        }
        headers.put("hardwareID", BYInstallationIDUtil.getInstallationID(ctx));
        headers.put("device-type", DEVICE_TYPE);
        headers.put("db_version", DB_VERSION);
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        return headers;
    }
}
