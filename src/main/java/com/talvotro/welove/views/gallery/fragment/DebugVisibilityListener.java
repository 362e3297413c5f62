/*
 * Callback contract announcing when a gallery becomes shown and when hidden.
 */
package com.talvotro.welove.views.gallery.fragment;

public interface DebugVisibilityListener {
    void onGalleryShown();
    void onGalleryHidden();
}
