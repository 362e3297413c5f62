/*
 * Implements the app's ImageLoader strategy on Glide, with one lazily created RequestManager bound
 * to the application context shared by every call. Plain and circular loads attach a listener that
 * forwards start, failure and success to a callback held by soft reference and logs each result
 * when logging is enabled. Both pass a null callback, so only the logging runs. GIF loads use a
 * view target that puts the drawable straight onto the GifImageView. Pause and resume hold or
 * restart requests on the shared manager.
 */
package com.talvotro.welove.component.image.base;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.GlideException;
import com.talvotro.lib.imageloader.listener.ImageLoadCallback;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.component.image.strategy.ImageLoader;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.image.GifImageView;

import java.lang.ref.SoftReference;

public class GlideImageLoader implements ImageLoader {
    /**
     * Volatile so the double-checked creation in getRequestManager publishes a fully built manager
     * to other threads.
     */
    private static volatile RequestManager requestManager;

    private static class ImageLoadListener implements RequestListener<Drawable> {

        /**
         * A soft reference lets the garbage collector reclaim the callback under memory pressure;
         * later events then find null and are skipped.
         */
        private SoftReference<ImageLoadCallback> callbackRef;

        public ImageLoadListener(ImageLoadCallback listener) {
            if(callbackRef == null) {
                callbackRef = new SoftReference<>(listener);
            }

            // The start event fires here, while the request is still being built, not when Glide
            // actually begins fetching.
            if(listener != null) {
                listener.onLoadStarted();
            }
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            ImageLoadCallback listener = callbackRef.get();
            if(listener != null) {
                listener.onLoadFailed(e);
            }

            if(WeloveLog.isLogEnabled()) {
                WeloveLog.e("xxxxxxxxxxx", ", onException e = "+(e!=null ? e.getMessage() : null)
                        +" ,  model = "+String.valueOf(model) + " ,isFirstResource = " + isFirstResource);
            }
            // Returning false lets Glide go on with its own failure handling, such as showing the
            // error drawable on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            return handleReady(resource, model, target, dataSource, isFirstResource);
        }

        public boolean handleReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            ImageLoadCallback listener = callbackRef.get();
            if(listener != null) {
                listener.onLoadSuccess();
            }

            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("xxxxxxxxxxx", ", onResourceReady  , dataSource = " + dataSource.name() + " , isFirstResource = " + isFirstResource);
            }
            // Returning false lets Glide still deliver the drawable to the target; true would
            // swallow it.
            return false;
        }
    }

    public static RequestManager getRequestManager() {
        // Double-checked locking: the unsynchronized test skips the lock once the manager exists,
        // and the second test stops two racing threads from both creating one.
        if(requestManager == null) {
            synchronized (GlideImageLoader.class) {
                if(requestManager == null) {
                    // Binding to the application context ties requests to the app lifecycle rather
                    // than to any Activity.
                    requestManager = com.bumptech.glide.Glide.with(AppContextHolder.getInstance().getContext());
                }
            }
        }

        return requestManager;
    }

    @Override
    public void load(String url, ImageView target) {
        // DATA caches only the original downloaded bytes on disk, not the decoded or transformed
        // result.
        getRequestManager().load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).listener(new ImageLoadListener(null)).into(target);
    }

    @Override
    public void loadGif(String url, GifImageView target, int plchdrResId, int errResId) {
        getRequestManager().load(url)
                .placeholder(plchdrResId)
                .centerInside()
                .error(errResId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(new com.bumptech.glide.request.target.DrawableImageViewTarget(target){
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        // The super call ends in setResource, so the drawable reaches the view
                        // through the override below.
                        super.onResourceReady(resource, transition);
                    }

                    @Override
                    protected void setResource(Drawable resource) {
                        // Routes the resource through showDrawable so the GifImageView receives it
                        // with setImageDrawable.
                        showDrawable(resource);
                    }

                    protected void showDrawable(Drawable resource) {
                        target.setImageDrawable(resource);
                    }
                });

    }

    @Override
    public void loadWithPlaceholder(String url, ImageView target, int plchdrResId, int errResId) {
        // asBitmap decodes to a still Bitmap, so an animated source shows only one frame here.
        getRequestManager().asBitmap().placeholder(plchdrResId).centerInside().error(errResId).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).load(url).into(target);
    }

    @Override
    public void loadCircle(String url, ImageView target, int plchdrResId, int errResId) {
        // No disk cache strategy is set, so Glide's default applies, unlike the other loads which
        // use DATA.
        getRequestManager().load(url).placeholder(plchdrResId).error(errResId).circleCrop().listener(new ImageLoadListener(null)).into(target);
    }

    @Override
    public void resume() {
        // Restarts requests that pause held back on the shared manager.
        getRequestManager().resumeRequests();
    }

    @Override
    public void pause() {
        // Holds requests not yet finished on the shared manager until resume is called.
        getRequestManager().pauseRequests();
    }
}
