/*
 * Renders items of the Unknown model type with a fixed layout. Binding reads nothing from the
 * item, so every such item looks the same as when its view was inflated.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;

public class UnknownProvider extends BaseProvider<Unknown, UnknownProvider.UnknownViewHolder> {

    public UnknownProvider(ChatActionListener chatBubbleActionListener) {
        super(chatBubbleActionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.chat_item_unknown, parent, false);
        return new UnknownViewHolder(v);
    }

    /**
     * No field of Unknown is read, so position and item have no effect on the row.
     */
    @Override
    protected void onBindViewHolder(UnknownViewHolder holder, Unknown item, int position, FeedBasic feedBasic) {

    }

    static class UnknownViewHolder extends ChatItemViewHolder {
        UnknownViewHolder(View view) {
            super(view);
        }
    }
}
