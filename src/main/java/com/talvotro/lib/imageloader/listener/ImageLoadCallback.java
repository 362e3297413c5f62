package com.talvotro.lib.imageloader.listener;

/**
 * Told when one image load starts, fails and succeeds.
 */
public interface ImageLoadCallback {

    void onLoadStarted();

    void onLoadFailed(Exception e);

    void onLoadSuccess();
}
