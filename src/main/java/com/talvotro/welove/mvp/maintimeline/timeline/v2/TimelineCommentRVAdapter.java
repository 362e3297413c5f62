/*
 * Shows the comments under one timeline feed as a RecyclerView list, each row showing the author's
 * name in a gender-based colour followed by the comment text. The host sets the owning feed with
 * setFeed and the rows with setComments, which copies them into the adapter's own list. Taps are
 * routed by author: the current user's comments go to the CommentActionListener with the comment
 * id, and any other author's go to the feed's reply listener with the row position. A long press
 * copies the comment text to the clipboard.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.ArrayList;
import java.util.List;

public class TimelineCommentRVAdapter extends RecyclerView.Adapter {
    /**
     * Adapter-owned list, filled only by setComments and never reassigned, so it stays non-null.
     */
    private List<TimelineFeedListV5.FeedsBean.CommentsBean> comments = new ArrayList<>();
    private CommentActionListener commentClickListener;
    private TimelineFeedRVAdapter.OnReplyClickListener feedClickListener;
    /**
     * Feed these comments belong to; it is passed unchanged to both listeners and stays null until
     * setFeed is called.
     */
    private TimelineFeedListV5.FeedsBean feed;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommentViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCommentViewHolder(parent, viewType);
    }

    public interface CommentActionListener {
        public void onClick(View view, TimelineFeedListV5.FeedsBean feedsBean, long commentId);
    }

    public void setCommentClickListener(CommentActionListener listener) {
        this.commentClickListener = listener;
    }

    /**
     * Null or empty input returns early, so the rows already shown stay in place rather than being
     * cleared.
     */
    public void setComments(List<TimelineFeedListV5.FeedsBean.CommentsBean> comments) {
        if (comments == null || comments.size() <= 0) {
            return;
        }

        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_comment_user_name)
        WeloveTextView tvCommentUserName;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public CommentViewHolder inflateCommentViewHolder(ViewGroup parent, int layoutType) {
        View view = View.inflate(parent.getContext(), R.layout.item_timeline_comment, null);
        return new CommentViewHolder(view);
    }

    public void bindCommentViewHolder(CommentViewHolder holder, int position) {
        // Positions past the end of the list leave the holder showing whatever it was last bound
        // to.
        if (comments == null || comments.size() <= position) {
            return;
        }

        final TimelineFeedListV5.FeedsBean.CommentsBean comment = comments.get(position);
        String colorCode;
        UserSpaceData.SpaceUser spaceUser;
        // Only an exact id match picks the current user; every other author id is rendered with
        // the peer user's name and gender.
        if (comment.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId()) {
            spaceUser = UserSpaceData.getInstance().getCurUser();
        } else {
            spaceUser = UserSpaceData.getInstance().getPeerUser();
        }

        // Gender 0 selects the first colour, and every other value selects the second.
        if (spaceUser.getGender() == 0) {
            colorCode = "#E06479";
        } else {
            colorCode = "#5E9ADD";
        }

        String userName = spaceUser.getUserName();
        Spannable redSpannable = new SpannableString(userName);
        // The span covers only 0 to the name's length with exclusive bounds, so the spaces and
        // comment text appended afterwards keep the default colour.
        redSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCommentUserName.setText(redSpannable);
        holder.tvCommentUserName.append("   ");
        holder.tvCommentUserName.append(comment.getTextX(), 0, comment.getTextX().length());

        // position is captured at bind time, and that value is what the reply listener receives.
        holder.itemView.setOnClickListener((view) -> onCommentClicked(comment, position, view));
        holder.itemView.setOnLongClickListener((view) -> onCommentLongClicked(comment, view));
    }

    private void onCommentClicked(TimelineFeedListV5.FeedsBean.CommentsBean comment, int position, View view) {

        if (comment.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId()) {
            // Own comment: hand its id to the comment listener
            if (commentClickListener != null) {
                commentClickListener.onClick(view, feed, comment.getCommentId());
            }
        } else {
            if (feedClickListener != null) {
                feedClickListener.onClick(view, feed, position);
            }
        }
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    private static boolean onCommentLongClicked(TimelineFeedListV5.FeedsBean.CommentsBean comment, View view) {
        ClipboardManager cmb = (ClipboardManager) AppContextHolder.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("comment", comment.getTextX()));
        ResourceUtil.showMsg("评论已复制到剪切板");
        return true;
    }

    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setFeedClickListener(TimelineFeedRVAdapter.OnReplyClickListener feedClickListener) {
        this.feedClickListener = feedClickListener;
    }

    public void setFeed(TimelineFeedListV5.FeedsBean feed) {
        this.feed = feed;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }




}
