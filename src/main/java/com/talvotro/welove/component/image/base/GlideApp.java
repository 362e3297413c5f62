/*
 * Static entry point that forwards with(context) to Glide.with and returns the plain
 * RequestManager; the private constructor keeps the class from being instantiated.
 */
package com.talvotro.welove.component.image.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide, the class Glide's annotation processor generates next to the app's
 * module (WeloveGlideModule); the build runs no annotation processing, so it is written here.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
