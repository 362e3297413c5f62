/*
 * Sends read receipts by draining a list of message client ids in batches of at most 200 and
 * handing each batch to ChatReadSendQueueService through startService.
 */
package com.talvotro.welove.pair;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.service.ChatReadSendQueueService;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatReadSendTask implements Runnable {

    private Context context;
    private List<String> pendingIds;

    public ChatReadSendTask(Context context, List<String> readClientIds){
        this.context = context;
        this.pendingIds = readClientIds;
    }

    @Override
    public void run() {
        try {
            sendInBatches();
        } catch (Throwable e) {
            Log.e("ChatReadSendTask", "", e);
            RemoteLog.traceException("ChatReadSendTask: read send task exception for User: "+ UserSpaceData.getInstance().getCurUserId(), e, true);
        }
    }

    private void sendInBatches() {
        // Ids are removed from the caller's list as they are copied, so that list must be
        // modifiable and ends up empty. For example, 450 ids give batches of 200, 200 and 50, with
        // three service starts.
        while (pendingIds.size() > 0) {
            List<String> toSend = new ArrayList<>();
            Iterator<String> iterator = pendingIds.iterator();
            while (iterator.hasNext()) {
                toSend.add(iterator.next());
                iterator.remove();

                if (toSend.size() >= 200) {
                    break;
                }
            }

            // Each start carries one ChatSendItem of type 2 that holds the whole batch.
            final ArrayList<ChatSendItem> items  = new ArrayList<ChatSendItem>(1);
            ChatSendItem item = new ChatSendItem();
            item.setItemType(2);
            item.setReadClientIds(toSend);
            items.add(item);
            final Intent intent = new Intent(context, ChatReadSendQueueService.class);
            intent.setAction("com.talvotro.welove.chat.upload.service.send.chat");
            intent.putExtra("INTENT_EXTRA_KEY_CHAT_SEND_ITEMS", items);
            context.startService(intent);
        }
    }

}
