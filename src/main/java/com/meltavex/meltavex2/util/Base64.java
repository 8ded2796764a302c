package com.meltavex.meltavex2.util;

/**
 * Standard Base64 (RFC 4648, with padding) without line breaks, so the result can be handed to
 * JavaScript as one string.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * @return the ASCII bytes of the Base64 text
     */
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
