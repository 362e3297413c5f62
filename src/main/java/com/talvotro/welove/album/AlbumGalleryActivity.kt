/*
 * Shows an album's videos one per page in a swipeable pager, lets the user delete or save the
 * video on screen, and reports deleted ids back to the caller. start wraps a Bundle in the intent.
 * onCreate builds the views and the adapter, then loadIntentData fills the adapter and jumps to
 * the chosen page, and page changes keep currentPosition and the date label in step. The more
 * button opens a chooser that leads either through a confirm dialog to a delete request or to a
 * download into a per-user videos folder. Each page fragment downloads its own video into a
 * per-user caches folder, renames the finished temp file and loops it, and taps on it fade the
 * activity's bars in or out.
 */
package com.talvotro.welove.album

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContextHolder
import com.talvotro.welove.dialog.SimpleChooserDialogFragment
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment
import com.talvotro.welove.emotion.tools.BinaryDataDownloader
import com.talvotro.welove.model.receive.album.AlbumPhotoDeleteReceive
import com.talvotro.welove.model.receive.album.Photo
import com.talvotro.welove.model.send.album.AlbumPhotoDeleteSend
import com.talvotro.welove.mvp.maincover.cover.CoverPresenter
import com.talvotro.welove.network.NetworkClient
import com.talvotro.welove.network.error.KickOutErrorHandler
import com.talvotro.welove.network.error.MessagePrefixErrorHandler
import com.talvotro.welove.network.error.NetworkErrorHandler
import com.talvotro.welove.request.BaseReceive
import com.talvotro.welove.request.RequestInfo
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.DateUtil
import com.talvotro.welove.tools.DiskUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.ScreenUtil
import com.talvotro.welove.tools.TimeZoneUtil
import com.talvotro.welove.user.UserSpaceData
import com.talvotro.welove.views.gallery.SlideDownDragView
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date

/**
 * 相册视频预览页面
 */
