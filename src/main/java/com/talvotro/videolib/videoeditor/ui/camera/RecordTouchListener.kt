/*
 * Forwards every touch on the preview to a GestureDetector and always consumes it, so later events
 * in the gesture keep arriving.
 */
package com.talvotro.videolib.videoeditor.ui.camera

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class RecordTouchListener(private val gestureDetector: GestureDetector): View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

}
