/*
 * Renders a game invitation in the chat. The layout's title, subtitle and thumbnail views are
 * bound once in the holder; each bind then copies the InviteGame's two strings into the text views
 * and asks the shared ImageLoader to fetch the thumbnail URL into the image view.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.InviteGame;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.views.text.WeloveTextView;

public class InviteGameViewProvider extends BaseProvider<InviteGame, InviteGameViewProvider.ViewHolder> {
    public InviteGameViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_invite_game, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, InviteGame inviteGame, int position, FeedBasic feedBasic) {
        holder.title.setText(inviteGame.title);
        holder.subtitle.setText(inviteGame.subtitle);
        // The thumbnail is requested on every bind with the loader's default placeholder; nothing
        // here caches or compares the URL.
        ImageLoader.getInstance()
                .load(inviteGame.thumbnailUrl)
                .defaultPlaceholder()
                .into(holder.thumbnail);
    }

    static class ViewHolder extends ChatItemViewHolder {
        @BindView(R.id.thumbnail)
        ImageView thumbnail;
        @BindView(R.id.title)
        WeloveTextView title;
        @BindView(R.id.subtitle)
        WeloveTextView subtitle;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; this must run before onBindViewHolder
            // touches title, subtitle or thumbnail.
            ButterKnife.bind(this, itemView);
        }
    }
}
