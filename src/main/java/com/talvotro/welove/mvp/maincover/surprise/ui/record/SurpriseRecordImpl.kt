/*
 * Records a short clip with the legacy Camera API. The camera preview feeds a SurfaceTexture, and
 * drawFrame shows each frame on screen and hands it to a VideoEncoder, while a MediaRecorder
 * writes microphone audio to a separate file. startRecord starts a five-second CountDownTimer and
 * sets the volatile recording flag. drawFrame reads that flag together with status to start, keep,
 * re-attach or stop the encoder. When the encoder reports release, audio stops and FFmpeg muxes
 * both files into outputFinalFilePath, which startUpload passes to the upload screen.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.MediaRecorder
import android.opengl.EGL14
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.Surface
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.talvotro.videolib.videoeditor.encoder.EncoderListener
import com.talvotro.videolib.videoeditor.encoder.VideoEncoder
import com.talvotro.videolib.videoeditor.gl.GlDrawer
import com.talvotro.videolib.videoeditor.gl.SurfaceTextureProgram
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContextHolder
import com.talvotro.welove.pair.UniqueIdGenerator
import com.talvotro.welove.tools.DensityUtil
import com.talvotro.welove.tools.DiskUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.log.WeloveLog
import com.talvotro.welove.user.UserSpaceData
import java.io.File
import java.lang.ref.WeakReference

/**
 * presenter实现
 */
class SurpriseRecordImpl : EncoderListener, SurpriseRecordContract.Presenter {

    private var view: SurpriseRecordContract.SurpriseRecordView? = null

    constructor()

    /**
     * Registers with the view straight away, so the view can call back into this presenter before
     * create returns.
     */
    constructor(recordView: SurpriseRecordContract.SurpriseRecordView) : this() {
        this.view = recordView
        this.view?.setPresenter(this)
    }


    companion object {
        fun create(recordView: SurpriseRecordContract.SurpriseRecordView) = SurpriseRecordImpl(recordView)
    }


    /***--------------------------presenter 接口实现-----------------------***/

    private var clientId: String?  = null
    /**
     * Shared base name temp_<id>; the video and audio files differ only by extension.
     */
    private var tempFileName: String? = null

    private var outputVideoPath: String? = null
    private var outputAudioPath: String? = null

    private var videoFile: File? = null
    private var audioFile: File? = null

    /**
     * 倒计时区
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds elapsed in the current countdown, from 0 to 5000; drawFrame compares it with
     * 2000 when recording stops.
     */
    var recordProgress: Int = 0
        set(value) {
            field = value
        }

    /**
     * 录制区
     */
    private var textureId = 0
    private var camera: Camera? = null
    private var cameraInfo: Camera.CameraInfo? = null

    /**
     * Assigned in createCameraHandler, which must run before setupSurface posts to it through
     * notifyCameraHandler.
     */
    private lateinit var cameraHandler: CameraHandler


    private lateinit var fullScreenRect: GlDrawer

    /**
     * Serves both as the facing and as the camera id passed to Camera.open; switchCamera toggles
     * it between 0 and 1.
     */
    private var cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT

    /**
     * Becomes true in onEncoderReleased and is passed to view.setMode after a successful merge.
     */
    private var encodeFinished: Boolean = false
    /**
     * Volatile so a value written by setRecording is seen by whichever thread runs drawFrame.
     */
    @Volatile
    private var recording = false
    private lateinit var audioRecorder: MediaRecorder

    /**
     * Created in setupSurface around the GL texture; drawFrame must not run before that.
     */
    lateinit var surfaceTexture : SurfaceTexture


    private var ffmpegRunner: FFmpeg? = null


    /**
     * 逻辑区
     */
    // 11: idle, 12: encoding, 13: encoder has to resume on the current EGL context
    private var status = 11
    private val videoEncoder = VideoEncoder()
    /**
     * 4x4 texture transform, refilled from the SurfaceTexture on every frame instead of being
     * allocated per frame.
     */
    private val transformMatrix = FloatArray(16)

