/*
 * Static shortcuts used by the SkinAttr subclasses; each call reads SkinManager's skin at that
 * moment, so results follow a new skin without re-fetching anything.
 */
package com.talvotro.welove.tools.skin.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.talvotro.welove.tools.skin.loader.SkinManager;

/**
 * The current skin's value of an app resource (by the resource's name), or the app's own.
 */
public class SkinResourcesUtils {

    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return SkinManager.getInstance().getColorStateList(resId);
    }

    public static Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(resId);
    }
}
