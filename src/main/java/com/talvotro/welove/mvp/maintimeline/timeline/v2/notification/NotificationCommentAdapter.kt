/*
 * Shows one row per received comment in a RecyclerView and keeps the list of feeds alongside it,
 * so a row can name the feed it belongs to. Comments are appended one at a time through
 * addComment, and updateFeeds replaces the feed list; each call redraws the whole list. Binding
 * shows the comment's time, text and preview image. When a comment has no preview, the row shows
 * the matching feed's text instead. The name and avatar on every row come from the partner user.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvotro.welove.R
import com.talvotro.welove.component.image.loader.ImageLoader
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5
import com.talvotro.welove.user.UserSpaceData
import com.talvotro.welove.views.text.WeloveTextView

class NotificationCommentAdapter : RecyclerView.Adapter<NotificationCommentAdapter.CommentViewHolder>() {

    /**
     * Source of the rows: the item count and each position index into this list, in the order
     * comments were added.
     */
    private val comments: ArrayList<TimelineFeedListV5.FeedsBean.CommentsBean> = ArrayList()
    /**
     * Used only for lookup by feedId, so its order does not matter and it may hold feeds that have
     * no comments.
     */
    private val feeds: ArrayList<TimelineFeedListV5.FeedsBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_notification, parent, false)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CommentViewHolder, position: Int) {
        viewHolder.bind(position, comments[position], feeds)
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    /**
     * The id equals the position, e.g. the third row has id 2, so ids shift whenever rows move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A null list is ignored and the previous feeds stay; any non-null list, even an empty one,
     * replaces them.
     */
    fun updateFeeds(feeds: List<TimelineFeedListV5.FeedsBean>?) {
        if (feeds!=null) {
            this.feeds.clear()
            this.feeds.addAll(feeds)
            notifyDataSetChanged()
        }
    }

    /**
     * No duplicate check, so adding the same comment twice shows two rows.
     */
    fun addComment(commentsBean: TimelineFeedListV5.FeedsBean.CommentsBean) {
        comments.add(commentsBean)
        notifyDataSetChanged()
    }


    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * i is not read; the row content comes from comment, and from feedList only when the
         * comment has no preview.
         */
        fun bind(i: Int, comment: TimelineFeedListV5.FeedsBean.CommentsBean, feedList: ArrayList<TimelineFeedListV5.FeedsBean>) {
            itemView.findViewById<TextView>(R.id.tv_comment_time).text = comment.timeX
            itemView.findViewById<WeloveTextView>(R.id.tv_comment_content).text = comment.textX
            // The same name appears on every row, because it comes from the peer user and not from
            // the comment.
            val userDataItem = UserSpaceData.getInstance().peerUser
            itemView.findViewById<TextView>(R.id.tv_user_name).text = userDataItem.userName

            // A null or empty preview URL switches the row to the feed text; otherwise the
            // thumbnail replaces it. Both visibilities are set every time because a recycled
            // holder keeps the previous row's state.
            if (!TextUtils.isEmpty(comment.previewUrl)) {
                itemView.findViewById<ImageView>(R.id.iv_feed_preview).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_commented_feed).visibility = View.GONE
                ImageLoader
                        .with(itemView.context)
                        .url(comment.previewUrl)
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder)
                        .radius(1)
                        .into(itemView.findViewById<ImageView>(R.id.iv_feed_preview))
            } else {
                itemView.findViewById<ImageView>(R.id.iv_feed_preview).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_commented_feed).visibility = View.VISIBLE
                // the commented feed is the one whose id the comment carries
                itemView.findViewById<TextView>(R.id.tv_commented_feed).text = feedList.firstOrNull { it.feedId == comment.feedId }?.text
            }

            // The avatar is loaded through the partner builder with no border, so every row shows
            // the same partner image.
            ImageLoader.builder().forPartner()
                    .setBorderWidth(0)
                    .setBorderColor(R.color.transparent)
                    .into(itemView.findViewById<ImageView>(R.id.iv_avatar))
        }
    }
}
