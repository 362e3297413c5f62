/*
 * Lets the user preview a video, trim it with a range cropper, place image and word stickers over
 * it, and then render the result to a new file that is returned to the caller. The intent supplies
 * the source video (and, for recorded clips, a separate audio file) plus the destination path;
 * onCreate reads it before the player is set up, because the player setup reads the pick mode and
 * source path. The trim range in startTimeMs and endTimeMs starts as the whole clip and is updated
 * by the cropper callbacks. On confirm, AVComposer draws the sticker layer onto the trimmed video,
 * and FFmpeg then adds the audio track and writes a second file whose path becomes the activity
 * result. The sticker assets are copied and parsed on a background HandlerThread, and the sticker
 * pager is built on the UI thread once that work is done.
 */
package com.talvotro.videolib.videoeditor.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.GsonBuilder
import com.talvotro.videolib.R
import com.talvotro.videolib.videoeditor.encoder.AVComposer
import com.talvotro.videolib.videoeditor.encoder.VideoComposer
import com.talvotro.videolib.videoeditor.sticker.PasterList
import com.talvotro.videolib.videoeditor.util.AssetUtils
import com.talvotro.videolib.videoeditor.util.ToastUtil
import com.talvotro.videolib.videoeditor.ui.camera.view.UploadDialogFragment
import com.talvotro.videolib.videoeditor.ui.sticker.StickerPagerAdapter
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerContainerView
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerView
import com.talvotro.videolib.videoeditor.ui.sticker.view.WordStickerView
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerDragListener
import com.talvotro.videolib.videoeditor.ui.sticker.view.StickerModel
import com.talvotro.videolib.videoeditor.ui.view.VideoCommonPlayer
import com.talvotro.videolib.videoeditor.ui.view.ProgressDialogFragment
import com.talvotro.videolib.videoeditor.videocropper.view.CropRangeListener
import com.talvotro.videolib.videoeditor.videocropper.view.VideoCropRangeContainer
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.m4m.MediaFileInfo
import org.m4m.android.AndroidMediaObjectFactory

/**
 * Switches between a preview control panel, a preview edit panel, a sticker panel and a crop
 * frame, and keeps the stickerEditable flag in step with whichever one is showing.
 */
class VideoEditActivity : AppCompatActivity() {
    /**
     * Each view is looked up lazily on first use, so none of them may be touched before
     * setContentView has run in onCreate.
     */
    private val vv_video_edit by lazy { findViewById<VideoCommonPlayer>(R.id.vv_video_edit) }
    private val vslv_container by lazy { findViewById<StickerContainerView>(R.id.vslv_container) }
    private val layout_edit_panel_confirm_title by lazy { findViewById<View>(R.id.layout_edit_panel_confirm_title) }
    private val vcrc_video_edit by lazy { findViewById<VideoCropRangeContainer>(R.id.vcrc_video_edit) }
    private val vp_sticker_list by lazy { findViewById<ViewPager>(R.id.vp_sticker_list) }
    private val rl_hide_area by lazy { findViewById<View>(R.id.rl_hide_area) }
    private val iv_video_crop by lazy { findViewById<View>(R.id.iv_video_crop) }
    private val iv_sticker by lazy { findViewById<View>(R.id.iv_sticker) }
    private val iv_preview_return by lazy { findViewById<View>(R.id.iv_preview_return) }
    private val iv_preview_ok by lazy { findViewById<View>(R.id.iv_preview_ok) }
    private val iv_preview_edit by lazy { findViewById<View>(R.id.iv_preview_edit) }
    private val iv_hide_sticker_panel by lazy { findViewById<View>(R.id.iv_hide_sticker_panel) }
    private val iv_font_edit by lazy { findViewById<View>(R.id.iv_font_edit) }
    /**
     * Bound to the looper of the background thread started in initIntentData, and used only for
     * the sticker copy message.
     */
    private var handler: Handler? = null
    /**
     * Stays null until the background handler has loaded the list.
     */
    private var mStickerList: List<StickerModel>? = null
    /**
     * Kept so onDestroy can cancel a render that is still running.
     */
    private var videoComposer: VideoComposer? = null
    /**
     * Trim range in milliseconds. The start is 0 and the end is the full clip length read in
     * initIntentData, until the cropper callbacks replace them.
     */
    private var startTimeMs: Long = 0
    private var endTimeMs: Long = 0
    /**
     * Set only when the intent carries a non-empty video path, which is why initVideoPlayer checks
     * isInitialized before using it.
     */
    private lateinit var srcVideoPath: String
    /**
     * Filled only for recorded clips, whose audio comes from this separate file instead of the
     * video.
     */
    private var srcAudioPath: String? = null
    /**
     * The !! throws if the caller left out the destination extra.
     */
    private lateinit var dstVideoPath: String
    /**
     * Held so onDestroy can kill a running FFmpeg process.
     */
    private var ffmpeg: FFmpeg? = null

