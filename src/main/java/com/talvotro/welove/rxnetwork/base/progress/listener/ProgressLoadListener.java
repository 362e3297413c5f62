/*
 * Callback set for the stages of an image load: connecting, byte progress, a refresh notice and
 * completion.
 */
package com.talvotro.welove.rxnetwork.base.progress.listener;

/**
 * 图片加载的进度回调
 */
public interface ProgressLoadListener {

    void onConnecting();

    void onProgress(long bytesRead, long expectedLength);

    void onProgressUpdated();

    void onFinished();
}
