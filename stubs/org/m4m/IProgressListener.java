// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). The events of a composition.
package org.m4m;

public interface IProgressListener {
    void onMediaStart();

    /** progress runs from 0 to 1. */
    void onMediaProgress(float progress);

    void onMediaDone();

    void onMediaPause();

    void onMediaStop();

    void onError(Exception exception);
}
