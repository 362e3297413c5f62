// Replacement for PhotoView (com.github.chrisbanes.photoview, not served by the registry).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    /** x and y are the tap's position in the view. */
    void onViewTap(View view, float x, float y);
}
