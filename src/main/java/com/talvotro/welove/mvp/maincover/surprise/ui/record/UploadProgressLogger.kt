/*
 * Qiniu progress handler that only logs each key and percent under the upload activity's tag when
 * logging is enabled.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import com.qiniu.android.storage.UpProgressHandler
import com.talvotro.welove.tools.log.WeloveLog

object UploadProgressLogger : UpProgressHandler {
    override fun progress(key: String?, percent: Double) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.e(SurpriseUploadActivity.TAG, "qn-progress key: $key, percent: $percent")
        }
    }
}
