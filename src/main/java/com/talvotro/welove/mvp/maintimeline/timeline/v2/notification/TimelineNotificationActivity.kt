/*
 * Screen that lists comments newly added to timeline feeds. Each time it starts, it submits a
 * comment request, and the subscriber passes the result to handleResult. handleResult stamps each
 * comment with its feed id, picks a preview image URL for each new comment and appends those
 * comments to the adapter. It then hands the adapter the full feed list, so rows without a preview
 * can show feed text. The adapter must exist before a result arrives, and it does because
 * initViews runs in onCreate, which precedes onStart.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContextHolder
import com.talvotro.welove.push.badgenumber2.PushCache
import com.talvotro.welove.rxapi.timeline.TimelineFeedCommentResult
import com.talvotro.welove.rxapi.timeline.request.CommentNewReq
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.ScreenUtil

class TimelineNotificationActivity : ScreenLockBaseActivity() {

    private lateinit var adapter: NotificationCommentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_timeline_notification)

        ScreenUtil.changeStatusBarTextColor(this, false)
        initViews()
    }

    /**
     * Runs on every start, not only the first, so returning to the screen sends a new request.
     */
    override fun onStart() {
        super.onStart()
        loadComments()
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = NotificationCommentAdapter()
        findViewById<XRecyclerView>(R.id.rv_timeline_notification).layoutManager = layoutManager
        findViewById<XRecyclerView>(R.id.rv_timeline_notification).adapter = adapter

        findViewById<ImageView>(R.id.iv_notification_back).setOnClickListener { v -> finish() }
    }

    private fun loadComments() {
        // The request gets the application context from AppContextHolder, not this activity.
        val request = CommentNewReq(this.commentListener, AppContextHolder.getInstance().context)
        RequestExecutor.getInstance().submit(request)
    }

    private val commentListener: ApiSubscriber<TimelineFeedCommentResult> = object : ApiSubscriber<TimelineFeedCommentResult>() {

        override fun onNext(result: TimelineFeedCommentResult?) {
            handleResult(result)
        }

        // Errors go only to the base subscriber; the list keeps whatever it already shows.
        public override fun onError(e: Throwable) {
            super.onError(e)
        }
    }

    /**
     * A null result does nothing. Otherwise result.feeds must be non-null, and so must the
     * comments of each non-null feed, because !! throws on null.
     */
    private fun handleResult(result: TimelineFeedCommentResult?) {

        if (result != null) {
            // Records a message in PushCache with fixed arguments before any comment is processed.
            PushCache.getInstance().addMessage(1, 10002, null)
            for (feed in result.feeds!!) {
                if (feed != null) {
                    for (comment in feed.comments!!) {
                        if (comment != null) {
                            // Stamped on every comment, new or not; the adapter matches rows to
                            // feeds by this id.
                            comment.feedId = feed.feedId
                            // Only comments whose newAdd equals 1 become rows.
                            if (comment.newAdd == 1) {
                                // Photos take precedence. If photosV5 is non-null but empty, no
                                // preview is set and the video is never checked, so the row falls
                                // back to the feed text.
                                if (feed.photosV5 != null) {
                                    try {
                                        if (feed.photosV5 != null && feed.photosV5.size > 0) {
                                            val photo = feed.photosV5[0]
                                            comment.setPreviewUrl(photo.getMainUrl()[0])
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                } else if (feed.video != null) {
                                    val video = feed.video
                                    comment.previewUrl = video!!.frameUrl
                                }
                                adapter.addComment(comment)
                            }
                        }
                    }
                }
            }
            // Passed after the loop, so the feeds arrive after all comments; updateFeeds redraws
            // the list, and rows without a preview then get their feed text.
            adapter.updateFeeds(result.feeds)
        }
    }

    companion object {

        /**
         * 启动Activity
         */
        @JvmStatic
        fun launchActivity() {
            val context = AppContextHolder.getInstance().context
            val i = Intent(context, TimelineNotificationActivity::class.java)
            // Starting an activity from the application context needs NEW_TASK. CLEAR_TOP closes
            // activities above an existing instance of this screen in that task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            AppContextHolder.getInstance().context.startActivity(i)
        }
    }

}