    /**
     * Set only by mergeAudioVideo, so startUpload requires a merge to have run first.
     */
    lateinit var outputFinalFilePath: String



    /**
     * Passes the merged file under "video_path" with request code 200, then asks the view to close
     * this screen.
     */
    override fun startUpload(surpriseRecordActivity: SurpriseRecordActivity) {
        val intent = Intent(surpriseRecordActivity, SurpriseUploadActivity::class.java)
        intent.putExtra("video_path", outputFinalFilePath)
        surpriseRecordActivity.startActivityForResult(intent, 200)
        view?.closeActivity()
    }


    /**
     * Each call draws a new id, so every recording gets fresh files under sp_videos/<current user
     * id>, and missing parent directories are created; if DiskUtil returns null, that path keeps
     * its previous value.
     */
    override fun prepareOutputFiles() {
        clientId = UniqueIdGenerator.getInstance().newId()
        tempFileName = "temp_$clientId"
        val dir = File.separator + "sp_videos" + File.separator + UserSpaceData.getInstance().curUserId
        videoFile = DiskUtil.getVideoDataFileStoreDir(AppContextHolder.getInstance().context, dir, tempFileName, ".mp4")
        audioFile = DiskUtil.getVideoDataFileStoreDir(AppContextHolder.getInstance().context, dir, tempFileName, ".mp3")


        videoFile?.run {
            val parentFile = this.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            outputVideoPath = videoFile?.absolutePath
        }

        audioFile?.run {
            val parentFile = this.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }

            outputAudioPath = audioFile?.absolutePath
        }
    }


    override fun createCameraHandler() {
        cameraHandler = CameraHandler(this)
    }


    /**
     * Refuses to start while the encoder still runs. Otherwise it prepares files, resets progress
     * and sets recording; the encoder itself starts only on the next drawFrame, which then sees
     * recording with status 11.
     */
    override fun startRecord() {
        val state = videoEncoder.isRunning()
        if (state) {
            ResourceUtil.showMsg("视频录制中...")
            return
        }

        prepareOutputFiles()

        recordProgress = 0

        // Ticks about every millisecond for 5 s: with 3200 ms left, progress is 5000 - 3200 =
        // 1800. onFinish pins progress at 5000 and calls view.stopRecord.
        countDownTimer = object : CountDownTimer(5000L, 1) {

            override fun onTick(millisUntilFinished: Long) {
                val progress = (5000 - millisUntilFinished).toInt()
                recordProgress = progress
                view?.setRecordProgress(progress)
            }

            override fun onFinish() {
                WeloveLog.e("SurpriseRecordImpl", "count down onFinish")
                view?.setRecordProgress(5000)
                view?.stopRecord()
            }
        }.start()

        setRecording(true)
    }

    /**
     * Must run on a thread with a current EGL context, because starting and re-attaching the
     * encoder both capture that context. It latches the newest camera frame, advances the state
     * machine, feeds the encoder, then draws the frame on screen.
     */
    override fun drawFrame() {
        surfaceTexture.updateTexImage()

        when {
            recording -> when (status) {
                11 -> {
                    val width = 540
                    val height = 960

                    WeloveLog.e("SurpriseRecordImpl", "width : "
                            + width
                            + ", height: "
                            + height)

                    // Starts the encoder with a fixed 540x960 frame and this presenter as its
                    // EncoderListener; status moves to 12 only when videoFile is non-null.
                    videoFile?.run {
                        val config = VideoEncoder.EncoderConfig(
                            this,
                            null,
                            width,
                            height,
                            3000000,
                            90,
                            EGL14.eglGetCurrentContext(),
                            this@SurpriseRecordImpl)

                        videoEncoder.startRecording(config)
                        status = 12
                    }

                    // Audio starts in the same frame as video, so both files begin together.
                    audioFile?.let { startAudioRecording(it) }
                }

                12 -> {}
                13 -> {
                    videoEncoder.updateSharedContext(EGL14.eglGetCurrentContext())
                    status = 12
                }
                else -> throw RuntimeException("unknown status $status")
            }
            else -> when (status) {
                11 -> {}
                // status goes back to 11 before stopRecording, so later frames take the idle
                // branch. A recording stopped after 2400 ms of countdown shows progress; one
                // stopped at 1500 ms does not.
                12, 13 -> {
                    WeloveLog.e("SurpriseRecordImpl", "STOP recording")

                    status = 11

                    if (recordProgress >= 2000) {
                        view?.onProgress(true)
                    }

                    videoEncoder.stopRecording()
                }
                else -> throw RuntimeException("unknown status $status")
            }
        }

        // Runs in every state, so the encoder gets orientation, texture and frame whether or not
        // it is recording.
        videoEncoder.setOrientation(cameraFacing)
        videoEncoder.setTextureId(textureId)
        videoEncoder.frameAvailable(surfaceTexture)

        surfaceTexture.getTransformMatrix(transformMatrix)

        // Draws the same external texture on screen with the SurfaceTexture's transform.
        fullScreenRect.drawWithMatrix(textureId, transformMatrix)
    }


    /**
     * 录制音频
     */
    override fun startAudioRecording(mOutputAudioFile: File) {
        // MediaRecorder needs source, format, encoder and output file set in this order before
        // prepare and start; any failure is only printed.
        try {
            audioRecorder = MediaRecorder()
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            audioRecorder.setOutputFile(mOutputAudioFile.path)
            audioRecorder.prepare()
            audioRecorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Errors from stop or release, including a recorder that was never created, are printed and
     * ignored, so onEncoderReleased still goes on to the merge.
     */
    override fun stopAudioRecording() {
        try {
            audioRecorder.stop()
            audioRecorder.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 音视频文件处理
     */
    override fun mergeAudioVideo(audio: File?, video: File?) {
        // With either file null, nothing runs and outputFinalFilePath stays unset.
        if (null == video || null == audio) {
            return
        }

        // For example, .../temp_42.mp4 becomes .../temp_42_.mp4; every ".mp4" in the path is
        // replaced. The command copies the video stream without re-encoding.
        outputFinalFilePath = video.path.replace(".mp4", "_.mp4")
        val cmd = arrayOf(
                "-i",
                video.path,
                "-i",
                audio.path,
                "-c:v",
                "copy",
                outputFinalFilePath)

        try {
            ffmpegRunner = FFmpeg.getInstance(AppContextHolder.getInstance().context)
            if (ffmpegRunner == null) {
                return
            }

            // succeeded is reset in onStart and set only by onSuccess; onFinish hides the progress
            // and calls view.setMode only after a success.
            ffmpegRunner?.execute(cmd, object : FFmpegExecuteResponseHandler {

                private var succeeded = false

                override fun onSuccess(message: String) {
                    succeeded = true
                }

                override fun onProgress(message: String) {

                }

                override fun onFailure(message: String) {
                    succeeded = false
                }

                override fun onStart() {
                    succeeded = false
                    view?.onProgress(true)
                }

                override fun onFinish() {
                    view?.onProgress(false)
                    if (succeeded) {
                        view?.setMode(encodeFinished)
                    }
                }
            })
        } catch (fe: FFmpegCommandAlreadyRunningException) {
            fe.printStackTrace()
        }

    }


    /**
     * Kills the FFmpeg process only while a command is running.
     */
    override fun cancelMerge() {
        if (null != ffmpegRunner && ffmpegRunner!!.isFFmpegCommandRunning()) {
            ffmpegRunner!!.killRunningProcesses()
        }
    }

    /**
     * Called when a new GL surface exists. If the encoder is still running, status 13 makes the
     * next drawFrame re-attach it instead of starting anew. The texture must exist before the
     * SurfaceTexture wraps it, and the preview starts last.
     */
    override fun setupSurface() {
        recording = videoEncoder.isRunning()
        status = if (recording) 13 else 11

        fullScreenRect = GlDrawer(SurfaceTextureProgram(SurfaceTextureProgram.ProgramType.TEXTURE_EXT))
        textureId = fullScreenRect.textureId

        surfaceTexture = SurfaceTexture(textureId)

        notifyCameraHandler()
    }


    /**
     * 相机区
     */
    override fun notifyCameraHandler() {
        // Posting through the handler runs startCameraPreview on the Looper of the thread that
        // called createCameraHandler.
        val message = Message()
        // 1: start the preview on the attached SurfaceTexture
        message.what = 1
        message.obj = surfaceTexture
        cameraHandler.sendMessage(message)
    }


    /**
     * The activity must implement both OnFrameAvailableListener and PreviewCallback; otherwise the
     * cast throws, the exception is caught, and the preview does not start.
     */
    override fun startCameraPreview(st: SurfaceTexture?) {
        try {
            st?.run { st.setOnFrameAvailableListener(view?.getActivity() as SurfaceTexture.OnFrameAvailableListener?) }
            camera?.setPreviewCallbackWithBuffer(view?.getActivity() as Camera.PreviewCallback?)
            camera?.setPreviewTexture(st)
            camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Releases any previous camera, then opens the one whose id equals cameraFacing; i only feeds
     * the display-orientation calculation. Continuous-video focus is chosen when the camera
     * supports it.
     */
    override fun openCamera(i: Int) {
        releaseCamera()

        cameraInfo = Camera.CameraInfo()
        camera = Camera.open(cameraFacing)
        camera?.run {

            val parameters = getParameters()

            if (parameters != null) {
                val focusModes = parameters.getSupportedFocusModes()
                if (focusModes != null && focusModes
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                }

                val preSizeList = parameters.getSupportedPreviewSizes()

                // Picks a 1920-wide size whose height equals the screen width, for example
                // 1920x1080 on a 1080-wide screen. The last match wins; with no match the camera
                // default stays. The settings take effect only once written back to the camera.
                preSizeList.indices
                        .map { preSizeList[it] }
                        .forEach {
                            WeloveLog.e("SurpriseRecordImpl", "supported size==>  width: " + it.width + " , height: " + it.height)
                            if (it.width == 1920 && it.height == DensityUtil.getScreenWidth()) {
                                parameters.setPreviewSize(it.width, it.height)
                            }
                        }
                parameters.previewFormat = ImageFormat.NV21
                this@SurpriseRecordImpl.camera?.parameters = parameters

                setCameraDisplayOrientation(view?.getActivity(), i, this@SurpriseRecordImpl.camera)
            }
        }

    }


    /**
     * Any exception while opening shows a failure message and closes the screen.
     */
    override fun tryOpenCamera() {
        try {
            view?.openCamera(cameraFacing)
        } catch (e: Exception) {
            e.printStackTrace()
            ResourceUtil.showMsg(R.string.open_camera_failed)
            view?.closeActivity()
        }

    }


    /**
     * Only on Lollipop and later. It toggles between 0 and 1, which are the back and front facing
     * constants, reopens the camera through the view and restarts the preview.
     */
    override fun switchCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                cameraFacing = if (cameraFacing != 0) 0 else 1
                view?.openCamera(cameraFacing)
                notifyCameraHandler()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Stops the preview before releasing the camera; errors are only printed.
     */
    override fun releaseCamera() {
        try {
            camera?.run {
                stopPreview()
                release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 设置相机显示方向
     */
    override fun setCameraDisplayOrientation(activity: Activity?, cameraId: Int, camera: Camera?) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)

        var rotation: Int? = null
        if (activity != null) {
            rotation = activity.windowManager?.defaultDisplay?.rotation
        }


        // A missing activity or display counts as ROTATION_0.
        var degrees = 0
        if (rotation == null || rotation!! == Surface.ROTATION_0) {
            degrees = 0
        } else if (rotation!! == Surface.ROTATION_90) {
            degrees = 90
        } else if (rotation!! == Surface.ROTATION_180) {
            degrees = 180
        } else if (rotation!! == Surface.ROTATION_270) {
            degrees = 270
        }

        // Front camera: orientation 270 at rotation 90 gives (360 - (270+90)%360)%360 = 0, which
        // offsets the mirroring. Back camera: orientation 90 at rotation 0 gives (90 - 0 +
        // 360)%360 = 90.
        var result: Int = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }

        camera?.setDisplayOrientation(result)

        WeloveLog.e("SurpriseRecordImpl", "orientation result : $result")
    }



    /**
     * edit区
     */

    override fun onEncoderReleased() {
        // Runs as the EncoderListener callback registered in drawFrame. It stops audio first so
        // the audio file is closed before FFmpeg reads it, then starts the merge; the merge
        // handler's onFinish reads encodeFinished, which is set here after mergeAudioVideo
        // returns.
        stopAudioRecording()
        mergeAudioVideo(audioFile, videoFile)
        encodeFinished = true
    }


    /**
     * Cancels the countdown and clears recording; the next drawFrame is what stops the encoder.
     */
    override fun stopCountDown() {
        countDownTimer?.run {
            cancel()
        }
        countDownTimer = null
        setRecording(false)
    }


    override fun setRecording(value: Boolean) {
        this.recording = value
    }


    /**
     * Maps a 200x200 px box around (x, y) from view pixels to the camera's -1000..1000 area space.
     * For example, x=540 and y=960 in a 1080x1920 view give the box 440..640 by 860..1060, which
     * maps to Rect(-186, -105, 185, 104) by integer division.
     */
    override fun focusAt(x: Int, y: Int, vw: Int, vh: Int) {
        try {
            camera?.run {

                cancelAutoFocus()

                val focusWidth = 100

                val focusRect = Rect(x - focusWidth, y - focusWidth, x + focusWidth, y + focusWidth)
                val meteringRect = Rect(
                    focusRect.left * 2000 / vw - 1000, focusRect.top * 2000 / vh - 1000,
                    focusRect.right * 2000 / vw - 1000, focusRect.bottom * 2000 / vh - 1000
                )
                val parameters = getParameters()

                // Forces AUTO focus mode. The box becomes the single focus and metering area with
                // weight 1000 only when AUTO is supported, and the autofocus result is only
                // logged.
                if (parameters?.getFocusMode() != Camera.Parameters.FOCUS_MODE_AUTO && parameters != null) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO)
                }

                val focusModes = parameters?.getSupportedFocusModes()

                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    try {
                        WeloveLog.e("SurpriseRecordImpl", "max parameters: " + parameters.maxNumFocusAreas)
                        val areas = ArrayList<Camera.Area>()
                        val area = Camera.Area(meteringRect, 1000)
                        areas.add(area)

                        parameters.focusAreas = areas
                        parameters.meteringAreas = areas

                        camera?.parameters = parameters

                        camera?.autoFocus(AutoFocusLogger)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        WeloveLog.e("SurpriseRecordImpl", "Unable to autofocus")
                    }

                }

                // The animation runs even when the focus areas were not applied.
                view?.startFocusAnimation(x, y)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    /**
     * Holds the presenter weakly so queued messages do not keep it alive. Only what == 1 is
     * handled, and it starts the preview on the passed SurfaceTexture.
     */
    class CameraHandler : Handler {
        private lateinit var presenterRef: WeakReference<SurpriseRecordImpl>

        constructor()

        constructor(presenter: SurpriseRecordImpl) : this() {
            this.presenterRef = WeakReference(presenter)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val refPresenter = presenterRef.get()

            if (refPresenter != null && msg.what == 1) {
                refPresenter.startCameraPreview(msg.obj as SurfaceTexture?)
            }
        }
    }


}
