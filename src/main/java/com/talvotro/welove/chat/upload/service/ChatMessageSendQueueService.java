/*
 * Chat message variant of the send queue service: the base class does queueing, restoring,
 * reporting and stopping, and this class supplies its log tag, foreground notification id 2, and
 * the reaction to a failed send that no bound listener received.
 */
package com.talvotro.welove.chat.upload.service;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Sends chat messages (text, emoticons, audio, and media items whose upload finished) over the
 * push connection. A failure that no screen receives is shown as a notification that opens the
 * chat.
 */
public class ChatMessageSendQueueService extends ChatSendQueueService {

    @Override
    protected String getLogTag() {
        return "ChatMessageSendQueueService";
    }

    @Override
    protected int getNotificationId() {
        return 2;
    }

    /**
     * Runs in addition to the base class storing the failure for takeSendResults, so the user is
     * notified now and the result can still be fetched later.
     */
    @Override
    protected void onSendFailedUnattended(ChatSendItem item, int errorCode) {
        NotificationParams notificationParams = new NotificationParams();
        // Type, badge 1, target activity and fragment, tab index -1 and sound are handed to
        // NotificationHelper as they stand; title, content and ticker all use the same string.
        notificationParams.setType(102);
        notificationParams.setTitle(ResourceUtil.getStr(R.string.chat_msg_send_failed));
        notificationParams.setContent(ResourceUtil.getStr(R.string.chat_msg_send_failed));
        notificationParams.setTicker(ResourceUtil.getStr(R.string.chat_msg_send_failed));
        notificationParams.setBadgeNumber(1);
        notificationParams.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");
        notificationParams.setTargetFragment("com.talvotro.welove.mvp.mainchat.ChatActivity");
        notificationParams.setTargetTabIndex(-1);
        notificationParams.setSoundEnabled(true);
        NotificationHelper.sendNotification(getApplicationContext(), notificationParams);
    }
}
