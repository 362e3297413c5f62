/*
 * Screen helpers: dp-to-pixel conversion and screen size from the application context's display
 * metrics, plus the density and aspect classes the server uses to pick image sizes. Night mode
 * adds a tagged dimming view to an activity's content frame or removes it. Because that view is
 * found again by its tag, repeated calls never stack layers.
 */
package com.talvotro.welove.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.rxapi.market.MarketEmotionListReq;

/**
 * Converts dp to pixels and reads the screen size from the application's display metrics, and
 * puts the night mode's dimming layer over an activity.
 */
public class DensityUtil {

    /** Tag of the dimming layer that night mode lays over an activity's content. */
    private static final String NIGHT_MODE_TAG = "welove_night_mode_mask";
    /** Black at about 40 % opacity. */
    private static final int NIGHT_MODE_COLOR = Color.argb(0x66, 0, 0, 0);

    /**
     * Read fresh on every call rather than cached. AppContextHolder must be initialized before any
     * method here that uses it.
     */
    private static DisplayMetrics metrics() {
        return AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px. For negative input the cast truncates toward zero:
        // -1 dp at density 2 gives -2 + 0.5 = -1.5, which becomes -1.
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The density class the server sizes its images for, one of MarketEmotionListReq's
     * SCREEN_TYPE_* values: up to hdpi, xhdpi, xxhdpi, and above.
     */
    public static int getScreenDpiType(Context context) {
        // Compared against DisplayMetrics' constants 160, 240 and 320. A 480 dpi device is above
        // xhdpi and gets SCREEN_TYPE_XXH; 213 dpi falls into the hdpi class.
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return MarketEmotionListReq.SCREEN_TYPE_M;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return MarketEmotionListReq.SCREEN_TYPE_H;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return MarketEmotionListReq.SCREEN_TYPE_XH;
        }
        return MarketEmotionListReq.SCREEN_TYPE_XXH;
    }

    /**
     * The shape class of the splash ad images: 1 for screens up to 16:9, 2 for taller ones.
     */
    public static int getAdScreenType(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the long and short side makes the result the same in portrait and landscape.
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Cross-multiplying in integers tests long/short <= 16/9 without floating point. 1920x1080
        // gives 17280 <= 17280, so type 1; 2340x1080 gives 21060 > 17280, so type 2. A zero side
        // also gives 1, which avoids a meaningless ratio.
        if (shortSide == 0 || longSide * 9 <= shortSide * 16) {
            return 1;
        }
        return 2;
    }

    /**
     * Lays a dimming layer over the activity's content when night mode is on and takes it away
     * when it is off. Calling it again with the same value changes nothing.
     */
    public static void changeNightMode(Activity activity, boolean nightMode) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // android.R.id.content is the frame that holds the activity's layout. The mask is added
        // there as the last child, so it draws over the layout.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Searches the content's whole view tree for the tag, so a mask from an earlier call is
        // found even after other views were added.
        View mask = content.findViewWithTag(NIGHT_MODE_TAG);
        if (nightMode && mask == null) {
            mask = new View(activity);
            mask.setTag(NIGHT_MODE_TAG);
            mask.setBackgroundColor(NIGHT_MODE_COLOR);
            // Neither clickable nor focusable, so touches and focus pass through to the views
            // beneath the layer.
            mask.setClickable(false);
            mask.setFocusable(false);
            // MATCH_PARENT in both directions makes the layer cover the whole content area.
            content.addView(mask, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!nightMode && mask != null) {
            content.removeView(mask);
        } else if (mask != null) {
            // keep the layer above views added since
            mask.bringToFront();
        }
    }
}
