package com.talvotro.lib.imageloader.listener;

/**
 * Follows one image download from start to end.
 */
public interface ImageLoadListener {

    void onStart();

    void onProgress(long loaded, long target);

    void onFinish();

    void onCancel();

    void onError(Exception e);
}
