/*
 * Callback that receives the BaseItem of a tapped history row.
 */
package com.talvotro.welove.mvp.mainchat.history;

import com.talvotro.welove.chat.model.base.BaseItem;

public interface HistoryItemClickListener {

    void onItemClick(BaseItem item);
}
