/*
 * Shows reply notification messages in a RecyclerView, one row per message, all rows sharing one
 * layout and one view type. onCreateViewHolder inflates the row, and the holder binds its views by
 * id. onBindViewHolder fills the avatar, name, gender icon, formatted time, text and new marker
 * from the message at that position. It also wires a click and a long click on the row body to the
 * listener given at construction. The message list is shared with the caller by reference;
 * setMessages swaps it and redraws every row.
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

public class NewLifeNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible and held by reference, so changes the caller makes to this list reach the
     * screen only after a notify call such as the one in setMessages.
     */
    List<LifeNotificationReplyResult.Messages> messages;
    private FragmentActivity context;
    private NotificationReplyListener listener;

    public NewLifeNotificationAdapter(FragmentActivity context, List<LifeNotificationReplyResult.Messages> messages, NotificationReplyListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createReplyViewHolder(viewGroup);
    }

    private ReplyViewHolder createReplyViewHolder(ViewGroup viewGroup) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView itself.
        return new ReplyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.new_life_system_news_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final LifeNotificationReplyResult.Messages message = messages.get(i);
        if (viewHolder instanceof ReplyViewHolder) {
            ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
            // Any positive isNew value shows the marker, and zero or a negative value hides it.
            // Both branches set visibility because a recycled holder keeps the previous message's
            // state.
            if (message.getIsNew() > 0) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }
            holder.username.setText(message.getUserName());
            holder.displayTime.setText(DateUtil.formatENTime(message.getTime(), TimeZoneUtil.getClientTimeZone()));
            // A sex value of 0 picks the female icon; every other value gets the male icon.
            if (message.getSex() == 0) {
                holder.abGroupGenderIcon.setImageResource(R.drawable.ab_life_talent_item_female);
            } else {
                holder.abGroupGenderIcon.setImageResource(R.drawable.ab_life_talent_item_male);
            }
            // The sex value is also handed to the image loader along with a background-colour
            // placeholder, which fills the avatar until the image arrives.
            ImageLoader.getInstance().load(message.getImg())
                    .gender(message.getSex()).placeholder(R.color.background_primary)
                    .into(holder.avatar);
            holder.content.setText(message.getText());
            // Listeners are replaced on every bind, so a recycled row calls back with its current
            // message. The position i captured here is the bind-time one and is not refreshed if
            // items move without a rebind.
            holder.llLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onMessageLongClick(message, i);
                    // Returning true consumes the long press, so the view does not also handle it
                    // as a click.
                    return true;
                }
            });
            holder.llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMessageAction(message);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public int getItemViewType(int position) {
        // One view type, 0, for every row. Since onCreateViewHolder only ever builds a
        // ReplyViewHolder, the instanceof check in onBindViewHolder always passes.
        return 0;
    }

    /**
     * Replaces the list reference rather than copying into it, then redraws all rows because no
     * item-level change is computed.
     */
    public void setMessages(List<LifeNotificationReplyResult.Messages> messages) {
        this.messages = messages;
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
        TextView username;

        @BindView(R.id.ll_name)
        LinearLayout llName;

        @BindView(R.id.display_time)
        TextView displayTime;

        @BindView(R.id.avatar_name_time)
        RelativeLayout avatarNameTime;

        @BindView(R.id.content)
        WeloveTextView content;

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.ll_layout)
        LinearLayout llLayout;

        @BindView(R.id.new_icon)
        ImageView newIcon;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            // Binding once per holder here resolves all annotated fields before onBindViewHolder
            // first touches them.
            ButterKnife.bind(this, itemView);
        }
    }
}
