/*
 * Shows an activity-status chat item as an icon with a caption. onBindViewHolder resolves the
 * item's subType into a ChatFace through the shared ChatFaceMapping instance. bindContent then
 * fills either the left or the right copy of the row, chosen by the feed's alignment, and hides
 * the other copy.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.model.view.ChatFace;
import com.talvotro.welove.tools.ChatFaceMapping;

public class DoingProvider extends BaseProvider<Doing, DoingProvider.DoingViewHolder> {

    public DoingProvider(ChatActionListener chatBubbleActionListener) {
        super(chatBubbleActionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.chat_item_doing, parent, false);
        return new DoingViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(DoingViewHolder holder, Doing item, int position, FeedBasic feedBasic) {
        // If the subType maps to no ChatFace, nothing is bound, and the recycled views keep
        // whatever they showed before.
        ChatFace chatFace = ChatFaceMapping.getInstance().getReportChatFace(item.subType);
        if (chatFace != null){
            bindContent(holder, chatFace.getDescStr(), chatFace.getImageResId(), feedBasic.getAlign());
        }
    }

    private void bindContent(DoingViewHolder holder, String content, int imageRes, int align){
        // Align 0 uses the left row and any other value uses the right row. Both visibilities are
        // set each time, so only one row shows, even on a holder last bound with the opposite
        // alignment.
        if (align == 0){
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
            holder.leftText.setText(content);
            holder.leftIcon.setImageResource(imageRes);
        } else {
            holder.rightContainer.setVisibility(View.VISIBLE);
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightText.setText(content);
            holder.rightIcon.setImageResource(imageRes);
        }
    }

    /**
     * Holds both mirrored rows, each with its own container, caption and icon, so switching sides
     * only toggles visibility.
     */
    static class DoingViewHolder extends ChatItemViewHolder {
        private LinearLayout leftContainer;
        private TextView leftText;
        private ImageView leftIcon;

        private LinearLayout rightContainer;
        private TextView rightText;
        private ImageView rightIcon;

        DoingViewHolder(View view) {
            super(view);
            leftContainer = (LinearLayout) view.findViewById(R.id.left_doing);
            leftText = (TextView) view.findViewById(R.id.left_text);
            leftIcon = (ImageView) view.findViewById(R.id.left_icon);

            rightContainer = (LinearLayout) view.findViewById(R.id.right_doing);
            rightText = (TextView) view.findViewById(R.id.right_text);
            rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        }
    }
}
