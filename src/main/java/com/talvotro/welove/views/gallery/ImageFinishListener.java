/*
 * Callback the image page invokes right before finishing its activity on slide-down.
 */
package com.talvotro.welove.views.gallery;

public interface ImageFinishListener {

    void onImageFinish();
}
