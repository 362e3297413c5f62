/*
 * Static helpers that convert dp to pixels and read the screen width and height, either from a
 * Context's resource display metrics or from a WindowManager's default display.
 */
package com.talvotro.videolib.videoeditor.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    /**
     * Private constructor: the class holds only static helpers.
     */
    private DisplayUtil() {
    }

    public static int dpToPx(int dp, Context context) {
        // applyDimension multiplies by the display density, and the result is rounded: 10dp at
        // density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(WindowManager windowManager) {
        // A fresh DisplayMetrics is filled from the default display on every call; nothing is
        // cached.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
