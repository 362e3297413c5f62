/*
 * Sends a community post into the couple chat as a message of type 50. It builds one chat order
 * with a new client id and the current user id, wraps it as the only item of a send list, and
 * starts the chat send-queue service with that list. The service does the actual sending; this
 * method returns once the start request is made.
 */
package com.talvotro.welove.life.newlife;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;

/**
 * “告诉 TA”：把刚发的社区帖子作为一条社区分享消息（聊天类型 50）发到情侣聊天里，
 * 交给聊天消息发送队列。
 */
public class ChatMessageSender {

    /** 聊天里社区帖子分享的消息类型 */
    private static final int FEED_TYPE_LIFE_SHARE = 50;

    private ChatMessageSender() {
    }

    /**
     * @param title      帖子标题
     * @param message    附带的话（帖子内容的开头）
     * @param lifeFeedId 社区帖子 id
     */
    public static void sendChatMessage(Context context, String title, String message, long lifeFeedId) {
        // A fresh client id for each call, so two shares of the same post become two separate
        // messages.
        String clientId = UniqueIdGenerator.getInstance().newId();
        PairOrder order = FeedItemGenerator.buildLifeFeed(0, UserSpaceData.getInstance().getCurUserId(), clientId,
                FEED_TYPE_LIFE_SHARE, 0, 0, 0, null, title, message, lifeFeedId,
                0, System.currentTimeMillis(), 0, 0);

        // Sized for exactly the one item it holds.
        ArrayList<ChatSendItem> sendItems = new ArrayList<>(1);
        ChatSendItem item = new ChatSendItem();
        item.setItemType(0);
        item.setItemData(order);
        sendItems.add(item);

        Intent intent = new Intent(context, ChatMessageSendQueueService.class);
        // This action string and the extra key below are what the service reads the send list
        // from.
        intent.setAction("com.talvotro.welove.chat.upload.service.send.chat");
        intent.putExtra("INTENT_EXTRA_KEY_CHAT_SEND_ITEMS", sendItems);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a background start must go through startForegroundService, and the
            // service then has to call startForeground within the system's time limit.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
