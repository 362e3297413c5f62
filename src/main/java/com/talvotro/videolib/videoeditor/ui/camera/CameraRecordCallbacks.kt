/*
 * Nested listener contract with hooks for when recording starts and stops.
 */
package com.talvotro.videolib.videoeditor.ui.camera

interface CameraRecordCallbacks {
    interface RecordListener {
        fun onRecordStart()
        fun onRecordStop()
    }
}