    /**
     * The last word sticker state. It is passed to the word editor when that opens and is replaced
     * by the editor's result.
     */
    private var wordSticker: WordStickerView.WordStickerState? = null
    private var stickerViewPager: ViewPager? = null
    private lateinit var vpAdapter: StickerPagerAdapter
    /**
     * Empty until the background handler builds the sticker folder path.
     */
    private var stickerDir: String = ""
    private var mWorkLoadingProgress: ProgressDialogFragment? = null
    private var uploadDialog: UploadDialogFragment? = null

    private var enabledVideoCropMode: Boolean = false
    /**
     * Set when the crop is confirmed. Leaving crop mode while this is still false closes the
     * screen for clips over 15000 ms.
     */
    private var isCropped: Boolean = false


    private var fromRecord: Boolean = true
    /**
     * The field default is record mode, but initIntentData falls back to select mode when the
     * extra is absent.
     */
    private var pickMode: Int = PICK_MODE_RECORD_VIDEO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive flags that hide the status and navigation bars and lay the content out behind
        // them.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        // The init order matters: the intent data must be read before initVideoPlayer, which
        // branches on pickMode and uses srcVideoPath.
        setContentView(R.layout.activity_video_edit)
        initUploadDialog()
        initWorkLoadingDialog()
        initIntentData()
        initListeners()
        initVideoPlayer()
    }

    private fun initUploadDialog() {
        uploadDialog = UploadDialogFragment()
    }

    private fun initIntentData() {
        dstVideoPath = intent.getStringExtra(INTENT_VIDEO_DST_PATH)!!
        fromRecord = intent.getBooleanExtra(INTENT_TYPE_FROM_RECORD, true)
        // A missing extra means select mode.
        pickMode = intent.getIntExtra(INTENT_SELECT_MODE, PICK_MODE_SELECT_VIDEO)

        val videoSrc = intent.getStringExtra(INTENT_VIDEO_SRC_PATH)
        val audioSrc = intent.getStringExtra(INTENT_AUDIO_SRC_PATH)
        // A null or empty source path shows an error toast and closes the screen.
        if (!TextUtils.isEmpty(videoSrc)) {
            srcVideoPath = videoSrc!!
            // A recorded clip has no usable audio of its own, so it is rejected when the audio
            // path is missing.
            if (fromRecord) {
                if (TextUtils.isEmpty(audioSrc)) {
                    ToastUtil.showToast("\u89c6\u9891\u51fa\u9519\u5566[0x0006]")
                    finish()
                    return
                } else {
                    srcAudioPath = audioSrc
                }
            }

            // Sets the default trim end to the clip length, converted from microseconds; for
            // example 12,500,000 µs becomes 12,500 ms. Any failure shows the exception message and
            // closes the screen.
            try {
                val media = MediaFileInfo(AndroidMediaObjectFactory(applicationContext))
                media.setFileName(srcVideoPath)
                endTimeMs = TimeUnit.MICROSECONDS.toMillis(media.getDurationInMicroSec())
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                finish()
            }

            // Copying the assets and parsing the JSON happen on this thread so the UI thread is
            // not blocked.
            val handleThread = HandlerThread("copyFileToSdCard")
            handleThread.start()

            handler = object : Handler(handleThread.looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {
                        MSG_WHAT_COPY_FILE -> {
                            // The path is the app's external files folder, then the sticker folder
                            // name, then a trailing separator. loadStickerList appends file names
                            // directly to it, so the trailing separator is needed.
                            stickerDir = "${getExternalFilesDir(null)?.toString() + File.separator}${STICKER_FOLDER_NAME}${File.separator}"
                            // An existing folder counts as already copied, so the assets are
                            // copied only on the first run.
                            if (!File(stickerDir).exists()) {
                                copyStickerAssets()
                            }

                            mStickerList = loadStickerList(stickerDir, STICKER_LIST_JSON_FILE_NAME)
                            // Building the pager touches views, so that step is moved back to the
                            // UI thread.
                            runOnUiThread(Runnable {
                                initStickerPanel()
                            })
                        }
                    }
                }
            }
            handler!!.sendEmptyMessage(MSG_WHAT_COPY_FILE)
        } else {
            ToastUtil.showToast("\u89c6\u9891\u51fa\u9519\u5566[0x0006]")
            finish()
        }
    }

    private fun initListeners() {
        bindClickListeners()
    }

    private fun initStickerPanel() {
        // loadStickerList stores each sticker's icon file path in its text field, so a tap adds a
        // sticker from that path.
        vpAdapter = StickerPagerAdapter(supportFragmentManager, mStickerList, object : StickerSelectListener {
            override fun onStickerSelected(sticker: StickerModel) {
                vslv_container.addStickerFromPath(sticker.text)
            }
        })

        stickerViewPager = vp_sticker_list
        stickerViewPager?.adapter = vpAdapter

        // While a sticker is being dragged, every panel is hidden. On release the edit panel and
        // the confirm title come back.
        vslv_container.setStickerDragListener(object : StickerDragListener {
            override fun onStickerDragged(view: StickerView?, event: MotionEvent?) {
                setStickerPanelVisible(false)
                hidePreviewEditPanel()
                hideConfirmTitle()
            }

            override fun onStickerSelected(view: StickerView?, event: MotionEvent?) {
            }

            override fun onStickerReleased(view: StickerView, event: MotionEvent, snapshot: StickerView.StickerSnapshot) {
                showPreviewEditPanel()
                showConfirmTitle()
            }
        })
    }

    private fun hideConfirmTitle() {
        layout_edit_panel_confirm_title.visibility = View.GONE
    }

    private fun showConfirmTitle() {
        layout_edit_panel_confirm_title.visibility = View.VISIBLE
    }

    private fun bindClickListeners() {
        iv_preview_return.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Toggles between the control panel and the edit panel, based on whether the control panel
        // is showing now.
        iv_preview_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val previewControlPanel = findViewById<View>(R.id.layout_preview_control_panel)
                if (previewControlPanel.visibility == View.VISIBLE) {
                    setPreviewControlPanelVisible(false)
                    showPreviewEditPanel()
                } else {
                    setPreviewControlPanelVisible(true)
                }
            }
        })

        // Renders the video with whatever trim range the cropper last reported.
        iv_preview_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startVideoCompose(srcVideoPath, dstVideoPath, startTimeMs, endTimeMs)
            }
        })

        // Opens the word editor with the current word sticker state. The result comes back to
        // onActivityResult under RESULT_EDIT_FONT.
        iv_font_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent: Intent = Intent(this@VideoEditActivity, VideoWordStickerActivity::class.java)
                intent.putExtra("word_sticker", wordSticker)
                startActivityForResult(intent, RESULT_EDIT_FONT)
            }
        })

        iv_sticker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setStickerPanelVisible(true)
            }
        })

        iv_video_crop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleVideoCropMode(!enabledVideoCropMode)
            }
        })

        // Cancel leaves crop mode without setting isCropped, so toggleVideoCropMode closes the
        // screen for clips over 15000 ms.
        findViewById<View>(R.id.layout_frame_cropper).findViewById<TextView>(R.id.tv_edit_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (enabledVideoCropMode) {
                    toggleVideoCropMode(!enabledVideoCropMode)
                }
            }
        })

        // isCropped is set before crop mode is left, so a long clip returns to editing instead of
        // closing the screen.
        findViewById<View>(R.id.layout_frame_cropper).findViewById<TextView>(R.id.tv_edit_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isCropped = true
                if (enabledVideoCropMode) {
                    toggleVideoCropMode(!enabledVideoCropMode)
                }
            }
        })

        // In record mode this goes back to the control panel; in any other mode it closes the
        // screen.
        findViewById<View>(R.id.layout_edit_panel_confirm_title).findViewById<TextView>(R.id.tv_edit_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (pickMode == PICK_MODE_RECORD_VIDEO) {
                    setPreviewControlPanelVisible(true)
                } else {
                    this@VideoEditActivity.finish()
                }
            }
        })

        // In record mode this goes back to the control panel; in any other mode it starts the
        // render directly.
        findViewById<View>(R.id.layout_edit_panel_confirm_title).findViewById<TextView>(R.id.tv_edit_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (pickMode == PICK_MODE_RECORD_VIDEO) {
                    setPreviewControlPanelVisible(true)
                } else {
                    startVideoCompose(srcVideoPath, dstVideoPath, startTimeMs, endTimeMs)
                }
            }
        })

        iv_hide_sticker_panel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setStickerPanelVisible(false)
            }
        })

        rl_hide_area.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setStickerPanelVisible(false)
            }
        })
    }

    /**
     * Showing the control panel hides the edit panel and locks the stickers. Hiding it changes
     * only its own visibility.
     */
    private fun setPreviewControlPanelVisible(visible: Boolean) {
        val previewControlPanel = findViewById<View>(R.id.layout_preview_control_panel)
        if (visible) {
            hidePreviewEditPanel()
            stickerEditable = false

            vslv_container.setStickerEditable(stickerEditable)
            previewControlPanel.visibility = View.VISIBLE
        } else {
            previewControlPanel.visibility = View.GONE
        }
    }

    /**
     * Shared flag that each panel method sets and then pushes into the sticker container.
     */
    private var stickerEditable: Boolean = false

    /**
     * The dialog is shown only when it is not already showing, and it cannot be cancelled, so
     * callers may ask for it more than once. Hiding dismisses it whether or not it is showing.
     */
    private fun showUploadDialog(show: Boolean) {
        if (show) {
            val uploadDialog = uploadDialog
            if (null != uploadDialog) {
                if (!uploadDialog.isShowing) {
                    uploadDialog.isCancelable = false
                    uploadDialog.show(supportFragmentManager, "videoUploadDialog")
                }
            }
        } else {
            uploadDialog?.dismiss()
        }
    }

    /**
     * The stop listener dismisses the dialog and resets its progress to 0.
     */
    private fun initWorkLoadingDialog() {
        mWorkLoadingProgress = ProgressDialogFragment()
        mWorkLoadingProgress?.setOnStopListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mWorkLoadingProgress?.dismiss()
                mWorkLoadingProgress?.setProgress(0)
            }
        })
        mWorkLoadingProgress?.setProgress(0)
    }

    /**
     * Showing the sticker panel makes stickers editable and hides the edit panel. Hiding it brings
     * the edit panel back.
     */
    private fun setStickerPanelVisible(visible: Boolean) {
        if (visible) {
            stickerEditable = true
            vslv_container.setStickerEditable(stickerEditable)
            findViewById<View>(R.id.layout_sticker_panel).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_preview_edit_panel).visibility = View.GONE
        } else {
            findViewById<View>(R.id.layout_sticker_panel).visibility = View.GONE
            showPreviewEditPanel()
        }
    }

    /**
     * Enters or leaves crop mode. Stickers are locked while cropping. The video and the sticker
     * layer get identical animations so the stickers stay aligned with the frame.
     */
    private fun toggleVideoCropMode(enabled: Boolean) {
        enabledVideoCropMode = enabled
        stickerEditable = !enabled
        vslv_container.setStickerEditable(stickerEditable)

        val objAnim: ObjectAnimator
        val objAnim1: ObjectAnimator
        val objAnim2: ObjectAnimator
        val objAnim3: ObjectAnimator
        val objAnim4: ObjectAnimator
        val objAnim5: ObjectAnimator
        if (enabledVideoCropMode) {
            objAnim = ObjectAnimator.ofFloat(vv_video_edit, "scaleX", 1.0f, 0.8f)
            objAnim1 = ObjectAnimator.ofFloat(vv_video_edit, "scaleY", 1.0f, 0.8f)
            // Entering crop mode shrinks both views to 0.8 and lifts them by a tenth of the video
            // height; a 1000 px tall view moves up 100 px. Leaving crop mode reverses this to
            // scale 1.0 and offset 0.
            objAnim2 = ObjectAnimator.ofFloat(vv_video_edit, "translationY", -vv_video_edit.height * 0.1f)

            objAnim3 = ObjectAnimator.ofFloat(vslv_container, "scaleX", 1.0f, 0.8f)
            objAnim4 = ObjectAnimator.ofFloat(vslv_container, "scaleY", 1.0f, 0.8f)
            objAnim5 = ObjectAnimator.ofFloat(vslv_container, "translationY", -vv_video_edit.height * 0.1f)

            layout_edit_panel_confirm_title.visibility = View.GONE
        } else {
            objAnim = ObjectAnimator.ofFloat(vv_video_edit, "scaleX", 0.8f, 1.0f)
            objAnim1 = ObjectAnimator.ofFloat(vv_video_edit, "scaleY", 0.8f, 1.0f)
            objAnim2 = ObjectAnimator.ofFloat(vv_video_edit, "translationY", 0.0f)

            objAnim3 = ObjectAnimator.ofFloat(vslv_container, "scaleX", 0.8f, 1.0f)
            objAnim4 = ObjectAnimator.ofFloat(vslv_container, "scaleY", 0.8f, 1.0f)
            objAnim5 = ObjectAnimator.ofFloat(vslv_container, "translationY", 0.0f)

            layout_edit_panel_confirm_title.visibility = View.VISIBLE
        }
        // All six animations run together for 300 ms and slow down toward the end.
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.playTogether(
            objAnim,
            objAnim1,
            objAnim2,
            objAnim3,
            objAnim4,
            objAnim5
        )
        animatorSet.duration = 300
        // Entering crop mode shows the cropper and hides both preview panels.
        if (enabledVideoCropMode) {
            findViewById<View>(R.id.layout_frame_cropper).visibility = View.VISIBLE
            setPreviewControlPanelVisible(false)
            hidePreviewEditPanel()

            animatorSet.start()
        } else {
            // A clip over 15000 ms that was not confirmed as cropped closes the screen. For
            // example, cancelling on a 20000 ms clip exits, while a 12000 ms clip goes back to the
            // edit panel.
            if ((vv_video_edit.duration > 15000) && !isCropped) {
                this@VideoEditActivity.finish()
            } else {
                findViewById<View>(R.id.layout_frame_cropper).visibility = View.GONE
                setPreviewControlPanelVisible(false)
                showPreviewEditPanel()

                animatorSet.start()
            }
        }
    }

    /**
     * Showing the edit panel also unlocks the stickers.
     */
    private fun showPreviewEditPanel() {
        stickerEditable = true
        vslv_container.setStickerEditable(stickerEditable)
        findViewById<View>(R.id.layout_preview_edit_panel).visibility = View.VISIBLE
    }

    private fun hidePreviewEditPanel() {
        findViewById<View>(R.id.layout_preview_edit_panel).visibility = View.GONE
    }

    private fun initVideoPlayer() {
        // Modes other than record open straight on the edit panel instead of the control panel.
        if (pickMode != PICK_MODE_RECORD_VIDEO) {
            setPreviewControlPanelVisible(false)
            showPreviewEditPanel()
        }
        vv_video_edit.surfaceTextureListener = surfaceTextureListener
        vv_video_edit.setOnCompletionListener(NoOpCompletionListener)
        // Sizes the sticker container to the part of the view the video actually fills. For
        // example, a 1080 px wide view with a width ratio of 0.5 gives a container 540 px wide.
        vv_video_edit.setLayoutChangeListener(object : LayoutChangeListener {
            override fun onScaleChanged(widthRatio: Float, heightRatio: Float) {
                val width = vv_video_edit.width
                val height = vv_video_edit.height

                val lp = vslv_container.containerView.layoutParams
                lp.width = (width * widthRatio).toInt()
                lp.height = (height * heightRatio).toInt()
                vslv_container.containerView.layoutParams = lp
            }
        })

        // Each cropper callback stores the new bound and passes it to the player. A start change
        // seeks to the new start, and an end change seeks to the new end so that frame is shown.
        vcrc_video_edit.setSeeBarScrollListener(object : CropRangeListener {
            override fun onStartChanged(startRatio: Float, endRatio: Float, startTimeStampMs: Long) {
                startTimeMs = startTimeStampMs
                vv_video_edit?.setStartTimeStampMs(startTimeMs)
                vv_video_edit?.seekTo(startTimeMs)
            }

            override fun onEndChanged(startRatio: Float, endRatio: Float, endTimeStampMs: Long) {
                endTimeMs = endTimeStampMs
                vv_video_edit?.setEndTimeStampMs(endTimeMs)
                vv_video_edit?.seekToPosition(endTimeMs)
            }

            override fun onRangeChanged(startRatio: Float, endRatio: Float, startTimeStampMs: Long, endTimeStampMs: Long) {
                startTimeMs = startTimeStampMs
                endTimeMs = endTimeStampMs
                vv_video_edit?.setStartTimeStampMs(startTimeMs)
                vv_video_edit?.setEndTimeStampMs(endTimeMs)
                vv_video_edit?.seekTo(startTimeMs)
            }
        })

        // Guards the lateinit field for the case where initIntentData rejected the intent but
        // onCreate still went on.
        if (::srcVideoPath.isInitialized && !TextUtils.isEmpty(srcVideoPath)) {
            vcrc_video_edit.setVideoSource(srcVideoPath)
        }
    }

    /**
     * Playback is prepared only once the texture surface exists, and the clip length is checked at
     * that point.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
            vv_video_edit.prepareWithTexture(st, srcVideoPath)
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(srcVideoPath)
            // A missing duration becomes "0", which falls into the too-short branch below.
            val metaDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            // Clips of 16000 ms or more open crop mode at once with a 15 s hint; clips under 3000
            // ms, or without a duration, are rejected and the screen closes.
            if (metaDuration.toInt() >= 16000) {
                ToastUtil.showToast(R.string.str_limit_15s_hint)
                toggleVideoCropMode(!enabledVideoCropMode)
            } else if (metaDuration.toInt() < 3000) {
                ToastUtil.showToast(R.string.str_limit_3s_hint)
                finish()
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        // Runs on every frame the texture receives.
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            vv_video_edit.loopIfPastEnd()
        }

        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }
    }

    /**
     * Completion listener that does nothing.
     */
    private object NoOpCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: MediaPlayer) {
        }
    }

    /**
     * Back first leaves crop mode, which may close the screen under the 15000 ms rule. In record
     * mode, with the edit panel showing, it returns to the control panel. Only otherwise does it
     * close.
     */
    override fun onBackPressed() {
        if (enabledVideoCropMode) {
            toggleVideoCropMode(!enabledVideoCropMode)
            return
        }
        val previewEditPanel = findViewById<View>(R.id.layout_preview_edit_panel)
        if (previewEditPanel.visibility == View.VISIBLE && pickMode == PICK_MODE_RECORD_VIDEO) {
            setPreviewControlPanelVisible(true)
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_EDIT_FONT && data != null) {
            // The returned state is kept for the next time the editor opens, and it is added to
            // the sticker layer.
            wordSticker = data.getSerializableExtra("word_sticker") as WordStickerView.WordStickerState?
            if (wordSticker != null) {
                vslv_container.addWordSticker(wordSticker!!)
            }
        }
    }

    /**
     * Playback follows the lifecycle: it starts on resume and pauses on pause.
     */
    override fun onResume() {
        super.onResume()
        vv_video_edit?.start()
    }

    override fun onPause() {
        super.onPause()
        vv_video_edit?.pause()
    }

    /**
     * Releases the player, cancels any render, and stops FFmpeg if it is still working.
     */
    override fun onDestroy() {
        super.onDestroy()
        vv_video_edit?.release()
        videoComposer?.cancel()
        if (null != ffmpeg && ffmpeg!!.isFFmpegCommandRunning()) {
            ffmpeg!!.killRunningProcesses()
        }
    }

    /**
     * First renders the trimmed video with the sticker layer drawn onto it. Then FFmpeg copies
     * that video stream and takes audio, cut to the same range, from the separate audio file for
     * recorded clips or from the source video otherwise.
     */
    private fun startVideoCompose(srcVideo: String, dstVideo: String, startTimeMs: Long, endTimeMs: Long) {
        val composer = AVComposer(this, fromRecord, srcVideo, dstVideo)
        composer.setOverlay(vslv_container.containerView)
            .setTrimRange(startTimeMs, endTimeMs)
            .setProgressListener(object : VideoComposer.VideoComposeListener {
                override fun onStart() {
                    runOnUiThread {
                        showUploadDialog(true)
                    }
                }

                // updateComposeProgress scales the value by 100 and rounds it, so 0.456 shows as
                // 46.
                override fun onProgress(progress: Float) {
                    Log.e(TAG, "video composing : $progress")
                    runOnUiThread {
                        updateComposeProgress(progress)
                    }
                }

                override fun onError(e: Exception?) {
                    e?.printStackTrace()
                    runOnUiThread {
                        // A setup error comes before onStart, when the dialog was never shown.
                        if (uploadDialog?.isShowing == true) showUploadDialog(false)
                        ToastUtil.showToast("\u89c6\u9891\u5904\u7406\u5931\u8d25,\u8bf7\u91cd\u65b0\u62cd\u6444")
                    }
                }

                // Recorded clips take their audio from srcAudioPath through composeAV. Picked
                // clips take the audio track of the source video itself.
                override fun onSuccess(dstPath: String?) {
                    if (fromRecord) {
                        composeAV(srcVideo, srcAudioPath, dstPath, startTimeMs, endTimeMs)
                    } else {
                        if (dstPath != null) {
                            // Every ".mp4" in the path is replaced, so /x/out.mp4 becomes
                            // /x/out_avc.mp4. Any old file there is deleted first so the output
                            // path is free.
                            val dstTempPath = dstPath.replace(".mp4", "_avc.mp4")
                            deleteFileIfExists(dstTempPath)
                            val audioStartTime = startTimeMs
                            val audioEndTime = endTimeMs
                            // Length in seconds; a range of 2000 to 9500 ms gives 7.5.
                            val audioDuration = (audioEndTime - audioStartTime) / 1000f

                            // -ss and -t come before the second -i, so they cut only that input's
                            // audio. Stream 0 supplies the already trimmed video, copied without
                            // re-encoding, and stream 1 supplies the audio.
                            val command = arrayOf(
                                "-i",
                                dstPath,
                                "-ss",
                                formatMillisec(audioStartTime),
                                "-t",
                                (audioDuration).toString(),
                                "-i",
                                srcVideo,
                                "-c:v",
                                "copy",
                                "-map",
                                "0:v:0",
                                "-map",
                                "1:a:0",
                                dstTempPath
                            )
                            try {
                                ffmpeg = FFmpeg.getInstance(this@VideoEditActivity)
                                ffmpeg?.execute(command, object : FFmpegExecuteResponseHandler {
                                    // onSuccess sets this and onFinish reads it; onStart and
                                    // onFailure clear it, so onFinish knows which way the run
                                    // ended.
                                    private var succeeded = false

                                    override fun onSuccess(message: String) {
                                        succeeded = true
                                    }

                                    // The dialog is dismissed first, then the result is returned
                                    // or an error toast is shown.
                                    override fun onFinish() {
                                        showUploadDialog(false)
                                        if (succeeded) {
                                            try {
                                                setResultAndFinish(dstTempPath)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        } else {
                                            ToastUtil.showToast("\u89c6\u9891\u5904\u7406\u5931\u8d25,\u8bf7\u91cd\u65b0\u62cd\u6444")
                                        }
                                    }

                                    override fun onStart() {
                                        succeeded = false
                                    }

                                    override fun onProgress(message: String) {
                                    }

                                    override fun onFailure(message: String) {
                                        succeeded = false
                                    }
                                })
                            } catch (e: com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
            .start()
        // Stored after start so onDestroy can cancel the render.
        videoComposer = composer
    }

    // Formats a time in milliseconds as HH:MM:SS for ffmpeg's -ss option.
    fun formatMillisec(millisecond: Long): String {
        // Worked example: 3723456 ms gives sec 3723, hr 1, min 2 and secOfMinute 3. time % 60 is
        // about 3.456, which rounds down to 3.45, so the result is "01:02:03.45".
        val time = millisecond / 1000f
        val sec = millisecond / 1000
        var hr: Long = sec / 3600
        var min: Long = sec % 3600 / 60
        val secOfMinute: Long = sec % 60
        var formatted = ""
        formatted += if (hr >= 10) "$hr:" else "" + "0$hr:"
        formatted += if (min >= 10) "$min:" else "" + "0$min:"
        formatted += if (secOfMinute >= 10) "" + roundOffDecimal(time % 60) else "" + "0" + roundOffDecimal(time % 60)

        return formatted
    }

    /**
     * Keeps at most two decimals, always rounding down. US symbols make the separator a dot, so
     * toFloat can parse the text. For example, 3.456 becomes 3.45, and a whole 3 is formatted as
     * "3" and returns 3.0.
     */
    fun roundOffDecimal(number: Float): Float {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.FLOOR

        return df.format(number).toFloat()
    }

    private fun updateComposeProgress(progress: Float) {
        uploadDialog?.updateProgress((progress * 100).roundToInt())
    }

    /**
     * Does nothing unless both the rendered file and the audio file paths are non-null. The
     * argument layout matches the picked-clip command in startVideoCompose, except that the audio
     * comes from the separate file.
     */
    fun composeAV(srcVideoPath: String?, srcAudioPath: String?, dstVideoPath: String?, startTimeMs: Long, endTimeMs: Long) {
        if (dstVideoPath != null && srcAudioPath != null) {

            val dstTempPath = dstVideoPath.replace(".mp4", "_avc.mp4")
            deleteFileIfExists(dstTempPath)
            val audioStartTime = startTimeMs
            val audioEndTime = endTimeMs
            val audioDuration = (audioEndTime - audioStartTime) / 1000f

            val command = arrayOf(
                "-i",
                dstVideoPath,
                "-ss",
                formatMillisec(audioStartTime),
                "-t",
                (audioDuration).toString(),
                "-i",
                srcAudioPath,
                "-c:v",
                "copy",
                "-map",
                "0:v:0",
                "-map",
                "1:a:0",
                dstTempPath
            )
            try {
                ffmpeg = FFmpeg.getInstance(this)
                ffmpeg?.execute(command, object : FFmpegExecuteResponseHandler {
                    private var succeeded = false

                    override fun onSuccess(message: String) {
                        succeeded = true
                    }

                    override fun onFinish() {
                        showUploadDialog(false)
                        if (succeeded) {
                            try {

                                setResultAndFinish(dstTempPath)

                                // The qualified this reads the field, because the parameter of the
                                // same name shadows it. finish only schedules the close, so these
                                // deletes of the source video, the intermediate render and the
                                // audio still run.
                                deleteFiles(srcVideoPath, dstVideoPath, this@VideoEditActivity.srcAudioPath)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            ToastUtil.showToast("\u89c6\u9891\u5904\u7406\u5931\u8d25,\u8bf7\u91cd\u65b0\u62cd\u6444")
                        }
                    }

                    override fun onStart() {
                        succeeded = false
                        // The composer's onStart has usually shown the dialog already, and
                        // showUploadDialog ignores a request when it is showing.
                        showUploadDialog(true)
                    }

                    override fun onProgress(message: String) {
                    }

                    override fun onFailure(message: String) {
                        succeeded = false
                    }
                })
            } catch (e: com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Puts the output path and MODE_VIDEO into the result. The finally block closes the screen
     * even if building the result fails. A null path closes the screen without setting any result.
     */
    private fun setResultAndFinish(dstVideoPath: String?) {
        if (dstVideoPath != null) {
            try {
                val intent = Intent()
                intent.putExtra(INTENT_VIDEO_SELECT, dstVideoPath)
                intent.putExtra(INTENT_SELECT_MODE, MODE_VIDEO)
                setResult(Activity.RESULT_OK, intent)
            } catch (e: Exception) {
                runOnUiThread(ErrorToastRunnable(e))
                e.printStackTrace()
            } finally {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Wraps the error toast so it can be posted to the UI thread from a callback.
     */
    private class ErrorToastRunnable constructor(private val exception: Exception) : Runnable {
        override fun run() {
            ToastUtil.showToast("\u89c6\u9891\u5904\u7406\u51fa\u9519\u5566:" + exception.message)
        }
    }

    /**
     * Skips null paths and deletes the others one by one.
     */
    private fun deleteFiles(srcVideoPath: String?, dstVideoPath: String?, srcAudioPath: String?) {
        if (srcVideoPath != null) {
            deleteFileIfExists(srcVideoPath)
        }

        if (dstVideoPath != null) {
            deleteFileIfExists(dstVideoPath)
        }

        if (srcAudioPath != null) {
            deleteFileIfExists(srcAudioPath)
        }
    }

    /**
     * The return value of delete is ignored, so a file that cannot be deleted is left in place
     * with no error.
     */
    private fun deleteFileIfExists(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Every way this screen closes, including every finish call here, goes through this override
     * and gets the fade-out transition.
     */
    override fun finish() {
        super.finish()
        this.overridePendingTransition(
            R.anim.activity_transition_none,
            R.anim.activity_transition_fade_out
        )
    }

    /**
     * Copies the asset folder with the same name into stickerDir, checking again that the folder
     * is still missing.
     */
    private fun copyStickerAssets() {
        val stickerAssets = File(stickerDir)
        if (!stickerAssets.exists()) {
            AssetUtils.copyAssets(
                applicationContext,
                STICKER_FOLDER_NAME,
                stickerDir
            )
        }
    }

    /**
     * Reads the JSON at the folder path plus the file name and parses it with Gson. A missing or
     * empty file gives an empty list. Null entries are skipped. Each paster's name goes into the
     * image path and the folder plus its icon goes into the text field, which the sticker pager
     * later uses as the file to add.
     */
    private fun loadStickerList(dirPath: String, jsonName: String): List<StickerModel> {
        val jsonPath = "$dirPath$jsonName"
        val stickers = ArrayList<StickerModel>()
        val jsonStr = AssetUtils.readFileToString(jsonPath)
        if (TextUtils.isEmpty(jsonStr)) {
            return stickers
        }

        val pasterList = GsonBuilder().create().fromJson(jsonStr, PasterList::class.java)
        for (m in 0 until pasterList.pasters.size) {
            val paster = pasterList.pasters[m] as PasterList.Paster?
            if (paster != null) {
                val sticker = StickerModel()
                sticker.setImagePath(paster.name)
                sticker.setText(dirPath + paster.icon)
                stickers.add(sticker)
            }
        }

        return stickers
    }

    /**
     * Intent extra keys and mode values shared with callers, the request code for the word editor,
     * and the handler message id.
     */
    companion object {
        private val TAG = VideoEditActivity::class.java.simpleName
        const val INTENT_VIDEO_DIRECTION = "intent_video_direction"
        const val INTENT_VIDEO_SRC_PATH = "intent_video_src_path"
        const val INTENT_AUDIO_SRC_PATH = "intent_audio_src_path"
        const val INTENT_VIDEO_DST_PATH = "intent_video_dst_path"
        const val INTENT_TYPE_FROM_RECORD = "from_record"
        const val INTENT_VIDEO_SELECT = "intent_video_select"
        const val INTENT_VIDEO_ENABLE_EDIT = "intent_video_enable_edit"

        const val INTENT_USER_ID = "user_id"
        const val INTENT_CLIENT_ID = "client_id"

        const val INTENT_SELECT_MODE = "intent_select_mode"
        const val PICK_MODE_SELECT_VIDEO = 1
        const val PICK_MODE_RECORD_VIDEO = 2
        const val MODE_VIDEO = 7
        const val RESULT_EDIT_FONT = 111
        const val RESULT_EDIT_STICKER = 112
        const val MSG_WHAT_COPY_FILE = 113
        const val STICKER_LIST_JSON_FILE_NAME = "pasterList.json"
        const val STICKER_FOLDER_NAME = "paster"
    }

    /**
     * Implemented in initStickerPanel and passed to StickerPagerAdapter so a chosen sticker can be
     * added to the sticker layer.
     */
    interface StickerSelectListener {
        fun onStickerSelected(sticker: StickerModel)
    }
}
