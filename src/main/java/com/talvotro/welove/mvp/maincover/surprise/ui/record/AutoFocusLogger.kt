/*
 * Camera autofocus callback that only logs whether focusing succeeded, at error level under the
 * SurpriseRecordImpl tag.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import android.hardware.Camera
import com.talvotro.welove.tools.log.WeloveLog

internal object AutoFocusLogger : Camera.AutoFocusCallback {

    override fun onAutoFocus(success: Boolean, camera: Camera) {
        WeloveLog.e("SurpriseRecordImpl", "onAutoFocus success: $success")
    }
}
