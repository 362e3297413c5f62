/*
 * Switches the status bar icon colour by toggling one system UI flag on the window's decor view.
 */
package com.talvotro.welove.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar helpers.
 */
public class ScreenUtil {

    /**
     * Dark status bar text and icons (for a light background) or light ones. Available from
     * Android 6; earlier systems keep their light text.
     */
    public static void changeStatusBarTextColor(Activity activity, boolean darkText) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The flags are read, one bit is changed and the result is written back, so other system
        // UI flags already set stay as they are.
        int flags = decorView.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
