/*
 * Shows a single emoticon image for an Emoticon chat item. The image view is bound once in the
 * view holder, and each bind looks up the face for the item's subType in the shared
 * ChatFaceMapping and shows that face's animation resource.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.model.view.ChatFace;
import com.talvotro.welove.tools.ChatFaceMapping;

/**
 * {@link BaseProvider} for {@link Emoticon}
 */

public class EmoticonViewProvider extends BaseProvider<Emoticon, EmoticonViewProvider.ViewHolder>{

    public EmoticonViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the row is only inflated here and attaching it is left to the
        // parent list.
        View root = inflater.inflate(R.layout.chat_item_emoticon, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Emoticon item, int position, FeedBasic feedBasic) {
        ChatFace face = ChatFaceMapping.getInstance().getSweetChatFace(item.subType);
        // With no face for this subType the image view keeps whatever it showed before, which on a
        // recycled row is the previous item's emoticon.
        if (face != null) {
            holder.emoticon.setImageResource(face.getAnimResId());
        }
    }

    class ViewHolder extends ChatItemViewHolder {

        @BindView(R.id.emoticon)
        ImageView emoticon;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
