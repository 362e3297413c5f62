/*
 * Wraps the platform encoder with NO_WRAP, so the output has no line breaks.
 */
package com.talvotro.welove.tools.alipay;

/**
 * Base64 text of bytes, in one line.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
