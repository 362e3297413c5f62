package com.talvotro.lib.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.talvotro.lib.imageloader.config.SingleConfig;

/**
 * The app's image loading face over Glide. A load is described on a SingleConfig.ConfigBuilder
 * (from with, builder, or getInstance().load ...) and started by its into, or by one of its
 * bitmap calls. init must run once, with the application context, before the first load
 * that names no context.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private static Context appContext;

    private ImageLoader() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("ImageLoader.init has not been called");
        }
        return appContext;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static ImageLoader get() {
        return instance;
    }

    /**
     * A load tied to the application.
     */
    public static SingleConfig.ConfigBuilder with() {
        return new SingleConfig.ConfigBuilder(getAppContext());
    }

    /**
     * A load tied to the given context (an activity's loads stop with it).
     */
    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    public static SingleConfig.ConfigBuilder builder() {
        return with();
    }

    /**
     * Frees the memory cache (on low memory).
     */
    public static void clearMemory() {
        Glide.get(getAppContext()).clearMemory();
    }

    public static void trimMemory(int level) {
        Glide.get(getAppContext()).trimMemory(level);
    }

    /**
     * A load of a URL, a file path, a Uri, a File or a Bitmap.
     */
    public SingleConfig.ConfigBuilder load(Object model) {
        return with().load(model);
    }

    public SingleConfig.ConfigBuilder loadResource(int resId) {
        return with().loadResource(resId);
    }

    /**
     * A load of the given size; the source comes with a later load call.
     */
    public SingleConfig.ConfigBuilder size(int width, int height) {
        return with().resize(width, height);
    }
}
