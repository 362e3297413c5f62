/*
 * Toggles a chat row's selection on tap for nine selectable feed types (5, 6, 7, 8, 9, 18, 28, 50
 * and 51), without checking whether select mode is on. Other types, such as 27, ignore the tap.
 * The flipped flag is stored in the bound FeedBasic and then reported to the listener, if one is
 * set.
 */
package com.talvotro.welove.chat.feedmenu;

import android.view.View;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;

public class FeedSelectClickListener implements View.OnClickListener {
    private BaseModel model;
    private FeedBasic feedBasic;
    private ChatActionListener listener;

    public FeedSelectClickListener(BaseModel model, FeedBasic feedBasic, ChatActionListener listener) {
        this.model = model;
        this.feedBasic = feedBasic;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        int feedType = model.feedType;
        if (feedType == 7 ||
                feedType == 6 ||
                feedType == 5 ||
                feedType == 8 ||
                feedType == 9 ||
                feedType == 18 ||
                feedType == 50 ||
                feedType == 51 ||
                feedType == 28) {
            //选中
            boolean isItemSelected = !feedBasic.isChatSelected();
            // The new value is stored before any callback, so a listener reading the FeedBasic
            // already sees it. For example, an unselected row becomes selected and
            // onSelectionChanged receives true.
            feedBasic.setChatSelected(isItemSelected);

            if (listener != null) {

                // refreshItem is called before onSelectionChanged, and both receive the
                // already-flipped state.
                listener.refreshItem(feedBasic.getUserId(), feedBasic.getClientId());

                listener.onSelectionChanged(isItemSelected, feedBasic.getUserId(),
                        feedBasic.getClientId());
            }
        }
    }
}
