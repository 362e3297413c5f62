/*
 * Runs a full-screen camera screen where the user records a short surprise video, watches it loop
 * and then uploads it. The activity is the view half of a presenter pair: it builds the layout,
 * checks permissions and forwards clicks, taps and lifecycle events to SurpriseRecordImpl, which
 * the presenter calls back through the SurpriseRecordView methods. The GL renderer hands surface
 * setup and each frame's drawing to the presenter on the GL thread. The record button's
 * RecordListener callbacks start the presenter's recording and stop its countdown. setMode swaps
 * the screen between the recording widgets and the looping preview of the presenter's output file.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.core.app.ActivityCompat

import com.talvotro.videolib.videoeditor.ui.camera.CameraRecordCallbacks
import com.talvotro.welove.videoediter.ui.camera.view.FocusIndicatorView
import com.talvotro.videolib.videoeditor.ui.camera.view.MessageDialogFragment
import com.talvotro.videolib.videoeditor.ui.camera.view.PermissionRequestDialog
import com.talvotro.videolib.videoeditor.ui.camera.view.RecordButtonView
import com.talvotro.videolib.videoeditor.ui.view.AspectFrameLayout
import com.talvotro.videolib.videoeditor.ui.view.AutoFitGLSurfaceView
import com.talvotro.welove.R
import com.talvotro.welove.mvp.maincover.surprise.ui.guide.SurpriseGuideFragment
import com.talvotro.welove.cover2.UserCachePrefs
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.permission.PermissionManager
import com.talvotro.welove.views.loading.SurpriseConflictDialog

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Every presenter call uses a safe call, so nothing is forwarded while the presenter field is
 * still null; the one exception is the record-button click, which uses !!.
 */
