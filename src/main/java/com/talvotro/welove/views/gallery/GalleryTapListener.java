/*
 * Callback invoked with no arguments when a gallery image is single-tapped.
 */
package com.talvotro.welove.views.gallery;

public interface GalleryTapListener {

    void onGalleryViewSingleTap();
}
