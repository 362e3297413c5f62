/*
 * Contract for cancellable video tasks, with a listener told of start, progress, errors and the
 * output path.
 */
package com.talvotro.videolib.videoeditor.encoder;

public interface VideoComposer {

    void cancel();

    void release();

    interface VideoComposeListener {

        void onStart();

        void onProgress(float progress);

        void onError(Exception exception);

        void onSuccess(String path);
    }
}
