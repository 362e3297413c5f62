/*
 * Declares the paired contract for the timeline screen: a presenter that loads, pages and edits
 * feeds and comments, and a view that the presenter drives with feed lists, placeholder states and
 * comment results.
 */
package com.talvotro.welove.mvp.maintimeline.timeline

import androidx.fragment.app.FragmentActivity
import com.talvotro.welove.mvp.base.BaseView
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentResult
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5

interface TimelineContract {

    interface TimelinePresenter {
        fun loadFeeds()
        fun loadMoreFeeds()
        fun openHeadPhotos(clickType: Int, data: Any, index: Int)
        fun deleteFeed(feedId: Long)
        /**
         * Once a comment is sent, the view is told through onCommentSent below.
         */
        fun sendComment(feedId: Long, content:String)
        fun deleteComment(feed: TimelineFeedListV5.FeedsBean, commentId: Long)
    }

    interface TimelineView : BaseView<TimelinePresenter>{
        fun finishRefresh()
        fun showFeeds(feeds: MutableList<TimelineFeedListV5.FeedsBean>?)
        fun showPlaceholder(state: Int)
        fun removeComment(feed: TimelineFeedListV5.FeedsBean, commentId: Long)
        /**
         * The feed id comes back as a String, while sendComment takes it as a Long.
         */
        fun onCommentSent(result: TimelineCommentResult, feedId: String)
        fun showNoMore()
        fun getActivity(): FragmentActivity?
    }

}
