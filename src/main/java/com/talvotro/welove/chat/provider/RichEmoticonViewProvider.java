/*
 * Binds custom or rich emoticon messages. The holder's image view is registered with the
 * ChatActionListener under the feed's client id, and a CustomEmotionUpLoad built around that view
 * is run with the emoticon's type. Two tags on the row carry state between binds: the last client
 * id, used to unregister the old entry, and the last subType, used to skip rerunning the upload
 * when the same kind of item is rebound.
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
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.emotion.CustomEmotionUpLoad;

public class RichEmoticonViewProvider extends BaseProvider<RichEmoticon,
        RichEmoticonViewProvider.ViewHolder> {


    public RichEmoticonViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_rich_emoticon, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final RichEmoticon richEmoticon, int position,
                                    final FeedBasic feedBasic) {

        // the recycled view may still be tied to another feed
        final Object cid = holder.itemView.getTag(R.id.chat_emotion_provider_subtype);
        // A row recycled from another feed drops that feed's image view entry before registering
        // its own, so the old id stops pointing at this view.
        if (cid != null) {
            String oldCid = (String) cid;
            if (!oldCid.equals(feedBasic.getClientId())) {
                if (actionListener != null) {
                    actionListener.removeImageView(oldCid);
                }
            }
        }
        if (actionListener != null) {
            actionListener.putImageView(feedBasic.getClientId(), holder.emoticon);
        }
        final CustomEmotionUpLoad upLoad = new CustomEmotionUpLoad(holder.emoticon);

        Object oldType = holder.itemView.getTag(R.id.chat_emotion_subtype);
        // On the first bind of a row, or when the subType differs from the one it last showed, the
        // upload starts; rebinding the same subType leaves the view as it is.
        if (oldType == null || feedBasic.getSubType() != (Integer) oldType) {
            upLoad.upLoad(richEmoticon.type);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // In select mode a tap toggles the item's selection and asks the listener to
                // redraw that item; the upload still runs afterwards in either mode.
                if (BaseProvider.selectMode) {
                    feedBasic.setChatSelected(!feedBasic.isChatSelected());
                    if (actionListener != null) {
                        actionListener.refreshItem(feedBasic.getUserId(), feedBasic.getClientId());
                    }
                }

                upLoad.upLoad(richEmoticon.type);
            }
        });

        // bind subType and feedBasic subType
        holder.itemView.setTag(R.id.chat_emotion_subtype, feedBasic.getSubType());
        // bind subType and cid
        holder.itemView.setTag(R.id.chat_emotion_provider_subtype, feedBasic.getClientId());
    }

    public static class ViewHolder extends ChatItemViewHolder {

        @BindView(R.id.emoticon)
        ImageView emoticon;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