class SurpriseRecordActivity : ScreenLockBaseActivity(), SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, CameraRecordCallbacks.RecordListener, SurpriseGuideFragment.OnGuideFinishedListener, SurpriseRecordContract.SurpriseRecordView {
    /**
     * Filled only by setPresenter, which casts the contract type down to SurpriseRecordImpl.
     */
    private var presenter: SurpriseRecordImpl? = null
    private var renderer: CameraRenderer? = null
    private var guideFragment: SurpriseGuideFragment? = null
    /**
     * Read from the launch intent in initData and checked in showRecordGuide, so initData has to
     * run before initView.
     */
    private var needGuide = false
    private var focusIndicator: FocusIndicatorView? = null
    private var conflictDialog: SurpriseConflictDialog? = null

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen; a null context
         * skips startActivity, and the slide-in transition applies only when the caller is an
         * Activity.
         */
        fun launch(context: Context?) {
            val intent = Intent(context, SurpriseRecordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none)
            }
        }

        /**
         * Same as launch, but sets the need_guide extra so the guide is shown whatever the stored
         * preference says.
         */
        fun launchWithGuide(context: Context?) {
            val intent = Intent(context, SurpriseRecordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("need_guide", true)
            context?.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        // Hides the status and navigation bars and keeps the layout stable, so the camera preview
        // can use the whole screen.
        val flag = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        decorView.systemUiVisibility = flag

        // Runs before setContentView and before the presenter calls below, which do nothing unless
        // the presenter has been set through setPresenter by then.
        SurpriseRecordImpl.create(this)
        setContentView(R.layout.activity_surprise_record)
        presenter?.createCameraHandler()
        initData()
        initView()

        // Below Android M there are no runtime permission prompts, so audio capture is probed
        // directly; if that fails the user gets a tip and a dialog, and the activity finishes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!AudioRecordChecker.isRecordingSupported()) {
                ResourceUtil.showMsg(R.string.audio_permission_closed_tip)
                PermissionRequestDialog().show(supportFragmentManager, "dialog")
                finish()
            }
        }
    }

    fun initData() {
        this.intent?.let {
            needGuide = it.getBooleanExtra("need_guide", false)
        }
    }

    override fun setPresenter(presenter: SurpriseRecordContract.Presenter?) {
        this.presenter = (presenter as SurpriseRecordImpl?)
    }

    fun initView() {
        initGLSurfaceView()
        val aspectView = findViewById<AspectFrameLayout>(R.id.afl_camera)
        // Gives the preview container a fixed 1080 by 1920 portrait ratio, scaled to the window.
        aspectView.updateAspectRatio(1080, 1920, this.window.windowManager)
        this.initListener()
    }

    /**
     * Sets up the GL camera preview, the focus indicator and tap-to-focus.
     */
    fun initGLSurfaceView() {
        val recordWidget = findViewById<RelativeLayout>(R.id.rl_record_widget_container)
        recordWidget.visibility = View.VISIBLE
        // The renderer is created just before the GL view is configured, because setRenderer reads
        // it straight away.
        renderer = CameraRenderer()
        focusIndicator = FocusIndicatorView(this)
        val container = findViewById<FrameLayout>(R.id.fl_view_container)
        container.addView(focusIndicator)
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).apply {
            // Create an OpenGL ES 2.0 context
            setEGLContextClientVersion(2)
            // Set the Renderer for drawing on the GLSurfaceView
            setRenderer(renderer!!)
            // Render the view continuously
            renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        }

        // A tap is shifted before focusing: a tap at (300, 400) reaches focusAt as (250, 250),
        // together with the container's current width and height.
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                presenter?.focusAt(e.x.toInt() - 50, e.y.toInt() - 150, findViewById<FrameLayout>(R.id.fl_view_container).width, findViewById<FrameLayout>(R.id.fl_view_container).height)
                return true
            }
        })

        // Returning true takes every touch on the GL view, so the detector sees both the down and
        // the up of a tap.
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                gestureDetector.onTouchEvent(event)
                return true
            }
        })
    }

    fun initListener() {
        // Runs first, so the guide or the fading hint shows before any control is used.
        showRecordGuide()
        // 关闭按钮
        findViewById<ImageView>(R.id.iv_close_record).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The countdown is stopped before finishing, so the presenter does not keep
                // counting for a closed screen.
                presenter?.stopCountDown()
                finish()
            }
        })
        // 录制按钮
        val recordBtn = findViewById<RecordButtonView>(R.id.rbv_record)
        recordBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping while recording stops only if the presenter's progress is above 2000;
                // otherwise a short-video toast appears and recording goes on. Tapping while idle
                // goes through the conflict check in startRecord.
                if (recordBtn.isRecording) {
                    if (presenter!!.recordProgress > 2000) {
                        stopRecord()
                    } else {
                        Toast.makeText(applicationContext, "视频长度小于3秒，请重新拍摄", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    startRecord()
                }
            }
        })
        // 切换前后摄按钮
        findViewById<ImageView>(R.id.iv_change_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.switchCamera()
            }
        })
        // 关闭预览效果
        findViewById<ImageView>(R.id.iv_preview_return).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setMode(false)
            }
        })
        // 录制按钮的录制监听
        findViewById<RecordButtonView>(R.id.rbv_record).setOnRecordListener(this@SurpriseRecordActivity)
        // 上传按钮
        findViewById<ImageView>(R.id.iv_preview_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.startUpload(this@SurpriseRecordActivity)
            }
        })
    }

    /**
     * Called by the presenter with the point to focus on; draws the indicator there.
     */
    override fun startFocusAnimation(x: Int, y: Int) {
        focusIndicator?.showAt(x, y, 150)
    }

    /**
     * The presenter starts recording only from this callback, after the button itself has started.
     */
    override fun onRecordStart() {
        presenter?.startRecord()
    }

    /**
     * A stop from the button ends the presenter's countdown, not the recording directly.
     */
    override fun onRecordStop() {
        presenter?.stopCountDown()
    }

    /**
     * If a surprise already exists, the conflict dialog is shown instead; confirming there starts
     * the button without checking again.
     */
    fun startRecord() {
        if (!checkSurpriseExisted()) {
            val recordButton = findViewById<RecordButtonView>(R.id.rbv_record)
            recordButton.startRecording()
        } else {
            showSurpriseConflictTipDialog()
        }
    }

    fun checkSurpriseExisted(): Boolean {
        return UserCachePrefs.getInstance().isSurpriseExist
    }

    /**
     * Stops recording on the record button.
     */
    override fun stopRecord() {
        val recordButton = findViewById<RecordButtonView>(R.id.rbv_record)
        recordButton.stopRecording()
    }

    /**
     * true switches to preview mode and false switches back to recording. Both branches run on the
     * UI thread, so the presenter can call this from a worker thread, and both do nothing if the
     * layout has no preview VideoView.
     */
    override fun setMode(status: Boolean) {
        if (status) {
            runOnUiThread {
                if (findViewById<VideoView>(R.id.vv_video_preview) != null) {
                    // Stops any earlier playback before the view is pointed at the new output
                    // file.
                    findViewById<VideoView>(R.id.vv_video_preview).stopPlayback()
                    val previewVideo = findViewById<VideoView>(R.id.vv_video_preview)
                    previewVideo.visibility = View.VISIBLE

                    val recordWidget = findViewById<RelativeLayout>(R.id.rl_record_widget_container)
                    recordWidget.visibility = View.GONE

                    val gl = findViewById<AutoFitGLSurfaceView>(R.id.glsv_view)
                    gl.visibility = View.GONE

                    val videoWidget = findViewById<RelativeLayout>(R.id.rl_video_editor_widget_container)
                    videoWidget.visibility = View.VISIBLE

                    previewVideo.setVideoPath(presenter?.outputFinalFilePath)
                    previewVideo.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
                        mp.start()
                    })
                    // Restarting on completion makes the preview loop until the user leaves
                    // preview mode.
                    previewVideo.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp ->
                        mp.start()
                    })
                    previewVideo.start()
                }
            }
        } else {
            // Restores the recording layout: stops playback, hides the preview and its controls,
            // and shows the GL preview and the record widgets again.
            runOnUiThread {
                if (findViewById<VideoView>(R.id.vv_video_preview) != null) {
                    findViewById<VideoView>(R.id.vv_video_preview).stopPlayback()
                    val previewVideo = findViewById<VideoView>(R.id.vv_video_preview)
                    previewVideo.visibility = View.GONE

                    findViewById<RelativeLayout>(R.id.rl_video_editor_widget_container).visibility = View.GONE

                    findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).visibility = View.VISIBLE

                    findViewById<RelativeLayout>(R.id.rl_record_widget_container).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The camera opens only when camera, audio and both storage permissions are all granted; if
     * any is missing, the permission flow starts instead.
     */
    override fun openCamera(id: Int) {
        if (PermissionManager.checkSelfPermission(this, Manifest.permission.CAMERA)
            && PermissionManager.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            && PermissionManager.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && PermissionManager.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            presenter?.openCamera(id)
        } else {
            requestCameraPermission()
        }
    }

    fun requestCameraPermission() {
        // If the system suggests a rationale for any of the four permissions, an explanation
        // dialog is shown; otherwise all four are requested with request code 2.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
            || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.RECORD_AUDIO
            )
            || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )) {
            PermissionRequestDialog().show(supportFragmentManager, "dialog")
        } else {
            // Request code 2 is the value onRequestPermissionsResult matches.
            PermissionManager.checkPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ), 2, this
            )
        }
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        // Gives the frame buffer back to the camera, so preview callbacks that use callback
        // buffers always have a buffer to fill.
        camera?.addCallbackBuffer(data)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // Called when the camera surface texture has a new frame; asks the GL view to draw it.
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).requestRender()
    }

    override fun onResume() {
        super.onResume()
        // Opens the camera through the presenter before resuming the GL thread, and resumes the
        // preview video only if preview mode is visible.
        presenter?.tryOpenCamera()
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).onResume()
        val videoView = findViewById<VideoView>(R.id.vv_video_preview)
        if (videoView != null && videoView.visibility == View.VISIBLE) {
            videoView.resume()
        }
    }

    override fun setRecordProgress(mergeProgress: Int) {
        findViewById<RecordButtonView>(R.id.rbv_record).setProgress(mergeProgress)
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera on every pause and pauses the GL thread; onResume reopens the
        // camera.
        presenter?.releaseCamera()
        findViewById<AutoFitGLSurfaceView>(R.id.glsv_view).onPause()
        val videoView = findViewById<VideoView>(R.id.vv_video_preview)
        if (videoView != null && videoView.visibility == View.VISIBLE) {
            videoView.pause()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 200 with RESULT_OK closes this screen too.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    fun setUploadProgress(progress: Double) {
    }

    override fun closeActivity() {
        finish()
    }

    /**
     * Every exit, including the close button, closeActivity and the conflict dialog's cancel, goes
     * through here and gets the slide-out-to-bottom transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_out_to_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any merge still running in the presenter once the activity is destroyed.
        presenter?.cancelMerge()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Shows an explanation dialog once for each permission in the result that was denied.
            2 -> for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    //第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
                    //向用户解释为什么需要这个权限
                    val permissionDialog = MessageDialogFragment.newInstance(getString(R.string.request_permission))
                    permissionDialog.show(supportFragmentManager, "dialog")
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs on the GL thread. onSurfaceCreated lets the presenter set up its surface and
     * onDrawFrame lets it draw each frame; size changes are ignored.
     */
    inner class CameraRenderer : GLSurfaceView.Renderer {
        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            presenter?.setupSurface()
        }

        override fun onDrawFrame(gl: GL10?) {
            presenter?.drawFrame()
        }
    }

    fun showRecordGuide() {
        // The guide shows when the stored preference asks for it or the launch intent set
        // need_guide. Otherwise the record hint appears and fades out over 500 ms after a 4000 ms
        // delay.
        if (UserCachePrefs.getInstance().isSurpriseGuideOpen || needGuide) {
            findViewById<FrameLayout>(R.id.fl_surprise_guide_container).apply {
                visibility = View.VISIBLE
                // The guide fragment is created once and reused; commitNow attaches it before this
                // method returns.
                if (guideFragment == null) {
                    guideFragment = SurpriseGuideFragment.newInstance()
                }
                guideFragment?.let {
                    supportFragmentManager.beginTransaction().replace(R.id.fl_surprise_guide_container, it).commitNow()
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_record_hint)
                .apply {
                    visibility = View.VISIBLE
                }.animate()
                .alpha(0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(500)
                .setStartDelay(4000)
                .start()
        }
    }

    /**
     * Removes the guide fragment at once, hides its container, then runs the same hint fade as the
     * path without a guide.
     */
    override fun onGuideFinished() {
        guideFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }

        findViewById<FrameLayout>(R.id.fl_surprise_guide_container).visibility = View.GONE

        findViewById<TextView>(R.id.tv_record_hint)
            .apply {
                visibility = View.VISIBLE
            }.animate()
            .alpha(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(500)
            .setStartDelay(4000)
            .start()
    }

    /**
     * The conflict dialog is built on first use and reused on later attempts.
     */
    fun showSurpriseConflictTipDialog() {
        if (conflictDialog == null) {
            buildConflictDialog()
        }
        conflictDialog?.show()
    }

    private fun buildConflictDialog() {
        // Cancelling the dialog closes the whole screen; confirming starts the record button,
        // which then starts the presenter through onRecordStart.
        conflictDialog = SurpriseConflictDialog.SurpriseConflictDialogBuilder(getActivity())
            .setCancelable(true)
            .setCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(di: DialogInterface?) {
                    finish()
                }
            })
            .setConfirmListener(object : SurpriseConflictDialog.SurpriseConfirmListener {
                override fun onConfirm() {
                    findViewById<RecordButtonView>(R.id.rbv_record).startRecording()
                }
            }).build()
    }

    /**
     * Shows or hides the progress overlay on the UI thread, so the presenter can call this from
     * any thread.
     */
    override fun onProgress(visible: Boolean) {
        this.runOnUiThread {
            if (visible) {
                findViewById<View>(R.id.rl_dialog_video_progress).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.rl_dialog_video_progress).visibility = View.GONE
            }
        }
    }

    /**
     * Gives the presenter and the dialog builder this activity as its concrete type.
     */
    override fun getActivity(): SurpriseRecordActivity {
        return this
    }
}
