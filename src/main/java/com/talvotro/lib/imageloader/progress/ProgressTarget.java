package com.talvotro.lib.imageloader.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Wraps the target an image is shown in and tells a ProgressListener how the download of url
 * goes: started and loading when the request starts, the bytes as they arrive (through the app's
 * progress-reporting Glide module), success when the image is delivered, failed otherwise.
 */
public class ProgressTarget<Z> extends com.talvotro.welove.tools.imageloaders.progress.ProgressTarget<String, Z> {

    private final ProgressListener listener;

    public ProgressTarget(Context context, Target<Z> target, ProgressListener listener) {
        super(target);
        this.listener = listener;
    }

    /**
     * The URL whose download is followed; set before the load starts.
     */
    public void setUrl(String url) {
        setModel(url);
    }

    @Override
    protected void onConnecting() {
        if (listener != null) {
            listener.onStart();
            listener.onLoading();
        }
    }

    @Override
    protected void onDownloading(long bytesRead, long expectedLength) {
        if (listener != null) {
            listener.onProgressUpdate(bytesRead, expectedLength);
        }
    }

    @Override
    protected void onDownloaded() {
        if (listener != null) {
            listener.onLoading();
        }
    }

    @Override
    protected void onDelivered() {
        // success and failure are told apart below
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        super.onResourceReady(resource, transition);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.onFailed(new Exception("image load failed: " + getModel()));
        }
    }
}
