/*
 * A Robolectric shadow that replaces the library's isDebug with a check that only reads the
 * application's flags.
 */
package com.talvotro.welove;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * FFmpegAndroid's Util.isDebug writes {@code flags &= FLAG_DEBUGGABLE} into the application's
 * ApplicationInfo. On a device that copy is the process's own; in Robolectric it is the one the
 * package manager resolves activities with, and the cleared FLAG_INSTALLED makes every later
 * activity "not installed". Here the flag is read without being written.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.Util", isInAndroidSdk = false)
public class ShadowFFmpegUtil {

    @Implementation
    protected static boolean isDebug(Context context) {
        // True when FLAG_DEBUGGABLE (0x2) is set; for example, flags 0x2 gives true, and the flags
        // field is left as it was.
        return (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
