package com.talvotro.welove.views.imagePicker;

import android.content.Context;

/**
 * 具体的加载器持有类
 */
public class PhotoLoaderHolder {

    private MediaLoader loaderImpl;

    public void setLoaderImpl(MediaLoader loaderImpl) {
        this.loaderImpl = loaderImpl;
    }

    /**
     * Loads videos; it throws if no loader was set rather than failing
     * silently.
     */
    public void loadVideos(Context context, ResultCallback callback) {
        if (loaderImpl == null) {
            throw new NullPointerException("you should set loaderImpl before call load() method");
        }
        loaderImpl.loadVideos(context, callback);
    }
}
