/*
 * Supplies the header row of the chat record list. Its layout is inflated once and no per-item
 * data is applied, so every header looks the same as when it was inflated.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Header;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;

public class HeaderProvider extends BaseProvider<Header, HeaderProvider.HeaderViewHolder> {

    public HeaderProvider(ChatActionListener chatBubbleActionListener) {
        super(chatBubbleActionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.chat_item_record_header, parent, false);
        return new HeaderViewHolder(v);
    }

    /**
     * No field of Header is read, so position and item have no effect on the row.
     */
    @Override
    protected void onBindViewHolder(HeaderViewHolder holder, Header item, int position, FeedBasic feedBasic) {

    }

    static class HeaderViewHolder extends ChatItemViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

}
