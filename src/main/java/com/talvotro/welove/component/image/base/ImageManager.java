/*
 * Deprecated singleton that checks arguments and forwards each call to a GlideImageLoader it
 * creates once. load and loadCircle reject an empty url with NullPointerException. All four loads
 * reject a null view with RuntimeException. loadGif records the url on the GifImageView before
 * loading.
 */
package com.talvotro.welove.component.image.base;

import android.text.TextUtils;
import android.widget.ImageView;

import com.talvotro.welove.component.image.strategy.ImageLoader;
import com.talvotro.welove.views.image.GifImageView;

@Deprecated
public class ImageManager {
    private static final String TAG = ImageManager.class.getSimpleName();
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ImageManager instance;
    private ImageLoader imageLoader;

    private ImageManager() {
        this.imageLoader = new GlideImageLoader();
    }

    public static ImageManager getInstance() {
        // Double-checked locking; the inner test stops two threads that both passed the first test
        // from each creating an instance.
        if(instance == null) {
            synchronized (GlideApp.class) {
                if(instance == null) {
                    instance = new ImageManager();
                }
            }
        }

        return instance;
    }

    public void load(String url, ImageView target) {
        // isEmpty is true for both null and "", so either one throws.
        if(TextUtils.isEmpty(url)) {
            throw new NullPointerException("Image url cannot be null...");
        }

        if(target == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        imageLoader.load(url, target);
    }

    public void loadWithPlaceholder(String url, ImageView target, int plchdrResId, int errResId) {
        // Only the view is checked here; a null or empty url goes on to the loader.
        if(target == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        imageLoader.loadWithPlaceholder(url, target, plchdrResId, errResId);
    }

    public void loadGif(String url, GifImageView target, int plchdrResId, int errResId) {
        if(target == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // The url is stored on the view before the load starts.
        target.setGifUrl(url);
        imageLoader.loadGif(url, target, plchdrResId, errResId);
    }

    public void loadCircle(String url, ImageView target, int plchdrResId, int errResId) {
        if(TextUtils.isEmpty(url)) {
            throw new NullPointerException("Image url cannot be null");
        }

        if(target == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        imageLoader.loadCircle(url, target, plchdrResId, errResId);
    }

    public void resume() {
        imageLoader.resume();
    }

    public void pause() {
        imageLoader.pause();
    }
}
