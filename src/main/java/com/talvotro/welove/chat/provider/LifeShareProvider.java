/*
 * Displays a life-share chat card with a title, a subtitle and a thumbnail image. Each bind sets
 * the two texts from the item. It then passes the thumbnail URL to the project's ImageLoader,
 * built from the thumbnail view's own context and directed into that same view.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.views.text.WeloveTextView;

public class LifeShareProvider extends BaseProvider<LifeShare, LifeShareProvider.LifeShareViewHolder> {

    public LifeShareProvider(ChatActionListener chatBubbleActionListener) {
        super(chatBubbleActionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.chat_item_life_share, parent, false);
        return new LifeShareViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(LifeShareViewHolder holder, LifeShare item, int position, FeedBasic feedBasic) {
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);

        // The same placeholder colour is passed for the placeholder and for the error case, so a
        // failed image shows that colour too. centerCrop is requested so the image is cropped to
        // fill the thumbnail's bounds.
        ImageLoader.with(holder.thumbnail.getContext())
                .load(item.thumbnailUrl)
                .placeholder(R.color.imageloader_thumbnail_placeholder)
                .error(R.color.imageloader_thumbnail_placeholder)
                .centerCrop()
                .into(holder.thumbnail);

    }

    /**
     * Views are found once when the holder is created and are reused across binds.
     */
    static class LifeShareViewHolder extends ChatItemViewHolder {

        private WeloveTextView title;
        private WeloveTextView subtitle;
        private ImageView thumbnail;

        LifeShareViewHolder(View view) {
            super(view);
            title = (WeloveTextView) view.findViewById(R.id.title);
            subtitle = (WeloveTextView) view.findViewById(R.id.subtitle);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }
}