class AlbumGalleryActivity : ScreenLockBaseActivity(), PlayerClickListener,
        SimpleChooserDialogFragment.ChooseListener, SimpleConfirmDialogFragment.ConfirmListener,
        BinaryDataDownloader.DownloadStatusListener {

    /**
     * Each view is looked up on first access and then kept, so none of these may be read before
     * setContentView in onCreate.
     */
    private val container by lazy { findViewById<ViewPager>(R.id.container) }
    private val tv_date by lazy { findViewById<TextView>(R.id.tv_date) }
    private val iv_back by lazy { findViewById<View>(R.id.iv_back) }
    private val iv_more by lazy { findViewById<View>(R.id.iv_more) }
    private val iv_video_play by lazy { findViewById<ImageView>(R.id.iv_video_play) }
    private val vv_gallery by lazy { findViewById<VideoView>(R.id.vv_gallery) }
    private val rl_tool_bar by lazy { findViewById<View>(R.id.rl_tool_bar) }
    private val rl_bottom by lazy { findViewById<View>(R.id.rl_bottom) }

    /**
     * Assigned only inside the more-button click handler; the which == 3 branch of chooseItem
     * dismisses it, and that callback can only come from a dialog already created there.
     */
    private lateinit var simpleChooserDialogFragment: SimpleChooserDialogFragment

    /**
     * Null until initViews runs; the calls in loadIntentData use ?. and rely on initViews having
     * run first.
     */
    private var pagerAdapter: PhotoPagerAdapter? = null
    /**
     * Index into videoList of the page on screen. onPageSelected updates it, and delete, save and
     * the date label all read it.
     */
    private var currentPosition = 0
    private var videoList: ArrayList<Photo>? = null

    /**
     * Holds -4L until loadIntentData reads the real album id, which deletePhoto then sends with
     * the request.
     */
    private var albumId: Long = -4L
    private var toolbarHidden = false
    private var isPlaying = false
    /**
     * Collects each deleted id followed by a comma; finishWithResult drops the last character, so
     * deleting id 42 stores "42," and returns "42".
     */
    private val deletedIdsBuilder = java.lang.StringBuilder()

    /**
     * The order matters: the layout must be set before the lazy views resolve, and initViews must
     * create pagerAdapter before loadIntentData hands it the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_gallery)
        ScreenUtil.changeStatusBarTextColor(this, false)
        initViews()
        loadIntentData()
    }

    /**
     * The screen's data arrives as a Bundle nested under INTENT_EXTRA_VIDEO, which is how start
     * packs it. The list, position and album id are read from that inner Bundle, and each cast
     * throws if its key is missing. This runs after initViews, because pagerAdapter must already
     * exist for setPhotos to reach it.
     */
    private fun loadIntentData() {
        intent?.let {
            val videoBundle: Bundle = it.getBundleExtra(INTENT_EXTRA_VIDEO)
            videoList = videoBundle.getSerializable(INTENT_EXTRA_VIDEO) as ArrayList<Photo>
            currentPosition = videoBundle.getSerializable(INTENT_EXTRA_POSITION) as Int
            albumId = videoBundle.getSerializable(INTENT_EXTRA_ALBUM_ID) as Long
            updateDateText(currentPosition)
            pagerAdapter?.setPhotos(videoList)
            pagerAdapter?.setPlayerClickListener(this)
            container.setCurrentItem(currentPosition)
        }
    }

    private fun updateDateText(position: Int) {
        // Bounds check: with 3 videos, position 3 leaves the label as it was instead of throwing.
        if (videoList != null && videoList!!.size > position) {
            val photo = videoList!![position]
            // addTime is wrapped in a Date, so it is read as epoch milliseconds, and the text is
            // formatted in the client time zone.
            tv_date.text = DateUtil.formatTime(Date(photo.addTime), 10, TimeZoneUtil.getClientTimeZone())
        }
    }

    private fun initViews() {
        iv_back.setOnClickListener { finish() }
        // A new chooser is built on every click. currentPosition is passed as its data, but
        // chooseItem and onConfirm read currentPosition directly instead of using that data.
        iv_more.setOnClickListener {
            simpleChooserDialogFragment = SimpleChooserDialogFragment()
            simpleChooserDialogFragment.setListener(this)
            simpleChooserDialogFragment.setData(currentPosition)
            simpleChooserDialogFragment.setButton1Text(ResourceUtil.getStr(R.string.album_delete_video_title))
            simpleChooserDialogFragment.setButton2Text(ResourceUtil.getStr(R.string.album_save_video))
            simpleChooserDialogFragment.show(supportFragmentManager, "")
        }

        // Starts playback on the VideoView looked up by id in the activity layout and hides the
        // play button.
        iv_video_play.setOnClickListener {
            vv_gallery.start()
            isPlaying = true
            iv_video_play?.visibility = View.GONE
        }

        // The adapter is attached while its count is still 0; pages appear once loadIntentData
        // calls setPhotos.
        pagerAdapter = PhotoPagerAdapter(supportFragmentManager)
        container.adapter = pagerAdapter
        container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Only the selected page matters here; the scroll callbacks are left empty.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateDateText(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })
    }

    /**
     * Fragments reach this through the listener that loadIntentData passes to the adapter.
     */
    override fun onPlayerClicked() {
        toggleToolbar()
    }

    /**
     * The flag flips before the fade starts. Each fade starts from full 0 or 1, not from the
     * view's current alpha, so a second tap during a fade restarts it from the end value.
     */
    private fun toggleToolbar() {
        if (toolbarHidden) {
            toolbarHidden = false
            animateAlpha(rl_tool_bar, 0f, 1f)
            animateAlpha(rl_bottom, 0f, 1f)
        } else {
            toolbarHidden = true
            animateAlpha(rl_tool_bar, 1f, 0f)
            animateAlpha(rl_bottom, 1f, 0f)
        }
    }

    /**
     * Animates only the alpha property, over 300 ms and speeding up as it goes. The views keep
     * their place in the layout.
     */
    private fun animateAlpha(view: View, startAlpha: Float, endAlpha: Float) {
        val anim = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha)
        anim.duration = 300L
        anim.interpolator = AccelerateInterpolator()
        anim.start()
    }

    /**
     * Deletes one video. The id is sent as its decimal text, so photoId 42 becomes photoIds "42".
     */
    private fun deletePhoto(albumId: Long, photoId: Long) {
        val send = AlbumPhotoDeleteSend("/v5/album/photo/delete")
        send.albumId = albumId
        send.photoIds = photoId.toString()
        NetworkClient.getInstance(application).sendRequest(send, AlbumPhotoDeleteReceive::class.java, object : NetworkClient.HttpCallback {
            override fun onHttpRequestSuccess(response: BaseReceive) {
                // Only the first id the server returns is used to update the local list.
                val deletedIds = (response as AlbumPhotoDeleteReceive).photoIds
                var deletedId: Long? = null
                deletedIds?.let {
                    deletedId = deletedIds[0]
                }
                // Removes every local entry whose photoId matches the returned id; if the response
                // carried no ids, nothing is removed.
                val iterator = videoList!!.iterator()
                while (iterator.hasNext()) {
                    val photo = iterator.next()
                    if (deletedId != null && photo.photoId == deletedId) {
                        iterator.remove()
                    }
                }

                // Records the id for the result and closes the screen at once, so each confirmed
                // delete ends the gallery.
                deletedIdsBuilder.append(deletedId)
                deletedIdsBuilder.append(",")
                finishWithResult()
            }

            // Builds a chain for this failure: network handler, then kick-out handler, then a
            // handler that prefixes the request-error string. setNextHandler fixes that order, and
            // handling always starts at the network handler.
            override fun onHttpRequestFailed(apiError: RequestInfo) {
                val networkErrorHandler = NetworkErrorHandler()
                val kickOutErrorHandler = KickOutErrorHandler(this@AlbumGalleryActivity)
                val messagePrefixErrorHandler = MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error))
                networkErrorHandler.setNextHandler(kickOutErrorHandler)
                kickOutErrorHandler.setNextHandler(messagePrefixErrorHandler)
                networkErrorHandler.handle(apiError)
            }
        })
    }

    /**
     * With at least one recorded id, returns RESULT_OK plus the ids as comma-separated text.
     * Otherwise it finishes without setting a result, so the caller gets Android's default
     * RESULT_CANCELED.
     */
    private fun finishWithResult() {
        if (deletedIdsBuilder.isNotEmpty()) {
            val intent = Intent()
            val builder = java.lang.StringBuilder(deletedIdsBuilder.toString())
            builder.deleteCharAt(builder.length - 1)
            intent.putExtra(DELETED_PHOTO_IDS, builder.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Deletes the video at currentPosition at the moment of confirming; the dialog's data and
     * which arguments are not used.
     */
    override fun onConfirm(data: Any?, which: Int) {
        val photo = videoList?.get(currentPosition)
        val photoId = photo?.photoId
        photoId?.let { deletePhoto(albumId, photoId) }
    }

    override fun onCancel(data: Any?, which: Int) {

    }

    /**
     * The numbers follow the chooser's buttons as set in the more-button handler: 1 is the delete
     * button (asks for confirmation first), 2 is the save button, and 3 only closes the chooser.
     */
    override fun chooseItem(which: Int, data: Any?, selectedIndex: Int) {
        if (which == 1) {
            val confirmDialogFragment = SimpleConfirmDialogFragment()
            confirmDialogFragment.setContext(ResourceUtil.getStr(R.string.album_delete_video_confirm))
            confirmDialogFragment.setListener(this)
            confirmDialogFragment.showDialog(supportFragmentManager)
        } else if (which == 2) {
            downloadCurrentVideo()
        } else if (which == 3) {
            simpleChooserDialogFragment.dismiss()
        }
    }

    /**
     * Same bounds check as updateDateText. The photo id's text becomes the local file name.
     */
    private fun downloadCurrentVideo() {
        if (videoList != null && videoList!!.size > currentPosition) {
            val photo = videoList!![currentPosition]
            downloadVideo(photo.videoUrl, photo.photoId.toString())
        }
    }

    /**
     * 下载网络视频
     */
    fun downloadVideo(videoUrl: String?, videoLocalFile: String) {
        // A missing URL ends the save with a short toast before any storage is touched.
        if (videoUrl == null) {
            Toast.makeText(applicationContext, "视频保存失败啦~[0x834]", Toast.LENGTH_SHORT).show()
            return
        }

        // Saved videos go under /videos/<current user id>, apart from the /caches folder that
        // PhotoFragment plays from.
        val dirPath = File.separator + "videos" + File.separator + UserSpaceData.getInstance().curUserId
        // The download lands in a temp file whose name is the id with a "__" prefix, passed to
        // DiskUtil with the ".temp" extension; downloadSucceed later moves it to the final name.
        val fileName = "__$videoLocalFile"
        val tempFile = DiskUtil.getVideoDataFileExternalStoreDir(applicationContext, dirPath, fileName, ".temp")
        // A null file from DiskUtil means no target file could be made, so the user sees a toast
        // and nothing is downloaded.
        if (tempFile != null) {
            val videoFileInfo = CoverPresenter.VideoFileInfo(dirPath, videoLocalFile, fileName, ".mp4", ".temp")
            val videoDownloader = BinaryDataDownloader(applicationContext, videoFileInfo)
            videoDownloader.setListener(this)
            // The downloader is given the URL and the temp path, and reports back through this
            // activity's DownloadStatusListener methods.
            videoDownloader.execute(videoUrl, tempFile.absolutePath)
        } else {
            Toast.makeText(applicationContext, "视频保存失败啦~[0x835]", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Moves the finished temp file to its final place and shows the user where it was saved.
     */
    override fun downloadSucceed(path: String?, displayer: Context?, downloadInfo: Any?) {
        try {
            val tempFile = File(path)

            // A missing temp file shows the generic error and then a second message tagged with
            // its own code.
            if (!tempFile.exists()) {
                ResourceUtil.showMsg(R.string.video_download_error)
                ResourceUtil.showMsg(Unit.toString() + "[0x838]")
                return
            }

            // When downloadInfo is not a VideoFileInfo, the method does nothing and shows no
            // message.
            if (downloadInfo is CoverPresenter.VideoFileInfo) {
                val context = AppContextHolder.getInstance()
                // The final file is built from the info's dirPath, videoId and extension, not from
                // the temp path.
                val realFile = DiskUtil.getVideoDataFileExternalStoreDir(context.context, downloadInfo.dirPath, downloadInfo.videoId, downloadInfo.extension)

                if (realFile != null) {
                    val realDir = realFile.parentFile
                    if (realDir != null) {
                        // The parent folder is created first, because File.renameTo does not
                        // create missing directories.
                        if (!realDir.exists()) {
                            realDir.mkdirs()
                        }
                        tempFile.renameTo(realFile)

                        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_save_video_to) + " " + realFile.path)
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
            ResourceUtil.showMsg(R.string.video_download_error)
            ResourceUtil.showMsg(Unit.toString() + "[0x837]")
        }
    }

    /**
     * A failed save shows the generic error and a second message with its own code.
     */
    override fun downloadFailed(uri: String?, displayer: Context?, downloadInfo: Any?) {
        ResourceUtil.showMsg(R.string.video_download_error)
        ResourceUtil.showMsg(Unit.toString() + "[0x836]")
    }

    override fun downloading(progress: Int, total: Int, downloadInfo: Any?) {

    }

    /**
     * FragmentPagerAdapter keeps each fragment it creates in the fragment manager by position and
     * reuses it. getItem therefore runs once per position, and later setPhotos calls do not
     * rebuild pages that already exist.
     */
    inner class PhotoPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private var playerClickListener: PlayerClickListener? = null
        private var photos: ArrayList<Photo>? = null

        override fun getItem(position: Int): Fragment {
            return createFragment(position)
        }

        /**
         * Throws if photos is still null; this can't happen through the pager, because getCount is
         * 0 until setPhotos has filled the list.
         */
        fun createFragment(position: Int): PhotoFragment {
            val photo = photos!![position]
            val fragment = PhotoFragment.newInstance(photo)
            fragment.setPlayerClickListener(WeakReference(playerClickListener))
            return fragment
        }

        override fun getCount(): Int {
            return photos?.size ?: 0
        }

        /**
         * Copies the items into the adapter's own list, so removals from the activity's videoList
         * in deletePhoto do not reach it. A null argument keeps the current items but still
         * notifies the pager.
         */
        fun setPhotos(photos: List<Photo>?) {
            if (photos != null) {
                if (this.photos == null) {
                    this.photos = ArrayList()
                }
                this.photos?.clear()
                this.photos?.addAll(photos)
            }
            notifyDataSetChanged()
        }

        /**
         * Only fragments created after this call receive the listener, since createFragment reads
         * it when each page is built.
         */
        fun setPlayerClickListener(playerClickListener: PlayerClickListener) {
            this.playerClickListener = playerClickListener
        }
    }

    /**
     * Plays a single video. Its Photo arrives through fragment arguments, so newInstance is the
     * only correct way to create it.
     */
    class PhotoFragment : Fragment(), BinaryDataDownloader.DownloadStatusListener {

        /**
         * Each getter looks the view up on every access. vv_gallery and lav_loading give null when
         * no view exists, while sddv_preview throws in that case.
         */
        private val vv_gallery get() = view?.findViewById<VideoView>(R.id.vv_gallery)
        private val lav_loading get() = view?.findViewById<View>(R.id.lav_loading)
        private val sddv_preview get() = requireView().findViewById<SlideDownDragView>(R.id.sddv_preview)

        private var playerClickListener: PlayerClickListener? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_album_gallery, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // A tap on the video goes to the activity's toggleToolbar through the listener.
            vv_gallery?.setOnClickListener { playerClickListener?.onPlayerClicked() }

            // The cast throws if ARG_PHOTO is missing, so the fragment must be created by
            // newInstance.
            val photo = arguments?.getSerializable(ARG_PHOTO) as Photo
            playPhoto(photo)
            // When the drag-down gesture finishes, the whole activity closes with a fast fade-out,
            // without going through finishWithResult.
            sddv_preview.setOnStatusChangeListener(object : SlideDownDragView.OnStatusChangeListener {
                        override fun onFinished() {
                            activity?.let {
                                it.finish()
                                it.overridePendingTransition(0, R.anim.activity_transition_fade_out_fast)
                            }
                        }

                    })
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * The pager calls this when pages become visible or hidden. It resumes or pauses this
         * page's video, and does nothing while no view exists.
         */
        override fun setUserVisibleHint(isVisibleToUser: Boolean) {
            super.setUserVisibleHint(isVisibleToUser)
            if(isVisibleToUser) {
                vv_gallery?.resume()
            } else {
                vv_gallery?.pause()
            }
        }

        /**
         * The photo id's text becomes the local file name, just as in the activity's save path.
         */
        private fun playPhoto(photo: Photo) {
            playVideo(photo.videoUrl, photo.photoId.toString())
        }

        /**
         * 下载网络视频
         */
        fun playVideo(videoUrl: String?, videoLocalFile: String) {
            // A missing URL ends playback before the loading indicator appears.
            if (videoUrl == null) {
                Toast.makeText(context, "播放视频失败啦~[0x830]", Toast.LENGTH_SHORT).show()
                return
            }

            // The loading indicator stays visible until startPlayback runs or no temp file can be
            // made.
            lav_loading?.visibility = View.VISIBLE
            // Uses the same naming scheme as the activity's save, but under /caches, so playing a
            // video does not place it in the saved-videos folder.
            val dirPath = File.separator + "caches" + File.separator + UserSpaceData.getInstance().curUserId
            val fileName = "__$videoLocalFile"
            val tempFile = DiskUtil.getVideoDataFileExternalStoreDir(context, dirPath, fileName, ".temp")
            if (tempFile != null) {
                val videoFileInfo = CoverPresenter.VideoFileInfo(dirPath, videoLocalFile, fileName, ".mp4", ".temp")
                val videoDownloader = BinaryDataDownloader(context, videoFileInfo)
                videoDownloader.setListener(this)
                videoDownloader.execute(videoUrl, tempFile.absolutePath)
            } else {
                lav_loading?.visibility = View.GONE
                Toast.makeText(context, "播放视频失败啦~[0x831]", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * When the download ends, the file is renamed and then played.
         */
        override fun downloadSucceed(filePath: String?, displayer: Context?, downloadInfo: Any?) {
            handleDownloadedVideo(filePath, displayer, downloadInfo)
        }

        private fun handleDownloadedVideo(path: String?, displayer: Context?, downloadInfo: Any?) {
            try {
                val tempFile = File(path)

                // A missing temp file shows a failure message and stops here.
                if (!tempFile.exists()) {
                    ResourceUtil.showMsg(R.string.video_download_failed)
                    return
                }

                if (downloadInfo is CoverPresenter.VideoFileInfo) {
                    val context = AppContextHolder.getInstance()
                    val realFile = DiskUtil.getVideoDataFileExternalStoreDir(context.context, downloadInfo.dirPath, downloadInfo.videoId, downloadInfo.extension)
                    if (realFile != null) {
                        val realDir = realFile.parentFile
                        if (realDir != null) {
                            if (!realDir.exists()) {
                                realDir.mkdirs()
                            }
                            // Playback then starts from the final path, not the temp path.
                            tempFile.renameTo(realFile)
                            startPlayback(realFile.absolutePath)
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Hides the loader and plays the file. The completion listener starts the player again, so
         * the video loops until the page is paused.
         */
        private fun startPlayback(path: String) {
            lav_loading?.visibility = View.GONE
            vv_gallery?.run {
                setVideoPath(path)
                setOnPreparedListener { mp -> mp.start() }
                setOnCompletionListener { mp -> mp.start() }
                start()
            }
        }

        override fun downloadFailed(uri: String?, displayer: Context?, downloadInfo: Any?) {

        }

        override fun downloading(progress: Int, total: Int, downloadInfo: Any?) {

        }

        /**
         * ARG_PHOTO is the argument key that newInstance writes and onViewCreated reads.
         */
        companion object {
            private val ARG_PHOTO = "section_photo"

            fun newInstance(photo: Photo): PhotoFragment {
                val fragment = PhotoFragment()

                val bundle = Bundle()
                bundle.putSerializable(ARG_PHOTO, photo)
                fragment.arguments = bundle
                return fragment
            }
        }

        /**
         * Keeps whatever the reference holds at the time of the call; the reference itself is not
         * stored.
         */
        fun setPlayerClickListener(weakReference: WeakReference<PlayerClickListener>) {
            this.playerClickListener = weakReference.get()
        }

    }

    companion object {

        /**
         * INTENT_EXTRA_VIDEO is both the outer intent extra key and the key of the video list
         * inside that Bundle.
         */
        const val INTENT_EXTRA_VIDEO = "extra_video"
        const val INTENT_EXTRA_POSITION = "extra_position"
        const val INTENT_EXTRA_ALBUM_ID = "extra_album_id"

        /**
         * The result extra: deleted photo ids as comma-separated text with no trailing comma.
         */
        const val DELETED_PHOTO_IDS = "deleted_photo_ids"

        /**
         * The Bundle must hold an ArrayList of Photo under INTENT_EXTRA_VIDEO, an Int under
         * INTENT_EXTRA_POSITION and a Long under INTENT_EXTRA_ALBUM_ID. The caller gets the result
         * under request code 104.
         */
        fun start(activity: AlbumImageListActivity, bundle: Bundle) {
            val intent = Intent(activity, AlbumGalleryActivity::class.java)
            intent.putExtra(INTENT_EXTRA_VIDEO, bundle)
            activity.startActivityForResult(intent, 104)
        }
    }


}
