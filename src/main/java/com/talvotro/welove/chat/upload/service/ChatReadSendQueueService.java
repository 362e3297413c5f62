/*
 * Read receipt variant of the send queue service: it supplies its own log tag, foreground
 * notification id 3, distinct from the message service's 2, and a failure handler that only logs
 * the error code and item.
 */
package com.talvotro.welove.chat.upload.service;

import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * Sends read receipts (batches of client ids, see ChatReadSendTask) over the push connection. A
 * failed receipt resets those messages to unread, so a later receipt marks them again; no
 * notification is shown, the failure is only logged.
 */
public class ChatReadSendQueueService extends ChatSendQueueService {

    @Override
    protected String getLogTag() {
        return "ChatReadSendQueueService";
    }

    @Override
    protected int getNotificationId() {
        return 3;
    }

    @Override
    protected void onSendFailedUnattended(ChatSendItem item, int errorCode) {
        WeloveLog.w(getLogTag(), "read receipt send failed, errorCode: " + errorCode + ", item: " + item);
    }
}
