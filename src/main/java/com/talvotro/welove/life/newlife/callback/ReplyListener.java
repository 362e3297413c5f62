/*
 * Called by NewLifeCommentAdapter when a reply row is tapped or long-pressed; a long press also
 * passes the position.
 */
package com.talvotro.welove.life.newlife.callback;

import com.talvotro.welove.rxapi.newLife.model.Replies;

public interface ReplyListener {

    void onItemClickListener(Replies reply);

    void onItemLongClickListener(Replies reply, int position);

}
