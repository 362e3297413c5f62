/*
 * Sits between Glide and a real target, forwarding every Target call and switching progress
 * reporting on and off around them. onLoadStarted registers this object under the model's URL with
 * OkHttpProgressGlideModule and calls onConnecting. onProgress maps byte counts to onDownloading
 * or onDownloaded. Every end of a load (ready, failed or cleared) unregisters it before the
 * wrapped target sees the event. The ignoreProgress flag drops byte counts that arrive before a
 * start or after a cleanup.
 */
package com.talvotro.welove.tools.imageloaders.progress;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvotro.welove.rxnetwork.base.progress.listener.UrlProgressListener;

/**
 * Wraps the target of a Glide load and follows the download of its model's URL through
 * OkHttpProgressGlideModule: while the load runs it is registered for that URL, and it turns the
 * events into onConnecting (started), onDownloading (bytes so far of the whole, -1 when unknown),
 * onDownloaded (all bytes read) and onDelivered (the image, or the failure, reached the target).
 * Everything else is the wrapped target's business.
 */
public abstract class ProgressTarget<T, Z> implements Target<Z>, UrlProgressListener {

    private final Target<Z> target;
    private T model;
    /**
     * Starts true, so nothing is reported before onLoadStarted; start sets it false and cleanup
     * sets it back.
     */
    private boolean ignoreProgress = true;

    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(T model, Target<Z> target) {
        this.model = model;
        this.target = target;
    }

    public final T getModel() {
        return model;
    }

    /**
     * The model of the next load (its URL is what the progress is followed for).
     */
    public final void setModel(T model) {
        // The previous model's URL is unregistered first, so changing the model never leaves the
        // old URL pointing at this target.
        cleanup();
        this.model = model;
    }

    /**
     * The URL the download is known by; the model's text by default.
     */
    protected String toUrlString(T model) {
        return String.valueOf(model);
    }

    /**
     * Progress steps smaller than this percentage are not reported.
     */
    @Override
    public float getGranularityPercentage() {
        return 1.0f;
    }

    protected abstract void onConnecting();

    protected abstract void onDownloading(long bytesRead, long expectedLength);

    protected abstract void onDownloaded();

    protected abstract void onDelivered();

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (ignoreProgress) {
            return;
        }
        // Complete only when the length is known and reached. For example, 1000 of 1000 gives
        // onDownloaded, while 500 of 1000 or 500 of -1 gives onDownloading.
        if (expectedLength > 0 && bytesRead >= expectedLength) {
            onDownloaded();
        } else {
            onDownloading(bytesRead, expectedLength);
        }
    }

    private void start() {
        // Without a model there is no URL to follow, so progress stays ignored and onConnecting is
        // not called.
        if (model == null) {
            return;
        }
        ignoreProgress = false;
        OkHttpProgressGlideModule.expect(toUrlString(model), this);
        onConnecting();
    }

    private void cleanup() {
        ignoreProgress = true;
        if (model != null) {
            OkHttpProgressGlideModule.forget(toUrlString(model));
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
        // The wrapped target shows the placeholder first, and then progress following begins.
        start();
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // Cleanup comes before the wrapped target gets the resource, so late byte counts cannot
        // report progress once the image is shown. onDelivered runs last.
        cleanup();
        target.onResourceReady(resource, transition);
        onDelivered();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        cleanup();
        target.onLoadFailed(errorDrawable);
        onDelivered();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // A cleared load unregisters as well but does not call onDelivered.
        cleanup();
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        target.removeCallback(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
