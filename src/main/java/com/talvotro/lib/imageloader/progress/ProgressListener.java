package com.talvotro.lib.imageloader.progress;

/**
 * Follows the download of one image that a ProgressTarget shows.
 */
public interface ProgressListener {

    void onStart();

    void onLoading();

    void onProgressUpdate(long bytesLoaded, long totalBytes);

    void onSuccess();

    void onFailed(Exception e);
}
