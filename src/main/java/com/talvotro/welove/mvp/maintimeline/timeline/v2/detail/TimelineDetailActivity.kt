/*
 * Shows one timeline feed on its own page, built entirely from the FeedsBean passed in the intent,
 * with no loading of its own. onCreate reads the feed and hands it to setupFeedView. setupFeedView
 * picks a video, photo or text item layout, binds the media into it, adjusts that layout for this
 * page, and then binds the author, send time and comments on the same view. Tapping the video
 * preview or the text opens TimelineGalleryActivity with a list holding just this feed.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.detail

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvotro.welove.R
import com.talvotro.welove.component.image.base.GlideImageLoader
import com.talvotro.welove.component.image.loader.ImageLoader
import com.talvotro.welove.mvp.maintimeline.timeline.v2.BottomSpaceDecoration
import com.talvotro.welove.mvp.maintimeline.timeline.v2.TimelineCommentRVAdapter
import com.talvotro.welove.mvp.maintimeline.timeline.v2.TimelineFeedRVAdapter
import com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery.TimelineGalleryActivity
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.DateUtil
import com.talvotro.welove.tools.DensityUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.ScreenUtil
import com.talvotro.welove.tools.TimeZoneUtil
import com.talvotro.welove.user.UserSpaceData
import com.talvotro.welove.views.text.WeloveTextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimelineDetailActivity : ScreenLockBaseActivity(){
    companion object {
        val KEY_EXTRA_FEED = "key_feed"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.changeStatusBarTextColor(this, false)
        setContentView(R.layout.activity_timeline_detail)
        // The cast is unchecked, so an intent without this extra, or with another type under
        // KEY_EXTRA_FEED, throws here before anything is shown.
        val feed = intent.getSerializableExtra(KEY_EXTRA_FEED) as TimelineFeedListV5.FeedsBean
        setupFeedView(feed)
    }

    /**
     * The checks run in order, so video wins: a feed with both video and photosV5 gets the video
     * layout, and only a feed with neither falls through to the text layout.
     */
    private fun setupFeedView(feed: TimelineFeedListV5.FeedsBean){
        var feedView: View
        if (feed.video != null) {
            feedView = View.inflate(this, R.layout.item_timeline_feed_video, null)
            // Each branch inflates a list item layout without a parent and hides its header row
            // before adding the bound view to fl_container.
            feedView.findViewById<View>(R.id.rl_item_header).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_container).addView(
                bindVideo(feedView, feed)
            )
        } else if (feed.photosV5 != null) {
            feedView = View.inflate(this, R.layout.item_timeline_feed_photo, null)
            feedView.findViewById<View>(R.id.rl_item_header).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_container).addView(
                bindPhotos(feedView, feed)
            )
        } else {
            feedView = View.inflate(this, R.layout.item_timeline_feed_text, null)
            feedView.findViewById<View>(R.id.rl_item_header).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_container).addView(
                bindText(feedView, feed)
            )
        }
        // Zeroes the item layout's left indent on the top row, then reassigns the params so the
        // change takes effect.
        val paramsRLFeedTop = feedView.findViewById<RelativeLayout>(R.id.rl_feed_top).layoutParams as RelativeLayout.LayoutParams
        paramsRLFeedTop.leftMargin = 0
        feedView.findViewById<RelativeLayout>(R.id.rl_feed_top).layoutParams = paramsRLFeedTop
        feedView.findViewById<LinearLayout>(R.id.ll_feed_content)
            .setBackgroundResource(R.color.white)
        // No reply action is offered on this page.
        feedView.findViewById<ImageView>(R.id.iv_reply).visibility = View.GONE
        // The location is written only when place exists and its name is non-empty; otherwise the
        // TextView keeps whatever the layout gives it.
        if (feed.place != null){
            if (!TextUtils.isEmpty(feed.place.placeName)) {
                feedView.findViewById<TextView>(R.id.tv_send_location).text =
                    feed.place.placeName
            }
        }
        findViewById<ImageView>(R.id.iv_notification_back).setOnClickListener {
            finish()
        }
        // These run after the media binding and fill in the shared parts of the same feedView.
        bindUser(feedView, feed)
        bindSendTime(feedView, feed)
        bindComments(feedView, feed)
    }

    /**
     * Parses feed.time as "yy-MM-dd HH:mm:ss" and picks a label from the age in milliseconds.
     * Under 60000 ms the label is "刚刚". Under 1800000 ms it is whole minutes by integer division,
     * so 125000 ms gives 2 and shows "2分钟前". Anything older is formatted by DateUtil in the server
     * time zone. A time in the future has a negative age and also shows "刚刚". On a ParseException
     * the stack trace is printed and the field is left as it was.
     */
    private fun bindSendTime(feedView: View, feed: TimelineFeedListV5.FeedsBean) {
        val simpleDateFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss",
            Locale.CHINA
        )
        try {
            val date = simpleDateFormat.parse(feed.time)
            val calendar = Calendar.getInstance()
            calendar.time = date
            val sendTimeString = if (System.currentTimeMillis() - date.time < 60000) {
                "刚刚"
            } else if (System.currentTimeMillis() - date.time < 1800000) { // 30 minutes
                "${(System.currentTimeMillis() - date.time) / 60000}分钟前"
            } else {
                DateUtil.formatTime(date, 2, TimeZoneUtil.getServerTimeZone())
            }
            feedView.findViewById<TextView>(R.id.tv_send_time).text = sendTimeString
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    /**
     * Visibility follows commentCount, not the size of feed.comments, so a count of 0 hides the
     * list even if comments are present.
     */
    private fun bindComments(feedView: View, feed: TimelineFeedListV5.FeedsBean) {
        if (feed.commentCount <= 0) {
            feedView.findViewById<RecyclerView>(R.id.rv_feed_comment_list).visibility = View.GONE
        } else {
            feedView.findViewById<RecyclerView>(R.id.rv_feed_comment_list).visibility = View.VISIBLE
            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            feedView.findViewById<RecyclerView>(R.id.rv_feed_comment_list).layoutManager = linearLayoutManager
            val timelineCommentRVAdapter = TimelineCommentRVAdapter()
            timelineCommentRVAdapter.setCommentClickListener(null)
            timelineCommentRVAdapter.setFeedClickListener(null)
            feedView.findViewById<RecyclerView>(R.id.rv_feed_comment_list).adapter = timelineCommentRVAdapter
            timelineCommentRVAdapter.setFeed(feed)
            timelineCommentRVAdapter.setComments(feed.comments)
        }
    }

    /**
     * Loads the video's frame image into the preview, using album_failed both while loading and on
     * error. A tap opens the gallery at feed.galleryPos with a one-element feed list and a zoom-in
     * transition.
     */
    private fun bindVideo(feedView: View, feed: TimelineFeedListV5.FeedsBean): View? {
        val singleFeedList: MutableList<TimelineFeedListV5.FeedsBean> = ArrayList()
        singleFeedList.add(feed)
        GlideImageLoader.getRequestManager()
            .load(feed.video.frameUrl)
            .placeholder(R.drawable.album_failed)
            .error(R.drawable.album_failed)
            .centerInside()
            .into(feedView.findViewById<ImageView>(R.id.iv_feed_preview))
        feedView.findViewById<ImageView>(R.id.iv_feed_preview)
            .setOnClickListener { view: View ->
                val bounds = Rect()
                // The visible bounds are collected into a list here.
                view.getGlobalVisibleRect(bounds)
                val list: MutableList<Rect> = ArrayList()
                list.add(bounds)
                val intent = Intent(this, TimelineGalleryActivity::class.java)
                intent.putExtra("curPosition", feed.galleryPos)
                intent.putExtra("key_extra_timeline_feeds", singleFeedList as java.io.Serializable)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.activity_transition_zoom_in,
                    R.anim.activity_transition_none
                )
            }
        return feedView
    }

    /**
     * Only touches the grid when photosV5 is non-null; setupFeedView only calls it in that case.
     */
    private fun bindPhotos(feedView: View, feed: TimelineFeedListV5.FeedsBean): View? {
        val photos = feed.photosV5
        if (photos != null) {
            val singleFeedList: MutableList<TimelineFeedListV5.FeedsBean> = ArrayList()
            singleFeedList.add(feed)
            // A single photo uses one column, and any other count uses three; for example, 4
            // photos fill two rows of 3 and 1.
            val layoutManager = GridLayoutManager(this, if (photos.size == 1) 1 else 3)
            val photoItemRVAdapter = TimelineFeedRVAdapter.TimelinePhotoItemRVAdapter(this as FragmentActivity)
            feedView.findViewById<RecyclerView>(R.id.rv_feed_photo).layoutManager = layoutManager
            feedView.findViewById<RecyclerView>(R.id.rv_feed_photo).adapter = photoItemRVAdapter
            feedView.findViewById<RecyclerView>(R.id.rv_feed_photo)
                .addItemDecoration(BottomSpaceDecoration(DensityUtil.dip2px(1f)))
            // The grid sits inside this page's layout, so its own nested scrolling is turned off.
            feedView.findViewById<RecyclerView>(R.id.rv_feed_photo).isNestedScrollingEnabled = false
            photoItemRVAdapter.setFeedPhotos(feed, singleFeedList)
        }
        return feedView
    }

    private fun bindText(feedView: View, feed: TimelineFeedListV5.FeedsBean): View? {
        val singleFeedList: MutableList<TimelineFeedListV5.FeedsBean> = ArrayList()
        singleFeedList.add(feed)
        // An empty or null text hides the view; it stays unclickable while GONE, even though the
        // listener below is still set.
        if (!TextUtils.isEmpty(feed.text)) {
            feedView.findViewById<WeloveTextView>(R.id.tv_feed_text).visibility = View.VISIBLE
            feedView.findViewById<WeloveTextView>(R.id.tv_feed_text).setText(feed.text)
        } else {
            feedView.findViewById<WeloveTextView>(R.id.tv_feed_text).visibility = View.GONE
        }
        feedView.findViewById<WeloveTextView>(R.id.tv_feed_text).setOnClickListener {
            // Unlike the video path, no curPosition extra is passed here.
            val intent = Intent(this, TimelineGalleryActivity::class.java)
            intent.putExtra("key_extra_timeline_feeds", singleFeedList as java.io.Serializable)
            startActivity(intent)
            overridePendingTransition(
                R.anim.activity_transition_zoom_in,
                R.anim.activity_transition_none
            )
        }
        return feedView
    }

    /**
     * The author is shown as the current user only when the ids match; every other feed is shown
     * with peerUser's name and avatar.
     */
    private fun bindUser(feedView: View, feed: TimelineFeedListV5.FeedsBean) {
        val userId = feed.userId
        if (userId == UserSpaceData.getInstance().curUser.userId) {
            val curUser = UserSpaceData.getInstance().curUser
            bindUserInfo(feedView, curUser)
        } else {
            val peerUser = UserSpaceData.getInstance().peerUser
            bindUserInfo(feedView, peerUser)
        }
        //隐藏删除按钮
        feedView.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
    }

    private fun bindUserInfo(feedView: View, spaceUser: UserSpaceData.SpaceUser) {
        feedView.findViewById<TextView>(R.id.tv_feed_user_name).setText(spaceUser.userName)
        // Gender 0 gets color_E06479 for the name, and every other value gets color_5E9ADD.
        val isWomen = spaceUser.gender == 0
        feedView.findViewById<TextView>(R.id.tv_feed_user_name).setTextColor(
            ResourceUtil.getColor(
                if (isWomen) R.color.color_E06479 else R.color.color_5E9ADD
            )
        )
        feedView.findViewById<ImageView>(R.id.iv_feed_avatar).visibility = View.VISIBLE
        // The avatar is loaded with a white placeholder and a 1 dp border.
        ImageLoader.getInstance()
            .load(spaceUser.headUrl)
            .placeholder(R.color.white)
            .borderWidth(DensityUtil.dip2px(1F))
            .into(feedView.findViewById<ImageView>(R.id.iv_feed_avatar))
    }
}
