/*
 * Forwards the finish action of a tracked image download to reportData under the fixed "app",
 * "glide" and "progress_finished" arguments; there is no state or buffering here.
 */
package com.talvotro.welove.tools.statistic.mta;

import com.talvotro.welove.tools.KibanaUtil;

/**
 * Technical counters of the image loading, sent with the app's events.
 */
public class StatManager {

    /**
     * A progress-tracked image download ended; action says how (onDownloaded, onDelivered).
     */
    public static void reportGlideProgressFinished(String action) {
        KibanaUtil.reportData("app", "glide", "progress_finished", action);
    }
}
