package com.talvotro.welove.chat.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvotro.welove.chat.upload.dao.ChatLoadListener;
import com.talvotro.welove.chat.upload.dao.ChatSendTask;
import com.talvotro.welove.chat.upload.dao.ChatSendTaskListener;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.sendqueue.PushChatSendQueue;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service around one {@link PushChatSendQueue}: it restores the unsent tasks stored in
 * the database, queues new items and resends, and reports each result to the bound listener, or,
 * with no listener bound, keeps it for {@link #takeSendResults()}. Tasks are created in the database
 * first, so the service stops itself only when a task finishes (or nothing was restored) and the
 * queue is then empty. Subclasses choose the log tag and whether a failure without listener is notified.
 */
public abstract class ChatSendQueueService extends Service {

    public static final String ACTION_LOAD_TASK = "com.talvotro.welove.chat.upload.service.load.task";
    public static final String ACTION_SEND_CHAT = "com.talvotro.welove.chat.upload.service.send.chat";
    public static final String ACTION_RESEND_CHAT = "com.talvotro.welove.chat.upload.service.resend.chat";

    public static final String INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE = "INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE";
    public static final String INTENT_EXTRA_KEY_CHAT_SEND_ITEMS = "INTENT_EXTRA_KEY_CHAT_SEND_ITEMS";
    public static final String INTENT_EXTRA_KEY_CHAT_RESEND_CID = "INTENT_EXTRA_KEY_CHAT_RESEND_CID";

    // callback types of ChatSendResult, in the order of ChatSendTaskListener
    public static final int CALLBACK_CREATED = 0;
    public static final int CALLBACK_UPDATED = 1;
    public static final int CALLBACK_CREATE_FAILED = 2;
    public static final int CALLBACK_SENT_SUCCESS = 3;
    public static final int CALLBACK_SENT_FAILED = 4;

    /**
     * Results gathered while no listener is set, shared by the message and read queues.
     */
    private static List<ChatSendResult> sendResults;

    /**
     * Returns the gathered results and clears them, so each result is delivered once. Null when
     * nothing was gathered.
     */
    public static synchronized List<ChatSendResult> takeSendResults() {
        List<ChatSendResult> results = sendResults;
        sendResults = null;
        return results;
    }

    private static synchronized void addSendResult(ChatSendResult result) {
        if (sendResults == null) {
            sendResults = new ArrayList<>();
        }
        sendResults.add(result);
    }

    private PushChatSendQueue sendQueue;
    private ChatSendTaskListener chatSendListener;
    private final LocalBinder binder = new LocalBinder();
    /**
     * The stored tasks are restored only once per service instance; a second restore would queue
     * them twice.
     */
    private boolean tasksLoaded;
    private final ArrayList<Integer> startIds = new ArrayList<>();

    protected abstract String getLogTag();

    /**
     * Foreground notification id of this service.
     */
    protected abstract int getNotificationId();

    /**
     * Called for a failed send that no listener received.
     */
    protected abstract void onSendFailedUnattended(ChatSendItem item, int errorCode);

    @Override
    public void onCreate() {
        super.onCreate();
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(getLogTag(), "onCreate");
        }
        sendQueue = new PushChatSendQueue();
        sendQueue.setCid(getLogTag());
        sendQueue.addListener(queueListener);
        sendQueue.setParams(loadListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setChatSendListener(ChatSendTaskListener listener) {
        this.chatSendListener = listener;
    }

    public ChatSendTask getSendTask() {
        return sendQueue;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from Android O on, so it must go foreground at once.
        startForeground(getNotificationId(), NotificationHelper.createForegroundNotification(this));

        if (intent == null) {
            WeloveLog.d(getLogTag(), "onStartCommand, intent is null!");
            return super.onStartCommand(intent, flags, startId);
        }
        startIds.add(startId);

        String action = intent.getAction();
        if (ACTION_LOAD_TASK.equals(action)) {
            loadTasks(intent.getIntExtra(INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE, 0));
        } else if (ACTION_SEND_CHAT.equals(action)) {
            ArrayList<ChatSendItem> items = (ArrayList<ChatSendItem>) intent.getSerializableExtra(INTENT_EXTRA_KEY_CHAT_SEND_ITEMS);
            if (items != null) {
                for (ChatSendItem item : items) {
                    sendQueue.setChatItem(item);
                }
            } else {
                WeloveLog.d(getLogTag(), "onStartCommand, invalid chat send items");
                stopIfIdle();
            }
        } else if (ACTION_RESEND_CHAT.equals(action)) {
            String cid = intent.getStringExtra(INTENT_EXTRA_KEY_CHAT_RESEND_CID);
            if (cid != null) {
                sendQueue.setUploadPath(cid);
            } else {
                WeloveLog.d(getLogTag(), "onStartCommand, invalid chat resend cid");
                stopIfIdle();
            }
        } else {
            WeloveLog.d(getLogTag(), "invalid action: " + action);
            stopIfIdle();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @param taskType 0 restores message tasks, 1 read receipt tasks
     */
    private void loadTasks(int taskType) {
        if (!tasksLoaded) {
            tasksLoaded = true;
            sendQueue.setTaskId(taskType);
        } else if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(getLogTag(), "service is running, tasks already loaded");
        }
    }

    /**
     * Stops the service once no task is queued. Each recorded start id is passed to stopSelf, so
     * the service stops only after the last command has been handled.
     */
    private void stopIfIdle() {
        if (sendQueue.getTaskId() <= 0) {
            for (Integer id : startIds) {
                stopSelf(id);
            }
            startIds.clear();
        }
    }

    @Override
    public void onDestroy() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(getLogTag(), "onDestroy");
        }
        sendQueue.removeListener(queueListener);
        sendQueue.clearParams(loadListener);
        sendQueue.release();
        stopForeground(true);
        super.onDestroy();
    }

    private void report(int callbackType, ChatSendItem item, boolean resend, int errorCode) {
        ChatSendTaskListener listener = chatSendListener;
        if (listener != null) {
            switch (callbackType) {
                case CALLBACK_CREATED:
                    listener.onChatSendTaskCreated(item, resend);
                    break;
                case CALLBACK_UPDATED:
                    listener.onChatSendTaskUpdated(item, resend);
                    break;
                case CALLBACK_CREATE_FAILED:
                    listener.onChatSendTaskCreateFailed(item, resend);
                    break;
                case CALLBACK_SENT_SUCCESS:
                    listener.onChatSentSuccess(item, resend);
                    break;
                default:
                    listener.onChatSentFailed(item, resend, errorCode);
                    break;
            }
        } else {
            if (callbackType == CALLBACK_SENT_FAILED) {
                onSendFailedUnattended(item, errorCode);
            }
            ChatSendResult result = new ChatSendResult();
            result.setCallbackType(callbackType);
            result.setSendItem(item);
            result.setResend(resend);
            result.setErrorCode(errorCode);
            addSendResult(result);
        }
    }

    private final ChatSendTaskListener queueListener = new ChatSendTaskListener() {
        @Override
        public void onChatSendTaskCreated(ChatSendItem item, boolean resend) {
            report(CALLBACK_CREATED, item, resend, 0);
        }

        @Override
        public void onChatSendTaskCreateFailed(ChatSendItem item, boolean resend) {
            report(CALLBACK_CREATE_FAILED, item, resend, 0);
            stopIfIdle();
        }

        @Override
        public void onChatSendTaskUpdated(ChatSendItem item, boolean resend) {
            report(CALLBACK_UPDATED, item, resend, 0);
        }

        @Override
        public void onChatSentSuccess(ChatSendItem item, boolean resend) {
            report(CALLBACK_SENT_SUCCESS, item, resend, 0);
            stopIfIdle();
        }

        @Override
        public void onChatSentFailed(ChatSendItem item, boolean resend, int errorCode) {
            report(CALLBACK_SENT_FAILED, item, resend, errorCode);
            stopIfIdle();
        }
    };

    private final ChatLoadListener loadListener = new ChatLoadListener() {
        @Override
        public void onLoad(int totalCount) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(getLogTag(), "restored send tasks: " + totalCount);
            }
            if (totalCount <= 0) {
                stopIfIdle();
            }
        }
    };

    public class LocalBinder extends Binder {
        public ChatSendQueueService getService() {
            return ChatSendQueueService.this;
        }
    }

    /**
     * One listener callback kept for a client that was not bound when it happened.
     */
    public static class ChatSendResult {
        private int callbackType;
        private ChatSendItem sendItem;
        private boolean resend;
        private int errorCode;

        public int getCallbackType() {
            return callbackType;
        }

        public void setCallbackType(int callbackType) {
            this.callbackType = callbackType;
        }

        public ChatSendItem getSendItem() {
            return sendItem;
        }

        public void setSendItem(ChatSendItem sendItem) {
            this.sendItem = sendItem;
        }

        public boolean isResend() {
            return resend;
        }

        public void setResend(boolean resend) {
            this.resend = resend;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public String toString() {
            return "ChatSendResult{callbackType=" + callbackType + ", sendItem=" + sendItem
                    + ", resend=" + resend + ", errorCode=" + errorCode + '}';
        }
    }
}
