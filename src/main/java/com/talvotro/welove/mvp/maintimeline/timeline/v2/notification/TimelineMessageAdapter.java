/*
 * Lists the comment messages held by TimelineMessageActivity. Each row shows the peer user's name,
 * colour and avatar, the time and text of the comment, and the text and optional photo it replies
 * to. Messages arrive through setMessages, which replaces the list and redraws every row. Pressing
 * a row's reply label sends that message's feed id to the ReplyListener, which the activity uses
 * to choose the target of its next comment.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentMsgListResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.Date;
import java.util.List;

public class TimelineMessageAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until setMessages runs. getItemCount reports 0 until then.
     */
    private List<TimelineCommentMsgListResult.Msgs> messages;
    private Activity activity;
    private ReplyListener replyListener;

    TimelineMessageAdapter(Activity activity, ReplyListener replyListener) {
        this.activity = activity;
        this.replyListener = replyListener;
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.timeline_msg_item_layout, viewGroup, false));
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            // Every row shows the same peer user in the header, whatever the message contains.
            TimelineCommentMsgListResult.Msgs message = messages.get(position);
            ViewHolder viewholder = (ViewHolder) viewHolder;
            UserSpaceData.SpaceUser spaceUser = UserSpaceData.getInstance().getPeerUser();
            viewholder.tvName.setText(spaceUser.getUserName());
            viewholder.tvName.setTextColor(
                    ResourceUtil.getColor(spaceUser.getGender() == 1 ? R.color.edit_title_blue : R.color.color_f74869));
            ImageLoader.getInstance().load(spaceUser.getHeadUrl()).placeholder(R.drawable.ic_avatar_default_boy_oval)
                .error(R.drawable.ic_avatar_default_boy_oval).setBorder(0.0F, R.color.white).into(viewholder.ivAvatar);
            viewholder.tvTime
                    .setText(DateUtil.formatCHTime(new Date(message.getTime()), TimeZoneUtil.getClientTimeZone()));
            viewholder.tvCommentContent.setText(message.getContent());
            viewholder.tvFeedContent.setText(message.getReplyText());
            // Visibility is set in both branches because row views are reused; a row without a
            // photo must hide an image left from a previous row.
            if (message.getReplyPhoto() != null && !TextUtils.isEmpty(message.getReplyPhoto())) {
                viewholder.ivFeedContent.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(message.getReplyPhoto()).into(viewholder.ivFeedContent);
            } else {
                viewholder.ivFeedContent.setVisibility(View.GONE);
            }
            // The label text is chosen by the same gender test as the name colour.
            viewholder.tvReplyClick.setText(spaceUser.getGender() == 1? "回复他": "回复她");
            // The listener is set again on every bind, so a reused row reports its current message
            // and not an earlier one.
            viewholder.tvReplyClick.setOnClickListener(view -> onReplyClick(message, view));
        }
    }

    private void onReplyClick(TimelineCommentMsgListResult.Msgs message, View view) {
        replyListener.replyTo(message.getFeedId());
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void setMessages(List<TimelineCommentMsgListResult.Msgs> messages) {
        this.messages = messages;
        // Stores the given list as it is and redraws all rows.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_reply_click)
        TextView tvReplyClick;
        @BindView(R.id.rl_header)
        RelativeLayout rlHeader;
        @BindView(R.id.tv_comment_content)
        WeloveTextView tvCommentContent;
        @BindView(R.id.iv_feed_content)
        ImageView ivFeedContent;
        @BindView(R.id.tv_feed_content)
        WeloveTextView tvFeedContent;
        @BindView(R.id.cv_feed_content)
        CardView cvFeedContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated fields from the item view once per holder, so later binds reuse
            // the lookups.
            ButterKnife.bind(this, itemView);
        }
    }
}
