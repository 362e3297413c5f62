/*
 * Supplies a Qiniu upload cancellation signal that always reports not cancelled.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import com.qiniu.android.storage.UpCancellationSignal

object NeverCancelledSignal : UpCancellationSignal {
    override fun isCancelled(): Boolean {
        return false
    }
}
