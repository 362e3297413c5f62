/*
 * Displays a group-share chat card. The holder finds a title, a subtitle and a thumbnail in the
 * inflated layout. Each bind copies the item's title and subtitle into the two text views.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.views.text.WeloveTextView;

public class GroupShareProvider extends BaseProvider<GroupShare, GroupShareProvider.GroupShareViewHolder> {

    public GroupShareProvider(ChatActionListener chatBubbleActionListener) {
        super(chatBubbleActionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.chat_item_group_share, parent, false);
        return new GroupShareViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(GroupShareViewHolder holder, GroupShare item, int position, FeedBasic feedBasic) {
        // Both texts are set on every bind, so a recycled card shows the current item's strings
        // rather than a previous item's.
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
    }

    /**
     * Views are looked up once when the holder is created, not on every bind.
     */
    static class GroupShareViewHolder extends ChatItemViewHolder {
        private WeloveTextView title;
        private WeloveTextView subtitle;
        private ImageView thumbnail;

        GroupShareViewHolder(View view) {
            super(view);
            title = (WeloveTextView) view.findViewById(R.id.title);
            subtitle = (WeloveTextView) view.findViewById(R.id.subtitle);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }
}
