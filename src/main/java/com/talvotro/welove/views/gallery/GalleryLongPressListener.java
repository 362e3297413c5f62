/*
 * Callback invoked with no arguments when a gallery page is long-pressed.
 */
package com.talvotro.welove.views.gallery;

public interface GalleryLongPressListener {

    void onGalleryViewLongPress();
}
