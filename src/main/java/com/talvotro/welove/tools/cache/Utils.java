/*
 * One version test, comparing Build.VERSION.SDK_INT against API 12.
 */
package com.talvotro.welove.tools.cache;

import android.os.Build;

/**
 * Platform checks of the caches.
 */
public class Utils {

    /**
     * Android 3.1 or newer (where Bitmap.getByteCount exists).
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
