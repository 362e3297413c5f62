/*
 * Declares two argument-free callbacks, one for each outcome of a page's image load.
 */
package com.talvotro.welove.views.gallery.listener;

/**
 * Told when a gallery page's image has loaded or failed to load (the page shows its debug or
 * caption overlay accordingly).
 */
public interface GalleryItemListener {

    void onImageLoaded();

    void onImageLoadFailed();
}
