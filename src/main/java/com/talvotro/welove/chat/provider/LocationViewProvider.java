/*
 * Draws a shared location as a titled bubble whose outline follows the side of the chat it sits
 * on. Each bind reads the alignment from the FeedBasic wrapper to pick a left or right mask for
 * the MaskableRelativeLayout background, then sets the location's title.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.chat.widget.MaskableRelativeLayout;

public class LocationViewProvider extends BaseProvider<Location, LocationViewProvider.ViewHolder>  {


    public LocationViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_location, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Location item, int position, FeedBasic feedBasic) {

        // The mask is reapplied on every bind because a recycled holder may have been used for a
        // message on the other side.
        applyMask(holder.background, feedBasic.getAlign());

        holder.title.setText(item.title);

    }

    /**
     * Any alignment other than 0 gets the right-hand mask, so values such as 1 or -1 both draw as
     * right-side bubbles.
     */
    private void applyMask(MaskableRelativeLayout layout, int align) {
        // align 0 is the left side
        if (align == 0) {
            layout.setMask(R.drawable.background_chat_item_left);
        } else {
            layout.setMask(R.drawable.background_chat_item_right);
        }
    }

    static class ViewHolder extends ChatItemViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.background)
        MaskableRelativeLayout background;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
