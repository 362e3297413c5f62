/*
 * Runs a camera screen that shows the preview through an OpenGL surface, takes still photos and
 * records clips of up to 15 seconds. The renderer makes a SurfaceTexture on the GL thread. A
 * Handler message carries it to the main thread, which binds it to the camera and starts the
 * preview. Each GL frame is drawn scaled to the screen; while the recording flag is set, the frame
 * also goes to VideoEncoder, and a MediaRecorder writes audio to a separate file. When the encoder
 * reports its release, ffmpeg muxes both files and the result opens in VideoEditActivity. Photos
 * are rotated on an RxJava worker and opened in PhotoEditActivity; recording, recordedMs and
 * encodeState are shared by the UI and GL threads.
 */
package com.talvotro.videolib.videoeditor.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.MediaRecorder
import android.opengl.EGL14
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager

import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.talvotro.videolib.R
import com.talvotro.welove.mvp.maincover.surprise.ui.record.AudioRecordChecker
import com.talvotro.videolib.videoeditor.encoder.EncoderListener
import com.talvotro.videolib.videoeditor.encoder.VideoEncoder
import com.talvotro.videolib.videoeditor.gl.GlDrawer
import com.talvotro.videolib.videoeditor.gl.SurfaceTextureProgram
import com.talvotro.videolib.videoeditor.ui.activity.PhotoEditActivity
import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity
import com.talvotro.welove.videoediter.ui.camera.view.FocusIndicatorView
import com.talvotro.videolib.videoeditor.ui.camera.view.MessageDialogFragment
import com.talvotro.videolib.videoeditor.ui.camera.view.PermissionRequestDialog
import com.talvotro.videolib.videoeditor.ui.camera.view.RecordButtonView
import com.talvotro.videolib.videoeditor.ui.camera.view.RecordSwitchView
import com.talvotro.videolib.videoeditor.ui.view.AspectFrameLayout
import com.talvotro.videolib.videoeditor.ui.view.AutoFitGLSurfaceView
import com.talvotro.videolib.videoeditor.util.FileUtils
import com.talvotro.videolib.videoeditor.util.PermissionUtils
import com.talvotro.videolib.videoeditor.util.ToastUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.lang.ref.WeakReference

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Acts as the record button's listener, so onRecordStart and onRecordStop are driven by
 * RecordButtonView. As the encoder listener, onEncoderReleased starts muxing.
 */
