/*
 * Toggles a chat row's selection on tap, but only while the static BaseProvider.selectMode flag is
 * on and the feed type is one of the nine selectable ones. With the flag off, every tap is
 * ignored. The flipped flag is stored in the bound FeedBasic, the row is redrawn, and the new
 * state is reported to the listener, if one is set.
 */
package com.talvotro.welove.chat.feedmenu;

import android.view.View;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;

public class FeedSelectGuardClickListener implements View.OnClickListener {
    private BaseModel model;
    private FeedBasic feedBasic;
    private ChatActionListener listener;

    public FeedSelectGuardClickListener(BaseModel model, FeedBasic feedBasic, ChatActionListener listener) {
        this.model = model;
        this.feedBasic = feedBasic;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        int feedType = model.feedType;
        if (BaseProvider.selectMode && (
                feedType == 7 ||
                feedType == 6 ||
                feedType == 5 ||
                feedType == 8 ||
                feedType == 9 ||
                feedType == 18 ||
                feedType == 50 ||
                feedType == 51 ||
                feedType == 28)) {
            //选中
            boolean isItemSelected = !feedBasic.isChatSelected();
            feedBasic.setChatSelected(isItemSelected);

            if (listener != null) {

                // Both calls see the already flipped flag. For example, a selected row becomes
                // unselected and onSelectionChanged receives false.
                listener.refreshItem(feedBasic.getUserId(), feedBasic.getClientId());

                listener.onSelectionChanged(isItemSelected, feedBasic.getUserId(),
                        feedBasic.getClientId());
            }
        }
    }
}
