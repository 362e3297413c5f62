/*
 * Lists reply notifications in one layout and one view type. Each row shows the replier, the reply
 * text, the text being replied to and an optional tab name prefixed with '#'. onBindViewHolder
 * reads the message at the bound position, fills the holder and hides the floor name and floor
 * icon on every row. It then attaches three listeners that report to the
 * NotificationReplyListener: a reply-button click, a row click and a row long press with its
 * position. The message list is held by reference and replaced through setMessages, which redraws
 * all rows.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.life.newlife.callback.NotificationReplyListener;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.List;

public class NewLifeNotificationReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. getItemCount reads its size directly, so it must be non-null
     * before the RecyclerView asks for a count.
     */
    List<LifeNotificationReplyResult.Messages> messages;
    private FragmentActivity context;
    private NotificationReplyListener listener;
    public NewLifeNotificationReplyAdapter(FragmentActivity context,List<LifeNotificationReplyResult.Messages> messages, NotificationReplyListener listener) {
        this.context=context;
        this.messages=messages;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createReplyViewHolder(viewGroup);
    }

    private ReplyViewHolder createReplyViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false, so the RecyclerView does the attaching while the row still gets
        // layout params from the parent.
        return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.new_life_notification_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final LifeNotificationReplyResult.Messages message=messages.get(i);
        if(viewHolder instanceof ReplyViewHolder){
            ReplyViewHolder holder= (ReplyViewHolder) viewHolder;
            // Visibility is set in both branches because a recycled holder keeps the previous
            // row's state; a positive isNew shows the marker.
            if(message.getIsNew()>0) {
                holder.newIcon.setVisibility(View.VISIBLE);
            }else{
                holder.newIcon.setVisibility(View.GONE);
            }
            // The floor name and floor icon are hidden unconditionally on each bind, so no row of
            // this adapter ever shows them.
            holder.commentFloorName.setVisibility(View.GONE);
            holder.abGroupFloorIcon.setVisibility(View.GONE);
            holder.displayTime.setText(DateUtil.formatENTime(message.getTime(), TimeZoneUtil.getClientTimeZone()));
            holder.username.setText(message.getUserName());
            // A sex value of 0 gives the female icon; any other value gives the male one.
            if (message.getSex() == 0) {
                holder.abGroupGenderIcon.setImageResource(R.drawable.ab_life_talent_item_female);
            } else {
                holder.abGroupGenderIcon.setImageResource(R.drawable.ab_life_talent_item_male);
            }
            ImageLoader.getInstance().load(message.getImg())
                    .gender(message.getSex()).placeholder(R.color.background_primary)
                    .into(holder.avatar);
            // The reply's own text goes in commentContent, while getRefText below fills the quoted
            // original, so each row shows both sides of the exchange.
            holder.commentContent.setText(message.getReplyText());
            // Without a tab the category text is cleared rather than left alone, since a recycled
            // row may still hold the previous message's label. A tab named "Food" shows as
            // "#Food".
            if(message.getTab()!=null) {
                holder.categoryName.setText("#"+message.getTab().getName());
            }else{
                holder.categoryName.setText("");
            }
            holder.originCommentContent.setText(message.getRefText());
            // The reply button and the row body report separately: the button calls onMessageClick
            // and the row calls onMessageAction, both with the message captured at bind time.
            holder.replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMessageClick(message);
                }
            });
            holder.llReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMessageAction(message);
                }
            });
            // Returns true, so the long press is consumed and no click follows. The position
            // passed on is the one from bind time.
            holder.llReply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onMessageLongClick(message,i);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Swaps the list reference and redraws every row; no per-item change is signalled.
     */
    public void setMessages(List<LifeNotificationReplyResult.Messages> messages) {
        this.messages=messages;
        notifyDataSetChanged();
    }

    /**
     * Fields are package-visible because the binding class in this package assigns them directly.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        ImageView avatar;

        @BindView(R.id.ab_group_gender_icon)
        ImageView abGroupGenderIcon;

        @BindView(R.id.username)
        WeloveTextView username;

        @BindView(R.id.ab_group_floor_icon)
        ImageView abGroupFloorIcon;

        @BindView(R.id.ll_name)
        LinearLayout llName;

        @BindView(R.id.comment_floor_name)
        TextView commentFloorName;

        @BindView(R.id.display_time)
        TextView displayTime;

        @BindView(R.id.avatar_name_time)
        RelativeLayout avatarNameTime;

        @BindView(R.id.comment_content)
        WeloveTextView commentContent;

        @BindView(R.id.origin_comment_content)
        WeloveTextView originCommentContent;

        @BindView(R.id.origin_comment_layout)
        LinearLayout originCommentLayout;

        @BindView(R.id.category_name)
        TextView categoryName;

        @BindView(R.id.reply_btn)
        RelativeLayout replyBtn;

        @BindView(R.id.ll_reply)
        LinearLayout llReply;

        @BindView(R.id.new_icon)
        ImageView newIcon;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
