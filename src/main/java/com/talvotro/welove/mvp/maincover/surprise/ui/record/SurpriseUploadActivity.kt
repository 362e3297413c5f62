/*
 * Uploads a recorded surprise video in three chained steps, then publishes it, switching the
 * screen between progress, failed and completed states. uploadVideo grabs the first key frame as a
 * JPEG thumbnail and sends it through PhotoUploadManager. When that succeeds, it stores the
 * returned photoId and calls uploadWithQiniuToken, which fetches a Qiniu token and puts the video
 * file under a random object key. The put's outcome goes through uploadCallback, which is this
 * activity: onSuccess submits a PublishSurpriseRequest and onFailed shows the error code. Each
 * outcome ends in showViewStatus, and the retry area restarts the whole chain from the thumbnail
 * step using the stored videoPath.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContextHolder
import com.talvotro.welove.user.UserSpaceData
import com.talvotro.welove.model.receive.feeds.Extension
import com.talvotro.welove.model.receive.photo.GetQiniuTokenReceive
import com.talvotro.welove.model.receive.video.UploadConfigWrapper
import com.talvotro.welove.model.send.photo.GetQiniuTokenSend
import com.talvotro.welove.mvp.maincover.surprise.model.SurprisePublishResult
import com.talvotro.welove.mvp.maincover.surprise.request.PublishSurpriseRequest
import com.talvotro.welove.network.NetworkClient
import com.talvotro.welove.pair.UniqueIdGenerator
import com.talvotro.welove.photoupload.PhotoUploadManager
import com.talvotro.welove.photoupload.TaggedCompletionHandler
import com.talvotro.welove.photoupload.UploadConfig
import com.talvotro.welove.photoupload.UploadListener
import com.talvotro.welove.request.BaseReceive
import com.talvotro.welove.request.RequestInfo
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.DiskUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.ScreenUtil
import com.talvotro.welove.tools.log.WeloveLog
import com.talvotro.welove.videoeditor.upload.VideoUploader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.HashMap
import java.util.UUID
import org.json.JSONObject

class SurpriseUploadActivity : ScreenLockBaseActivity(), VideoUploader.UploadCallback {
    /**
     * Views are looked up lazily on first use, so none may be touched before setContentView in
     * onCreate.
     */
    private val layout_upload_retry by lazy { findViewById<View>(R.id.layout_upload_retry) }
    private val iv_close_page by lazy { findViewById<ImageView>(R.id.iv_close_page) }
    private val layout_upload_progress by lazy { findViewById<View>(R.id.layout_upload_progress) }
    private val layout_upload_completed by lazy { findViewById<View>(R.id.layout_upload_completed) }
    private val tv_toolbar_ok by lazy { findViewById<TextView>(R.id.tv_toolbar_ok) }
    private val tv_surprise_upload_tip by lazy { findViewById<TextView>(R.id.tv_surprise_upload_tip) }
    private val tv_failed_reason by lazy { findViewById<TextView>(R.id.tv_failed_reason) }
    private val btn_ok by lazy { findViewById<View>(R.id.btn_ok) }


    companion object {
        // Simple name of the companion object's class
        internal val TAG: String = javaClass.simpleName

        /**
         * Screen states accepted by showViewStatus; any other value falls to its else branch,
         * which shows progress but leaves the close icon unchanged.
         */
        private const val STATE_PROGRESS = 1
        private const val STATE_FAILED = 2
        private const val STATE_COMPLETED = 3

        /**
         * Codes shown on the failure screen through R.string.error_code; ERROR_CODE_NONE is what
         * the one-argument showViewStatus passes when no specific cause applies.
         */
        const val ERROR_CODE_NONE = 800
        const val ERROR_CODE_THUMBNAIL_FAILED = 801
        const val ERROR_CODE_INTENT_IS_NULL = 802
        const val ERROR_CODE_TOKEN_HTTP_ERROR = 803
        const val ERROR_CODE_PATH_IS_NULL = 804
        const val ERROR_CODE_THUMBNAIL_NOT_FOUND = 805
        const val ERROR_CODE_UPLOAD_THUMB_ERROR = 806
        const val ERROR_CODE_QINIU_UPLOAD_STATUS_ERROR = 807
        const val ERROR_CODE_VIDEO_TOKEN_RESPONSE_NULL = 808
        const val ERROR_CODE_THUMBNAIL_RETRIEVE_ERROR = 809

        const val ERROR_CODE_UPLOAD_RESPONSE_PARSING_ERROR = 667
    }

    /**
     * Path from the launching intent's "video_path" extra, kept so the retry area can restart the
     * upload.
     */
    private var videoPath: String? = null
    /**
     * Set to this in initData; the token and put callbacks route their outcomes through it, and
     * until it is set those ?. calls do nothing.
     */
    private var uploadCallback: VideoUploader.UploadCallback? = null


    /**
     * initView must run after setContentView because its lazy views resolve against the inflated
     * layout; initData then starts the upload at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surprise_upload)
        initView()
        initData()
        ScreenUtil.changeStatusBarTextColor(this, false)
    }

    fun initData() {
        uploadCallback = this
        if (intent != null) {
            videoPath = intent.getStringExtra("video_path")
            uploadVideo(videoPath)
        } else {
            // Without an intent there is no path, so the screen shows code 802, cancels the result
            // and closes.
            showViewStatus(STATE_FAILED, ERROR_CODE_INTENT_IS_NULL)
            Toast.makeText(this, "文件出错，上传失败啦[0x802]", Toast.LENGTH_LONG).show()
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    fun initView() {
        // Tints the close icon black with SRC_IN, so the icon keeps its shape and alpha but takes
        // that single color.
        val drawableToolbarLeft = ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.ic_close_normal)
        if (drawableToolbarLeft != null) {
            drawableToolbarLeft.setColorFilter(
                ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            iv_close_page.setImageDrawable(drawableToolbarLeft)
        }

        val peerUser = UserSpaceData.getInstance().peerUser
        // Gender 0 picks the female pronoun string and any other value the male one; the result
        // fills the completion tip's format placeholder.
        val userStr = if (peerUser.gender == 0) ResourceUtil.getStr(R.string.str_female_ta) else ResourceUtil.getStr(R.string.str_male_ta)

        val tip = String.format(ResourceUtil.getStr(R.string.surprise_upload_completed_des), userStr)
        tv_surprise_upload_tip.text = tip

        setListeners()
    }

    fun setListeners() {
        // Close returns RESULT_CANCELED while both OK views return RESULT_OK; the toolbar OK is
        // the only one that skips the slide-down transition.
        iv_close_page.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
            overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_out_to_bottom)
        }

        tv_toolbar_ok.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        btn_ok.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_out_to_bottom)
        }

        // Retry reruns the whole chain, so each attempt makes a new thumbnail, client id and cover
        // photo upload.
        layout_upload_retry.setOnClickListener {
            if (videoPath != null)
                uploadVideo(videoPath)
            else
                showViewStatus(STATE_FAILED, ERROR_CODE_PATH_IS_NULL)
        }


    }

    /**
     * The nested try blocks map failures to codes: a frame file that cannot be opened gives 805,
     * and any other exception from frame extraction or upload setup gives 809. The thumbnail
     * upload runs asynchronously, and its listener continues the chain.
     */
    fun uploadVideo(videoPath: String?) {
        showViewStatus(STATE_PROGRESS)

        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            // Takes the first sync frame at or after time 0, which is the first key frame of the
            // video.
            val bitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC)
            val framePath = videoPath?.let {
                getFrameFilePath(it)
            }
            val os: OutputStream
            try {
                os = FileOutputStream(framePath)
                // Writes the frame as JPEG at quality 80 to the path built by getFrameFilePath.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)
                try {
                    os.flush()
                    os.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    showViewStatus(STATE_FAILED, ERROR_CODE_THUMBNAIL_FAILED)
                }

                // The same client id goes into the Extension's cid and onto the wrapper, and the
                // Extension's string form is what the publish request later sends.
                val clientId = UniqueIdGenerator.getInstance().newId()
                val extension = Extension()
                extension.cid = clientId

                val uploadConfigWrapper = UploadConfigWrapper()
                uploadConfigWrapper.framePath = framePath
                uploadConfigWrapper.videoPath = videoPath
                uploadConfigWrapper.userId = UserSpaceData.getInstance().curUserId.toString()
                uploadConfigWrapper.loveSpaceId = UserSpaceData.getInstance().loveSpaceId.toString()
                uploadConfigWrapper.extension = extension.toString()
                uploadConfigWrapper.clientId = clientId

                val uploadConfig = UploadConfig.Builder()
                    .withConnectTimeout(10)
                    .withResponseTimeout(60)
                    .build()

                val photoUploadManager = PhotoUploadManager(uploadConfig)
                // Uploads the thumbnail as "sp_video_cover". The video upload starts only after
                // this succeeds, because it needs the returned photoId for its x:photoid
                // parameter.
                photoUploadManager.uploadPhotoWithToken(
                    -4,
                    uploadConfigWrapper.clientId,
                    uploadConfigWrapper.framePath,
                    null,
                    1,
                    0,
                    "sp_video_cover",
                    object : UploadListener {
                        override fun uploadSucceed(
                            key: String?, photoId: Long, width: Int, height: Int,
                            hash: String?, name: String?, mime: String?, dir: String?, url: String?,
                            extra: Any?
                        ) {
                            uploadConfigWrapper.photoId = photoId
                            uploadWithQiniuToken(uploadConfigWrapper)
                        }

                        override fun uploadFailed(errMsg: String?, extra: Any?) {
                            // A failed thumbnail upload stops the chain here with code 806, and no
                            // video upload is attempted.
                            showViewStatus(STATE_FAILED, ERROR_CODE_UPLOAD_THUMB_ERROR)
                        }

                        override fun progress(key: String?, percent: Double, extra: Any?) {
                        }
                    },
                    true
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                showViewStatus(STATE_FAILED, ERROR_CODE_THUMBNAIL_NOT_FOUND)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            showViewStatus(STATE_FAILED, ERROR_CODE_THUMBNAIL_RETRIEVE_ERROR)
        }

    }

    /**
     * Second step of the chain: requests an upload token, then puts the video with it. A failed
     * token request reports 803, a missing token response 808 and a non-200 put result 807, all
     * through uploadCallback.
     */
    private fun uploadWithQiniuToken(uploadConfigWrapper: UploadConfigWrapper) {
        val getQiniuTokenSend = GetQiniuTokenSend("/v5/video/uptoken/qn")
        NetworkClient.getInstance(AppContextHolder.getInstance().context)
            .sendRequest(
                getQiniuTokenSend,
                GetQiniuTokenReceive::class.java,
                object : NetworkClient.HttpCallback {
                    override fun onHttpRequestSuccess(response: BaseReceive?) {
                        val currentTs = System.currentTimeMillis()

                        val getQiniuTokenReceive = response as GetQiniuTokenReceive
                        val token: String?
                        if (getQiniuTokenReceive != null) {
                            token = getQiniuTokenReceive.token
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.e(TAG, "qiniu token received")
                            }
                        } else {
                            uploadCallback?.onFailed(
                                "qiniu token is null!",
                                ERROR_CODE_VIDEO_TOKEN_RESPONSE_NULL
                            )
                            return
                        }
                        // retryMax(0) turns off the SDK's own retries, so a failed put is reported
                        // once and the user retries from the failure screen.
                        val config = Configuration.Builder().retryMax(0).build()

                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.e(
                                TAG,
                                "path is " + uploadConfigWrapper.videoPath + ", userId is " + uploadConfigWrapper.userId
                            )
                        }
                        val uploadManager = UploadManager(config)
                        val videoPath = uploadConfigWrapper.videoPath

                        // Qiniu treats keys prefixed with x: as custom variables; these tie the
                        // stored video to the cover photoId, the user and the love space, with
                        // album id -1 and pos 1 sent as strings.
                        val callExtraMap = HashMap<String, String>()
                        callExtraMap["x:albumid"] = (-1).toString()
                        callExtraMap["x:photoid"] = uploadConfigWrapper.photoId.toString()
                        callExtraMap["x:userid"] = uploadConfigWrapper.userId
                        callExtraMap["x:lovespaceid"] = uploadConfigWrapper.loveSpaceId
                        callExtraMap["x:pos"] = (1).toString()

                        // No explicit MIME type, CRC checking on, progress only logged, and a
                        // signal that never cancels, so a started put runs until the SDK completes
                        // it.
                        val opt = UploadOptions(
                            callExtraMap,
                            null,
                            true,
                            UploadProgressLogger,
                            NeverCancelledSignal
                        )

                        // Each attempt gets a fresh random key, so a retry does not reuse an
                        // earlier attempt's object name.
                        val objectKey = buildObjectKey(
                            UserSpaceData.getInstance().curUserId.toString(),
                            "sp_video"
                        )
                        uploadManager.put(
                            videoPath,
                            objectKey,
                            token,
                            object : TaggedCompletionHandler<String>(videoPath) {
                                override fun complete(
                                    key: String,
                                    info: ResponseInfo?,
                                    response: JSONObject
                                ) {
                                    val status = if (info == null) {
                                        "null"
                                    } else {
                                        info.statusCode.toString()
                                    }
                                    if (WeloveLog.isLogEnabled()) {
                                        WeloveLog.e(
                                            TAG,
                                            "qn-return: path: " + videoPath + ", key: " + objectKey + ", reponseKey: " + key + ", info: " + info +
                                                    ", response: " + response.toString() + ", info.statusCode: " + info!!.statusCode
                                                + " , status: " + status
                                        )
                                    }
                                    // -999 stands for a missing response info
                                    val statusCode = info?.statusCode ?: -999
                                    // Only HTTP 200 counts as success; for example a 401 reports
                                    // "upload status is error: 401" with code 807.
                                    if (statusCode == 200) {
                                        uploadCallback?.onSuccess(uploadConfigWrapper, response)
                                    } else {
                                        uploadCallback?.onFailed(
                                            "upload status is error: " + statusCode,
                                            ERROR_CODE_QINIU_UPLOAD_STATUS_ERROR
                                        )
                                    }
                                }
                            },
                            opt
                        )

                    }

                    // requestInfo may be null, in which case both logged parts read "null".
                    override fun onHttpRequestFailed(requestInfo: RequestInfo?) {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.e(
                                TAG,
                                "get qiniu token failed " + requestInfo?.code + ", " + requestInfo?.tag
                            )
                        }
                        uploadCallback?.onFailed(
                            "get qiniu token failed " + requestInfo?.code + ", " + requestInfo?.tag,
                            ERROR_CODE_TOKEN_HTTP_ERROR
                        )

                    }
                })
    }


    /**
     * Builds userId/pathKey/ followed by the first 8 characters of a random UUID, which are hex
     * digits; for user 42 and "sp_video" this gives something like 42/sp_video/3f2a9c1b.
     */
    private fun buildObjectKey(curUserId: String, pathKey: String): String {
        return StringBuilder().append(curUserId).append("/").append(pathKey).append("/")
            .append(UUID.randomUUID().toString().substring(0, 8))
            .toString()
    }

    /**
     * Derives the thumbnail location from the video's file name and a per-user sp_videos
     * directory. For example, clip.mp4 for user 42 passes directory /sp_videos/42, key clip.mp4
     * and suffix .png to DiskUtil. Missing parent directories are created so the FileOutputStream
     * can open, and null is returned when DiskUtil yields no file.
     */
    private fun getFrameFilePath(videoPath: String): String? {

        val file = File(videoPath)
        val videoKey = file.name
        val thumbnailKeyDir = File.separator + "sp_videos" + File.separator + UserSpaceData.getInstance().curUserId
        val filePath: String?
        val filefile = DiskUtil.getVideoDataFileStoreDir(
            AppContextHolder.getInstance().context,
            thumbnailKeyDir,
            videoKey,
            ".png"
        )
        if (filefile != null) {
            val parentFile = filefile.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }

            filePath = filefile.absolutePath
        } else {
            filePath = null
        }
        return filePath
    }


    /**
     * Reached from the put's 200 branch; the Qiniu response body is ignored and only the wrapper's
     * photoId and extension are used.
     */
    override fun onSuccess(uploadConfigWrapper: UploadConfigWrapper?, response: JSONObject?) {
        publishSurpriseVideo(uploadConfigWrapper)
    }


    /**
     * Final step: registers the uploaded video as a surprise by its cover photoId and extension,
     * with the outcome handled by publishSubscriber.
     */
    fun publishSurpriseVideo(uploadConfigWrapper: UploadConfigWrapper?) {

        if (uploadConfigWrapper != null) {

            val request = PublishSurpriseRequest(publishSubscriber, this)
            request.photoId = uploadConfigWrapper.photoId
            request.extension = uploadConfigWrapper.extension

            RequestExecutor.getInstance().submit(request)

        } else {
            // A null wrapper cannot be published, so the failure screen shows the default code
            // 800.
            showViewStatus(STATE_FAILED)
        }

    }


    /**
     * Token and put failures both land here; the message is dropped and only the code is shown.
     */
    override fun onFailed(message: String?, errorCode: Int) {
        showViewStatus(STATE_FAILED, errorCode)
    }

    override fun onPercent(key: String?, percent: Double) {
    }

    /**
     * Initialized during construction, before onCreate, so it already exists when
     * publishSurpriseVideo hands it to the request.
     */
    private val publishSubscriber: ApiSubscriber<SurprisePublishResult> =
        object : ApiSubscriber<SurprisePublishResult>() {
            public override fun onNext(o: SurprisePublishResult?) {
                handleResult(o)
            }

            private fun handleResult(b: SurprisePublishResult?) {
                // Only a non-null result whose result field equals 1 counts as published; anything
                // else shows the failure screen with code 800.
                if (b != null && b.result == 1) {
                    showViewStatus(STATE_COMPLETED)
                } else {
                    showViewStatus(STATE_FAILED)
                }
            }

            // Runs the base handler first, then switches to the failure screen with the default
            // code.
            override fun onError(e: Throwable?) {
                super.onError(e)
                e?.printStackTrace()

                showViewStatus(STATE_FAILED)
            }
        }


    fun showViewStatus(status: Int) {
        showViewStatus(status, ERROR_CODE_NONE)
    }

    /**
     * Shows exactly one of the progress, retry and completed panels for each known state. Failed
     * also writes the code into tv_failed_reason, such as 806 after a thumbnail upload failure.
     * Completed hides the close icon and shows the toolbar OK, so the screen is left with
     * RESULT_OK.
     */
    fun showViewStatus(status: Int, errorCode: Int) {
        when (status) {
            STATE_PROGRESS -> {
                iv_close_page.visibility = View.VISIBLE
                layout_upload_progress.visibility = View.VISIBLE
                layout_upload_retry.visibility = View.GONE
                layout_upload_completed.visibility = View.GONE
            }

            STATE_FAILED -> {
                iv_close_page.visibility = View.VISIBLE
                layout_upload_progress.visibility = View.GONE
                layout_upload_retry.visibility = View.VISIBLE
                tv_failed_reason.text = String.format(resources.getString(R.string.error_code), errorCode)
                layout_upload_completed.visibility = View.GONE
            }

            STATE_COMPLETED -> {
                iv_close_page.visibility = View.GONE
                layout_upload_progress.visibility = View.GONE
                layout_upload_retry.visibility = View.GONE
                layout_upload_completed.visibility = View.VISIBLE
                tv_toolbar_ok.visibility = View.VISIBLE
            }

            else -> {
                // Unknown states fall back to the progress panel without touching the close icon
                // or the failure text.
                layout_upload_progress.visibility = View.VISIBLE
                layout_upload_retry.visibility = View.GONE
                layout_upload_completed.visibility = View.GONE
            }
        }
    }

}