class RecordActivity: AppCompatActivity(), SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, EncoderListener,
    CameraRecordCallbacks, CameraRecordCallbacks.RecordListener {
    /**
     * Assigned in bindListeners, enabled in onResume and disabled in onPause.
     */
    private lateinit var orientationEventListener: OrientationEventListener

    /**
     * A new recorder is built by startAudioRecord for each clip. releaseAudioRecorder stops and
     * releases it once the video encoder has been released.
     */
    private lateinit var mAudioRecorder: MediaRecorder
    /**
     * Path of the raw video file for the current clip, handed to the editor as the destination
     * path extra.
     */
    private var dstVideoPath: String? = null

    private var recordTimer: CountDownTimer? = null
    /**
     * Created on the GL thread from glDrawer's texture in onSurfaceCreated; the main thread binds
     * it to the camera in handleSetSurfaceTexture.
     */
    private var surfaceTexture: SurfaceTexture? = null

    private var glDrawer: GlDrawer? = null
    private var renderer: RecordRenderer? = null
    private var camera: Camera? = null
    private var cameraInfo: Camera.CameraInfo? = null
    private var handler: RecordHandler? = null
    /**
     * Used directly as the camera id for Camera.open and getCameraInfo, so 0 is
     * CAMERA_FACING_BACK.
     */
    private var cameraFacing: Int = 0
    /**
     * Written by the timer on the main thread and read in onDrawFrame on the GL thread. A value
     * under MIN_VIDEO_DURATION marks a clip to discard; reaching 15000 stops the encoder.
     */
    @Volatile private var recordedMs: Int = 0

    /**
     * Rotation index 0..3 from degreesToIndex; pendingRotation holds the newest reading so that
     * work is done only when the index changes.
     */
    private var displayRotation: Int = 0
    private var pendingRotation: Int = 0

    /**
     * Set on the main thread through renderer.setRecording and polled each frame by the GL thread,
     * so it is volatile.
     */
    @Volatile
    private var recording: Boolean = false
    /**
     * When true, onEncoderReleased skips muxing and the clip never reaches the editor.
     */
    private var discardRecording: Boolean = false
    private var flashOn: Boolean = false
    private var outputVideoFile: File? = null
    private var outputAudioFile: File? = null
    private var ffmpegRunner: FFmpeg? = null
    /**
     * Seek bar progress; the drawn scale is progress / 100, so 100 draws at 1.0.
     */
    private var scaleProgress: Int = 100

    /**
     * Portrait 540x960 by default and 960x540 in landscape (changeVideoResolution). The values are
     * read only when the encoder starts, so a clip keeps its starting size.
     */
    private var videoWidth: Int = 540
    private var videoHeight: Int = 960

    private val videoEncoder: VideoEncoder = VideoEncoder()

    /**
     * -1 until onSurfaceCreated takes the texture from glDrawer.
     */
    private var textureId: Int = -1

    //default switch is take photo
    private var takeMode: Int = TAKE_PICTURE
    /**
     * GL-thread encoder state: IDLE means not encoding, PREPARE means encoding, STOP means the
     * surface was recreated while the encoder kept running and it needs the new EGL context.
     */
    private var encodeState: Int = STATE_IDLE

    /**
     * Filled from the SurfaceTexture on every frame.
     */
    private val transformMatrix: FloatArray = FloatArray(16)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        this.setContentView(R.layout.activity_record_classical)

        // Before M, when audio recording is unsupported the activity is already finishing, so
        // listeners and the GL view are never set up.
        if (checkAudioPermission()) {
            return
        }

        bindListeners()

        initGLSurfaceView()

        // Sizes the camera container to a 1080:1920 aspect ratio for the current window.
        findViewById<AspectFrameLayout>(R.id.afl_camera).updateAspectRatio(1080, 1920, window.windowManager)
    }

    /**
     * Returns true only when it has finished the activity. On M and later it always returns false,
     * because runtime permissions are checked in openCamera instead.
     */
    private fun checkAudioPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!AudioRecordChecker.isRecordingSupported()) {
                ToastUtil.show(R.string.audio_permission_closed_tip)
                PermissionRequestDialog().show(supportFragmentManager, "dialog")
                finish()
                return true
            }
        }
        return false
    }


    /**
     * Fresh output paths are made before the flag is raised, so the first frame that sees
     * recording already has outputVideoFile and outputAudioFile. The timer is restarted from zero
     * for each clip.
     */
    override fun onRecordStart() {
        findViewById<RecordSwitchView>(R.id.rsv_record).visibility = View.INVISIBLE
        generateVideoPath()

        recordedMs = 0

        cancelRecordTimer()

        // Counts down 15 * 1000 = 15000 ms with 1 ms ticks. Elapsed time is 15000 minus the
        // remaining time, so 11000 ms left gives recordedMs = 4000, enough to pass the 3000 ms
        // minimum. At the end the button is told to stop.
        recordTimer = object : CountDownTimer((MAX_CAMERA_RECORD_INTERVAL * 1000).toLong(), 1) {
            override fun onTick(millisUntilFinished: Long) {
                recordedMs = ((MAX_CAMERA_RECORD_INTERVAL * 1000 - millisUntilFinished).toInt())
                findViewById<RecordButtonView>(R.id.rbv_record).setProgress(recordedMs)
            }

            override fun onFinish() {
                findViewById<RecordButtonView>(R.id.rbv_record).stopRecording()
            }
        }
        recordTimer?.start()
        // Raised last; onDrawFrame starts the encoder and the audio recorder on its next frame.
        recording = true
        renderer?.setRecording(recording)
    }

    /**
     * Clearing the flag sends onDrawFrame into its stop branch, which ends encoding and later
     * leads to onEncoderReleased.
     */
    override fun onRecordStop() {
        findViewById<RecordSwitchView>(R.id.rsv_record).visibility = View.VISIBLE
        cancelRecordTimer()
        stopRecordingState()
    }

    override fun onEncoderReleased() {
        // A discarded clip is never muxed; the audio recorder is released either way.
        releaseAudioRecorder()
        if (!discardRecording) {
            // Muxes the files made by the latest onRecordStart.
            composeAV(outputAudioFile, outputVideoFile)
        }
    }

    /**
     * Errors are logged so that pausing and switching cameras can go on. The field still refers to
     * the released camera until openCameraById replaces it.
     */
    fun releaseCamera() {
        try {
            camera?.stopPreview()
            camera?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives the frame buffer back to the camera's queue, as the buffered callback set in
     * handleSetSurfaceTexture needs.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        camera?.addCallbackBuffer(data)
    }

    /**
     * Sets up a GLES 2 renderer, the tap-to-focus handling and the main-thread handler that
     * receives the surface texture from the GL thread.
     */
    fun initGLSurfaceView() {
        renderer = RecordRenderer()

        val focusView = FocusIndicatorView(this)
        findViewById<FrameLayout>(R.id.fl_view_container).addView(focusView)
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).apply {
            setEGLContextClientVersion(2)
            setRenderer(renderer)
        }

        // Frames are drawn continuously; onDrawFrame paces itself to about 16 ms per frame.
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

        val gestureDetector =
            GestureDetector(this, object: GestureDetector.OnGestureListener{
                override fun onShowPress(e: MotionEvent?) {

                }

                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    if (null != e) {
                        try {
                            camera?.let {
                                it.cancelAutoFocus()
                                // A 200x200 pixel square centred on the tap, in view coordinates.
                                val focusRect = Rect((e.x - 100).toInt(), (e.y -100).toInt(),(e.x + 100).toInt(), (e.y + 100).toInt())

                                val parameters = it.parameters
                                // Switches to auto focus, because autoFocus with focus areas works
                                // only in that mode; the areas are applied only if the device
                                // lists FOCUS_MODE_AUTO.
                                if(!parameters?.focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) && parameters != null){
                                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                                }
                                val focusModes = parameters.supportedFocusModes
                                if ((focusModes != null) && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                    try {
                                        // map view coordinates to the camera's -1000..1000 area space
                                        val focusAreaRect = Rect((focusRect.left * 2000/findViewById<FrameLayout>(R.id.fl_view_container).width - 1000),
                                            (focusRect.top * 2000/findViewById<FrameLayout>(R.id.fl_view_container).height - 1000),
                                            (focusRect.right * 2000/findViewById<FrameLayout>(R.id.fl_view_container).width - 1000),
                                            (focusRect.bottom * 2000/findViewById<FrameLayout>(R.id.fl_view_container).height - 1000))

                                        val focusAreas = ArrayList<Camera.Area>()
                                        // 1000 is the largest weight Camera.Area accepts. The same
                                        // area also drives metering.
                                        focusAreas.add(Camera.Area(focusAreaRect, 1000))
                                        parameters.focusAreas = focusAreas
                                        parameters.meteringAreas = focusAreas
                                        camera?.parameters = parameters
                                        // The parameters are applied before autoFocus, so focusing
                                        // uses the new area; no completion callback is registered.
                                        it.autoFocus(null)
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                    }
                                }
                                // showAt takes the marker's top-left corner: centre it on the tap.
                                focusView.showAt(e.x.toInt() - DP_150 / 2, e.y.toInt() - DP_150 / 2, DP_150)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }

                    }
                    // Always consumes the tap.
                    return true
                }

                override fun onDown(e: MotionEvent?): Boolean {
                    return false
                }

                override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent?) {

                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                    return false
                }

            })

        // Every touch on the GL view goes to the gesture detector.
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).setOnTouchListener(RecordTouchListener(gestureDetector))

        // Made on the main thread, so messages sent from the GL thread are handled on the main
        // thread.
        handler = RecordHandler(this)
    }

    /**
     * If a rationale is due for any one of the four permissions, the explanatory dialog is shown
     * instead of the system prompt.
     */
    fun requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionRequestDialog().show(supportFragmentManager, "dialog")
        } else {
            PermissionUtils.requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                REQUEST_CAMERA_PERMISSION,
                this
            )
        }
    }

    /**
     * One message dialog is shown for each denied entry in the result; granting opens nothing
     * here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    val text = getString(R.string.request_permission)
                    MessageDialogFragment.newInstance(text).show(supportFragmentManager, "dialog")
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Synchronized because it runs from both onResume and the camera-switch click. Without all
     * four permissions it only requests them and leaves the camera unopened.
     */
    @Synchronized
    fun openCamera(position: Int) {
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)
            || !PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
            || !PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || !PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ){

            requestCameraPermission()
            return
        }

        openCameraById(position)
        // openCameraById has just assigned camera, so the non-null assertion holds unless
        // Camera.open threw.
        configureCameraParameters(camera!!, position)
    }

    /**
     * The previous camera is released first, since a camera can be held by only one client at a
     * time.
     */
    private fun openCameraById(id: Int) {
        releaseCamera()

        cameraInfo = Camera.CameraInfo()
        camera = Camera.open(id)
    }

    /**
     * Continuous video focus is chosen when supported. Picture and preview sizes are set only when
     * 1920x1080 is listed exactly; otherwise the device defaults stay. The display orientation
     * follows the current screen rotation.
     */
    private fun configureCameraParameters(camera: Camera, cameraId: Int) {
        val parameters = camera.parameters
        try {
            if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        try {
            parameters.supportedPictureSizes.forEach {
                if (it.width == PREVIEW_FRAME_WIDTH && it.height == PREVIEW_FRAME_HEIGHT) {
                    parameters.setPictureSize(it.width, it.height)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            parameters.supportedPreviewSizes.forEach {
                if (it.width == PREVIEW_FRAME_WIDTH && it.height == PREVIEW_FRAME_HEIGHT) {
                    parameters.setPreviewSize(it.width, it.height)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        // NV21 preview frames feed the buffered preview callback.
        parameters.setPreviewFormat(ImageFormat.NV21)

        camera.parameters = parameters
        val wm = windowManager
        val display = wm.defaultDisplay
        setCameraDisplayOrientation(cameraId, camera, display.rotation)
    }

    /**
     * The flag is flipped before the mode is chosen, so the button image and torch state follow
     * the new value. The check is for the device's flash feature, not the open camera's.
     */
    fun toggleFlashLight() {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashOn = !flashOn
            val parameters: Camera.Parameters? = camera?.parameters
            if (flashOn) {
                findViewById<ImageView>(R.id.iv_camera_flash).setImageResource(R.drawable.ic_flash_on)
                parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            } else{
                findViewById<ImageView>(R.id.iv_camera_flash).setImageResource(R.drawable.ic_flash_off)
                parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
            }
            camera?.parameters = parameters
        } else {
            ToastUtil.show(getString(R.string.flash_mode_error))
        }
    }

    /**
     * Rotates a control to the index's angle over 300 ms.
     */
    private fun animateRotation(view: View, degreeIndex: Int) {
        view.animate()
            .rotation(indexToDegrees(degreeIndex))
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(300)
            .start()
    }

    /**
     * Needs both the client id and the user id extras, and throws NullPointerException if either
     * is missing. Video and audio go in the same tl_videos/<userId> directory, both named
     * temp_<clientId>, with SUFFIX_MP4 and SUFFIX_AAC.
     */
    fun generateVideoPath() {
        val videoRoot: String
        val audioRoot: String
        val clientId: String? = this.intent?.getStringExtra(INTENT_CLIENT_ID)
        val userId: String? = this.intent?.getStringExtra(INTENT_USER_ID)

        if(clientId != null){
            if(userId != null){
                videoRoot = File.separator + TL_VIDEOS + File.separator + userId
                audioRoot = File.separator + TL_VIDEOS + File.separator + userId
            }else{
                throw NullPointerException("user id could not be null")
            }
        }else{
            throw NullPointerException("client id could not be null")
        }
        val videoName = "temp_$clientId"
        outputVideoFile = FileUtils.getCacheFileInDir(this, videoRoot, videoName, SUFFIX_MP4)
        outputAudioFile = FileUtils.getCacheFileInDir(this, audioRoot, videoName, SUFFIX_AAC)

        dstVideoPath = outputVideoFile?.path

        val videoDirFile = outputVideoFile?.parentFile
        // Missing parent directories are created so the encoder and MediaRecorder can open their
        // output files.
        if (videoDirFile != null && !videoDirFile.exists()) {
            videoDirFile.mkdirs()
        }

        val audioDirFile = outputAudioFile?.parentFile
        if (audioDirFile != null && !audioDirFile.exists()) {
            audioDirFile.mkdirs()
        }

    }

    /**
     * The camera is opened only on Lollipop and later. Resuming the GL view lets the renderer
     * create its surface again; onSurfaceCreated then posts the texture that binds to the new
     * camera.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                openCamera(cameraFacing)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).onResume()
        orientationEventListener.enable()
    }

    /**
     * A clip shorter than 3000 ms at pause is marked as discarded before the button stops it. The
     * camera is released so other apps can use it.
     */
    override fun onPause() {
        super.onPause()

        if (recordedMs < MIN_VIDEO_DURATION) {
            discardRecording = true
        }

        if (findViewById<RecordButtonView>(R.id.rbv_record).isRecording()) {
            findViewById<RecordButtonView>(R.id.rbv_record).stopRecording()
        }

        orientationEventListener.disable()


        releaseCamera()
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).onPause()
    }

    /**
     * Wires the controls; called once from onCreate.
     */
    private fun bindListeners() {

        findViewById<SeekBar>(R.id.sb_scale).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                scaleProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // Acts only when the rotation index changes. For example, a reading of 75 degrees gives
        // index 1 (-90 degrees), rotates the three controls, and switches the video to 960x540. An
        // unknown reading of -1 falls to index 0.
        orientationEventListener = object: OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                pendingRotation = degreesToIndex(orientation)
                if (displayRotation != pendingRotation) {
                    displayRotation = pendingRotation

                    animateRotation(findViewById(R.id.iv_change_camera), displayRotation)
                    animateRotation(findViewById(R.id.iv_close_record), displayRotation)
                    animateRotation(findViewById(R.id.rbv_record), displayRotation)

                    changeVideoResolution(indexToDegrees(displayRotation))
                }
            }
        }

        findViewById<ImageView>(R.id.iv_close_record).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                closeRecordPage()
            }

        })

        // Photo mode takes a picture; otherwise the click starts or stops recording.
        findViewById<RecordButtonView>(R.id.rbv_record).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (takeMode == TAKE_PICTURE) {
                    takePicture()
                } else {
                    toggleRecording()
                }
            }

        })

        // Setting flashOn to true and then toggling flips it back to false and turns the torch off
        // on the camera still open. The flash button is hidden for the front camera. After
        // reopening, the texture is sent again, so the new camera gets its preview target.
        findViewById<ImageView>(R.id.iv_change_camera).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
                            findViewById<ImageView>(R.id.iv_camera_flash).visibility = View.GONE
                            flashOn = true
                            toggleFlashLight()
                        } else {
                            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK
                            findViewById<ImageView>(R.id.iv_camera_flash).visibility = View.VISIBLE
                        }
                        openCamera(cameraFacing)
                        sendSurfaceTextureMessage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })

        findViewById<ImageView>(R.id.iv_camera_flash).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                toggleFlashLight()
            }

        })

        findViewById<RecordButtonView>(R.id.rbv_record).setOnRecordListener(this)

        // The hint fades out over 500 ms after a 4 s delay.
        findViewById<TextView>(R.id.tv_record_hint).animate()
            .alpha(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(500)
            .setStartDelay(4000)
            .start()

        // The flash button is shown only where onResume opens the camera (Lollipop and later).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ImageView>(R.id.iv_camera_flash).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_camera_flash).visibility = View.GONE
        }

        // Page 0 selects photo mode; every other page selects video.
        findViewById<RecordSwitchView>(R.id.rsv_record).setOnItemClickListener(object:
            RecordSwitchView.OnItemClickListener{
            override fun onItemClick(viewPager: ViewPager, itemView: View, position: Int) {
                if (position == 0) {
                    takeMode = TAKE_PICTURE
                } else {
                    takeMode = RECORD_VIDEO
                }
            }

        })
    }

    /**
     * ±90 degrees gives a 960x540 landscape clip, and anything else 540x960. The drawer rotation
     * is the same in both branches: 90 for the back camera, -90 for the front.
     */
    fun changeVideoResolution(rotation: Float) {
        Log.e(TAG, "rotation: $rotation")
        when (rotation.toInt()) {
            90, -90 -> {
                videoWidth = 960
                videoHeight = 540
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    glDrawer?.setRotation(90f)

                } else {
                    glDrawer?.setRotation(-90f)
                }

            }
            else -> {
                videoWidth = 540
                videoHeight = 960

                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    glDrawer?.setRotation(90f)

                } else {
                    glDrawer?.setRotation(-90f)
                }
            }
        }
    }

    /**
     * The discard flag is set before the button stops, so the encoder release callback does not
     * mux a clip the user abandoned.
     */
    private fun closeRecordPage() {
        discardRecording = true
        if (findViewById<RecordButtonView>(R.id.rbv_record).isRecording()) {
            findViewById<RecordButtonView>(R.id.rbv_record).stopRecording()
        }
        finish()
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom)
    }

    /**
     * Stopping before 3000 ms marks the clip as discarded and shows a toast with the minimum in
     * seconds (3000 / 1000 = 3). Starting clears the discard flag first.
     */
    private fun toggleRecording() {
        if (findViewById<RecordButtonView>(R.id.rbv_record).isRecording()) {
            if (recordedMs < MIN_VIDEO_DURATION) {
                discardRecording = true
                ToastUtil.show("视频长度小于" + MIN_VIDEO_DURATION / 1000 + "秒，请重新拍摄")
            }
            findViewById<RecordButtonView>(R.id.rbv_record).stopRecording()

        } else {

            discardRecording = false

            findViewById<RecordButtonView>(R.id.rbv_record).startRecording()
        }
    }

    /**
     * The shutter callback shows the progress overlay. The JPEG callback restarts the preview,
     * which stops after a capture. Decoding, rotating and saving run on the computation scheduler;
     * the editor opens on the main thread.
     */
    fun takePicture() {
        camera?.takePicture(object: Camera.ShutterCallback{
            override fun onShutter() {
                Log.e(TAG, "onShutter: ")
                setProgressDialogVisible(true)
            }

        }, null, Camera.PictureCallback { data, camera ->
            camera?.startPreview()

            Observable.just(data).map(object: Func1<ByteArray?, String?>{
                override fun call(data: ByteArray?): String? {
                    if (data != null) {
                        val photoName = "IMG_" + System.currentTimeMillis() + SUFFIX_JPEG

                        try {
                            val file: File? = FileUtils.getCacheFile(this@RecordActivity, photoName)
                            var bitmap: Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                            val width = bitmap.width
                            val height = bitmap.height
                            val matrix = Matrix()
                            val info = Camera.CameraInfo()
                            Camera.getCameraInfo(cameraFacing, info)
                            // Front images turn -90 degrees and back images 90, whatever the
                            // device's orientation at capture.
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                matrix.postRotate(-90f)
                            } else {
                                matrix.postRotate(90f)
                            }
                            val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                            // Written as a JPEG at quality 100 to the cache file.
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, FileOutputStream(file))
                            if (!bitmap.isRecycled) {
                                bitmap.recycle()
                            }

                            if (!newBitmap.isRecycled) {
                                newBitmap.recycle()
                            }
                            // The result is null when no data arrived or the file could not be
                            // opened; onNext still starts the editor with that path.
                            return file?.path
                        } catch (e: FileNotFoundException) {
                            Log.e("WakeupShareDialog", "", e)
                        }

                    }
                    return null
                }

            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Subscriber<String?>() {
                override fun onCompleted() {
                }

                override fun onNext(path: String?) {
                    setProgressDialogVisible(false)

                    val intent = Intent(this@RecordActivity, PhotoEditActivity::class.java)
                    intent.putExtra("photo_path", path)
                    startActivityForResult(intent, REQ_CODE_VIDEO_EDIT)
                    overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_none)
                }

                // Hides the overlay that the shutter callback showed.
                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    setProgressDialogVisible(false)
                }

            })
        })
    }

    private fun cancelRecordTimer() {
        recordTimer?.cancel()
        recordTimer = null
    }

    /**
     * Clears the flag only once, so repeated stop calls do not touch the renderer again.
     */
    private fun stopRecordingState() {
        if (recording) {
            recording = false
            renderer?.setRecording(recording)
        }
    }

    /**
     * MediaRecorder needs this order: source, format, encoder, output file, prepare, start. Errors
     * are logged and the clip goes on without audio.
     */
    fun startAudioRecord(mOutputAudioFile: File) {
        try {
            mAudioRecorder = MediaRecorder()
            mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mAudioRecorder.setOutputFile(mOutputAudioFile.path)
            mAudioRecorder.prepare()
            mAudioRecorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If no recorder was created, the lateinit access throws and is caught like any other error;
     * stop also throws when nothing was recorded.
     */
    fun releaseAudioRecorder() {
        try {
            mAudioRecorder.stop()
            mAudioRecorder.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Muxes the recorded video and audio into one file with ffmpeg, then opens the editor
    fun composeAV(audio: File?, video: File?) {
        // The output name adds an underscore before the extension, e.g. /dir/temp_7.mp4 becomes
        // /dir/temp_7_.mp4; any earlier output at that path is deleted first.
        var dst = video
        var audioFile = audio
        if (dst != null && audioFile != null) {
            val path: String = dst.path.replace(".mp4", "_.mp4")
            val outputFile = File(path)
            if (outputFile.exists()) {
                outputFile.delete()
            }
            // The video stream is copied unchanged and the audio is encoded as AAC.
            val command = arrayOf("-i", dst!!.path, "-i", audioFile!!.path, "-c:v", "copy", "-c:a", "aac", path)
            try {
                ffmpegRunner = FFmpeg.getInstance(this)
                try {
                    // The ffmpeg binary is loaded first and the command runs only in its success
                    // callback; a load failure does nothing.
                    ffmpegRunner?.loadBinary(object : LoadBinaryResponseHandler() {
                        override fun onSuccess() {
                            ffmpegRunner?.execute(command, object : FFmpegExecuteResponseHandler {
                                // Reset in onStart, set in onSuccess and read in onFinish to pick
                                // the outcome.
                                private var succeeded: Boolean = false

                                override fun onFailure(message: String) {
                                    Log.e(TAG, "onFailure message: $message")
                                    succeeded = false
                                    ToastUtil.show("视频处理失败,请重新拍摄")
                                }

                                override fun onSuccess(message: String) {
                                    Log.e(TAG, "onSuccess message: $message")
                                    succeeded = true
                                }

                                override fun onProgress(message: String) {
                                    Log.e(TAG, "onProgress message: $message")
                                }

                                override fun onStart() {
                                    succeeded = false
                                    setProgressDialogVisible(true)
                                }

                                // On success the editor opens 100 ms later, with the muxed path as
                                // its source, the raw path as its destination, the audio path and
                                // the rotation index. The raw video file is deleted right away.
                                override fun onFinish() {
                                    Log.e(TAG, "ffmpeg onFinish ");
                                    setProgressDialogVisible(false)
                                    if (succeeded) {
                                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                            val intent = Intent(this@RecordActivity, VideoEditActivity::class.java)
                                            intent.flags = 0
                                            intent.putExtra("intent_video_direction", displayRotation)
                                            intent.putExtra("intent_video_src_path", path)
                                            intent.putExtra("intent_video_dst_path", dstVideoPath)
                                            intent.putExtra("intent_audio_src_path", audio!!.path)
                                            intent.putExtra("intent_select_mode", 2)
                                            intent.putExtra("intent_video_enable_edit", true)
                                            intent.putExtra("from_record", true)
                                            startActivityForResult(intent, REQ_CODE_VIDEO_EDIT)
                                            overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_none)
                                        }, 100)

                                        deleteFiles(dst, audioFile)
                                    } else {
                                        ToastUtil.show("视频处理失败,请重新拍摄")
                                    }
                                }

                            })
                        }

                        override fun onFailure() {
                        }

                        override fun onStart() {
                        }

                        override fun onFinish() {
                        }
                    })
                } catch (e: FFmpegNotSupportedException) {
                    Log.e(TAG, "ffmpeg not supported: ${e.message}")
                }

            } catch (e: FFmpegCommandAlreadyRunningException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Deletes only the first file; the audio file stays, since its path is passed to the editor.
     */
    private fun deleteFiles(dst: File?, mOutputAudioFile: File?) {
        try {
            if (dst != null && dst.exists()) {
                dst.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posted to the UI thread because callers include the GL thread, the shutter callback and
     * ffmpeg callbacks.
     */
    private fun setProgressDialogVisible(visible: Boolean) {
        runOnUiThread(object: Runnable{
            override fun run() {
                if (visible) {
                    findViewById<View>(R.id.rl_dialog_video_progress).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.rl_dialog_video_progress).visibility = View.GONE
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyTask()
    }

    /**
     * Stops any ffmpeg command still running when the activity is destroyed.
     */
    fun destroyTask() {
        if (ffmpegRunner != null && ffmpegRunner!!.isFFmpegCommandRunning()) {
            ffmpegRunner!!.killRunningProcesses()
        }
    }

    /**
     * Example: a back sensor at 90 degrees with ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A
     * front sensor at 270 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90; the extra step
     * offsets the front camera's mirroring.
     */
    private fun setCameraDisplayOrientation(cameraId: Int, camera: Camera, rotation: Int) {
        val info: Camera.CameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }

    /**
     * Runs on the main thread via RecordHandler. The frame listener and buffered callback are
     * attached before the texture is set and the preview started. The rotation is reapplied
     * because glDrawer may just have been created.
     */
    fun handleSetSurfaceTexture(st: SurfaceTexture?) {
        try {
            st?.setOnFrameAvailableListener(this)
            camera?.setPreviewCallbackWithBuffer(this)
            camera?.setPreviewTexture(st)
            camera?.startPreview()
            changeVideoResolution(indexToDegrees(displayRotation))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFrameAvailable(st: SurfaceTexture) {
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).requestRender()
    }

    /**
     * The editor's result is passed back and the screen closed only when it returns RESULT_OK with
     * data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_VIDEO_EDIT && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                this.setResult(Activity.RESULT_OK, data)
                finish()
                overridePendingTransition(0, R.anim.activity_transition_out_to_bottom)
            }
        }
    }

    /**
     * Runs on the GL thread. Starts and stops the encoder from the shared flags and draws the
     * camera texture on each frame.
     */
    inner class RecordRenderer : GLSurfaceView.Renderer {
        private var lastFrameTimeMs: Long = System.currentTimeMillis()
        private var frameIntervalMs: Int = 16
        private var frameStartMs: Long = 0

        /**
         * Pacing comes first, then the camera image is latched into the texture, before the
         * encoder and the screen use it.
         */
        override fun onDrawFrame(gl: GL10) {
            calculateFrameRate()

            lastFrameTimeMs = System.currentTimeMillis()
            surfaceTexture?.updateTexImage()
            // Encoding runs only while recording is set and under 15000 ms. Reaching the limit
            // sends the state machine to its stop branch even if the flag is still set.
            if (recording && recordedMs < MAX_CAMERA_RECORD_INTERVAL * 1000) {
                when (encodeState) {
                    STATE_IDLE -> {
                        if (outputVideoFile != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // The encoder gets the current EGL context so it can share the
                                // camera texture, at 8,000,000 bits per second; this needs EGL14
                                // (API 17).
                                videoEncoder?.startRecording(VideoEncoder.EncoderConfig(outputVideoFile, null, videoWidth, videoHeight, 8000000, getPreviewRotation(), EGL14.eglGetCurrentContext(), this@RecordActivity))
                            }
                            // The state moves to PREPARE only when a video file exists; audio
                            // recording starts in the same frame.
                            encodeState = STATE_PREPARE
                        }

                        if (outputAudioFile != null) {
                            startAudioRecord(outputAudioFile!!)
                        }
                    }
                    STATE_PREPARE -> {

                    }
                    // After a surface recreation the running encoder is given the new shared
                    // context, then encoding goes on.
                    STATE_STOP -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            videoEncoder?.updateSharedContext(EGL14.eglGetCurrentContext())
                        }
                        encodeState = STATE_PREPARE
                    }
                    else -> throw RuntimeException("unknown status $encodeState")
                }
            } else {
                when (encodeState) {
                    STATE_IDLE -> {

                    }
                    // Stops the encoder once and goes back to IDLE. The progress overlay is shown
                    // only for clips of at least 3000 ms, since shorter ones are discarded and
                    // never muxed.
                    STATE_PREPARE, STATE_STOP -> {
                        encodeState = STATE_IDLE
                        if (recordedMs >= MIN_VIDEO_DURATION) {
                            setProgressDialogVisible(true)
                        }
                        videoEncoder?.stopRecording()
                    }
                    else -> throw RuntimeException("unknown status $encodeState")
                }
            }

            // The encoder gets the facing, the texture and the frame on every draw, whatever the
            // state.
            videoEncoder?.setOrientation(cameraFacing)
            videoEncoder?.setTextureId(textureId)
            videoEncoder?.frameAvailable(surfaceTexture)
            surfaceTexture?.getTransformMatrix(transformMatrix)
            // Negative factors flip an axis. Example: progress 50 gives (-0.5, 0.5) for the back
            // camera and (-0.5, -0.5) for the front.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                glDrawer?.setScale((-1 * scaleProgress * 1f) / 100, (1 * scaleProgress * 1f) / 100)
            } else {
                glDrawer?.setScale((-1 * scaleProgress * 1f) / 100, (-1 * scaleProgress * 1f) / 100)
            }
            glDrawer?.drawScaled(textureId)

        }

        /**
         * Sleeps for what remains of the 16 ms interval. Example: a previous frame at t=100 and
         * this one at t=110 gives a 6 ms sleep; a wait of 16 ms or more causes no sleep.
         */
        private fun calculateFrameRate() {
            frameStartMs = System.currentTimeMillis()
            var frameWaitMs = frameStartMs - lastFrameTimeMs

            if (frameWaitMs < frameIntervalMs) {
                Thread.sleep(frameIntervalMs - frameWaitMs)
            }
        }


        override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
            Log.e(TAG, "onSurfaceChanged width: $width height: $height")
        }

        /**
         * If the encoder is still running from before this surface, the state becomes STOP so the
         * next frame gives it the new context. A new drawer, texture and SurfaceTexture are made
         * and then posted to the main thread.
         */
        override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
            recording = videoEncoder.isRunning()
            encodeState = if (recording) STATE_STOP else STATE_IDLE

            glDrawer = GlDrawer(SurfaceTextureProgram(SurfaceTextureProgram.ProgramType.TEXTURE_EXT))
            textureId = glDrawer!!.getTextureId()

            surfaceTexture = SurfaceTexture(textureId)

            sendSurfaceTextureMessage()
        }

        /**
         * Writes the activity's volatile flag, which onDrawFrame reads on the next frame.
         */
        fun setRecording(recording: Boolean) {
            this@RecordActivity.recording = recording
        }
    }

    /**
     * Returns 180 only for index 3 (90 degrees) and 0 otherwise; index 1 (-90 degrees) gives 0.
     */
    private fun getPreviewRotation(): Int {
        return if (indexToDegrees(displayRotation) == 90f) {
            180
        } else {
            0
        }
    }

    /**
     * Sent from the GL thread in onSurfaceCreated and from the main thread after a camera switch;
     * either way it is handled on the main thread.
     */
    private fun sendSurfaceTextureMessage() {
        val message = Message()
        message.what = MESSAGE_WHAT_SURFACE_TEXTURE
        message.obj = surfaceTexture

        handler?.sendMessage(message)
    }

    // Maps a sensor orientation in degrees to a rotation index 0..3
    private fun degreesToIndex(degrees: Int): Int {
        // Each index covers a 60-degree band around its axis, and readings in the gaps fall to 0.
        // For example, 45 gives 0, 100 gives 1 and 270 gives 3.
        var rotation = if ((330 <= degrees && 360 >= degrees) || (0 <= degrees && 30 >= degrees)) 0
        else if (60 <= degrees && 120 >= degrees) 1
        else if (150 <= degrees && 210 >= degrees) 2
        else if (240 <= degrees && 300 >= degrees) 3
        else 0
        return rotation
    }

    /**
     * Index 1 maps to -90 and index 3 to 90 degrees.
     */
    private fun indexToDegrees(index: Int): Float {
        return when (index) {
            1 -> -90f
            2 -> 180f
            3 -> 90f
            else -> 0f
        }
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity alive. It
     * is built through the activity constructor, which sets the reference.
     */
    class RecordHandler() : Handler() {

        private lateinit var weakRefActivity: WeakReference<RecordActivity>

        constructor(activity: RecordActivity) : this() {
            weakRefActivity = WeakReference(activity)
        }


        /**
         * Ignores other message codes, and messages that arrive after the activity has been
         * collected.
         */
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity: RecordActivity? = weakRefActivity.get()
            if (MESSAGE_WHAT_SURFACE_TEXTURE == msg?.what && activity != null) {
                activity.handleSetSurfaceTexture(msg.obj as SurfaceTexture?)

            }
        }

    }

    companion object {
        const val TAG = "RecordActivity"

        const val INTENT_CLIENT_ID = "client_id"
        const val INTENT_USER_ID = "user_id"

        const val TL_VIDEOS = "tl_videos"

        const val SUFFIX_MP4 = ".mp4"
        const val SUFFIX_AAC = ".mp3"
        const val SUFFIX_JPEG = ".jpeg"


        /**
         * Values of encodeState used by RecordRenderer.
         */
        const val STATE_IDLE = 11
        const val STATE_PREPARE = 12
        const val STATE_STOP = 13

        const val TAKE_PICTURE = 1
        const val RECORD_VIDEO = 2

        /**
         * Preview and picture sizes are used only when the camera lists them exactly.
         */
        private const val PREVIEW_FRAME_WIDTH = 1920
        private const val PREVIEW_FRAME_HEIGHT = 1080

        /**
         * MIN_VIDEO_DURATION is in milliseconds, while MAX_CAMERA_RECORD_INTERVAL is in seconds
         * and multiplied by 1000 where used.
         */
        private const val MIN_VIDEO_DURATION = 3 * 1000
        private const val MAX_CAMERA_RECORD_INTERVAL = 15

        private const val REQ_CODE_VIDEO_EDIT = 1001

        private const val MESSAGE_WHAT_SURFACE_TEXTURE = 1

        private const val REQUEST_CAMERA_PERMISSION = 2

        /**
         * Passed to showAt as a pixel size and half offset, with no dp conversion.
         */
        private const val DP_150 = 150
    }

}
