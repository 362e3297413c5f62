/*
 * Supplies the footer row of the chat record list. The layout is inflated once and carries no
 * per-item data, so every footer looks the same as when it was inflated.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Footer;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;

public class FooterProvider extends BaseProvider<Footer, FooterProvider.FooterViewHolder> {

    public FooterProvider(ChatActionListener chatBubbleActionListener) {
        super(chatBubbleActionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.ab_chat_record_footer_layout, parent, false);
        return new FooterViewHolder(v);
    }

    /**
     * No field of Footer is read, so position and item have no effect on the row.
     */
    @Override
    protected void onBindViewHolder(FooterViewHolder holder, Footer item, int position, FeedBasic feedBasic) {

    }

    static class FooterViewHolder extends ChatItemViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }
}
