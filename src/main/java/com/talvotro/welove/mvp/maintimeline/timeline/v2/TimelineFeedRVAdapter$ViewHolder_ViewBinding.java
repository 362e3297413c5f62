/*
 * Fills the thirteen view fields shared by every timeline feed layout and clears them again; the
 * photo-grid and video bindings extend this class and call its constructor first. Each lookup goes
 * through Utils.findRequiredViewAsType, which finds the view by id in source, casts it to the
 * field type and throws when it is absent or of another type. Every feed layout must therefore
 * contain all thirteen ids. unbind may run only once, and subclass unbinds call it after nulling
 * their own fields.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class TimelineFeedRVAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. Null means the bindings were already cleared,
     * and that check is separate from any subclass binding's own target.
     */
    private TimelineFeedRVAdapter.ViewHolder target;

    public TimelineFeedRVAdapter$ViewHolder_ViewBinding(TimelineFeedRVAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvFeedUserName = Utils.findRequiredViewAsType(source, R.id.tv_feed_user_name, "field 'tvFeedUserName'", TextView.class);
        // The view under this id is cast to WeloveTextView, so each feed layout must use that
        // class for the feed text.
        target.tvFeedText = Utils.findRequiredViewAsType(source, R.id.tv_feed_text, "field 'tvFeedText'", WeloveTextView.class);
        target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'tvSendTime'", TextView.class);
        target.tvSendLocation = Utils.findRequiredViewAsType(source, R.id.tv_send_location, "field 'tvSendLocation'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        target.ivReply = Utils.findRequiredViewAsType(source, R.id.iv_reply, "field 'ivReply'", ImageView.class);
        target.rlFeedInfo = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_feed_info, "field 'rlFeedInfo'", RelativeLayout.class);
        target.rvFeedCommentList = Utils.findRequiredViewAsType(source, R.id.rv_feed_comment_list, "field 'rvFeedCommentList'", RecyclerView.class);
        target.tvYear = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_year, "field 'tvYear'", TextView.class);
        target.rlYear = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_year, "field 'rlYear'", RelativeLayout.class);
        target.tvTimeFlag = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_time_flag, "field 'tvTimeFlag'", TextView.class);
        target.rlItemHeader = Utils.findRequiredViewAsType(source, R.id.rl_item_header, "field 'rlItemHeader'", RelativeLayout.class);
        target.llFeedContent = Utils.findRequiredViewAsType(source, R.id.ll_feed_content, "field 'llFeedContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TimelineFeedRVAdapter.ViewHolder target = this.target;
        // The target is dropped before the fields are nulled, so a second call finds null here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFeedUserName = null;
        target.tvFeedText = null;
        target.tvSendTime = null;
        target.tvSendLocation = null;
        target.tvDelete = null;
        target.ivReply = null;
        target.rlFeedInfo = null;
        target.rvFeedCommentList = null;
        target.tvYear = null;
        target.rlYear = null;
        target.tvTimeFlag = null;
        target.rlItemHeader = null;
        target.llFeedContent = null;
    }
}
