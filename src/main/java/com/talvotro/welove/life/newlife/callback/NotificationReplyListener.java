/*
 * Callbacks for notification reply messages, each given the message: a click, a long click that
 * also passes the position, and a separate action.
 */
package com.talvotro.welove.life.newlife.callback;

import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;

public interface NotificationReplyListener {
    void onMessageClick(LifeNotificationReplyResult.Messages message);

    void onMessageLongClick(LifeNotificationReplyResult.Messages message, int position);

    void onMessageAction(LifeNotificationReplyResult.Messages message);
}
