/*
 * Defines the paired interfaces for the surprise recording screen. The presenter drives the view's
 * progress, record state, mode, focus animation and closing, while the view asks the presenter to
 * handle the camera, recording, audio capture, audio-video merging and upload.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.talvotro.welove.mvp.base.BaseView
import java.io.File

interface SurpriseRecordContract {
    interface SurpriseRecordView : BaseView<Presenter> {
        fun onProgress(visible: Boolean)
        fun openCamera(cameraId: Int)
        fun closeActivity()
        fun setRecordProgress(progress: Int)
        fun stopRecord()
        fun setMode(mode: Boolean)
        fun startFocusAnimation(x: Int, y: Int)
        /**
         * Returns the concrete SurpriseRecordActivity, which gives the presenter typed access to
         * the host screen.
         */
        fun getActivity(): SurpriseRecordActivity
    }


    interface Presenter {
        fun startUpload(surpriseRecordActivity: SurpriseRecordActivity)
        fun prepareOutputFiles()
        fun createCameraHandler()
        fun startRecord()
        fun drawFrame()
        fun startAudioRecording(mOutputAudioFile: File)
        fun stopAudioRecording()
        fun mergeAudioVideo(audio: File?, video: File?)
        fun cancelMerge()
        fun setupSurface()
        fun notifyCameraHandler()
        fun startCameraPreview(st: SurfaceTexture?)
        fun openCamera(i: Int)
        fun tryOpenCamera()
        fun switchCamera()
        fun releaseCamera()
        fun setCameraDisplayOrientation(activity: Activity?, cameraId: Int, camera: Camera?)
        fun stopCountDown()
        fun setRecording(value: Boolean)
        /**
         * Takes the tap point together with the view's width and height, whereas
         * startFocusAnimation on the view takes only the point.
         */
        fun focusAt(x: Int, y: Int, vw: Int, vh: Int)
    }
}
