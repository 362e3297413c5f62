/*
 * Keeps a first-in, first-out queue of outgoing chat messages (feeds, audio split into segments,
 * and read receipts) and sends them over a shared push channel one task at a time, with up to four
 * timed retries. Work flows in from setChatItem (new items), setUploadPath (resending a failed
 * feed) or setTaskId (restoring tasks saved in the database); all three go through sendItem, which
 * records the task on the "welove_userid.db" serial scheduler and then enqueues it on the main
 * thread. Only the head task sends; its acknowledgement arrives through onPacket, or a 15-second
 * timeout fires instead, and either path leads to scheduleRetry or finishTaskWithStatus, which
 * pops the head and starts the next one. pendingTasks, sendingIds and both futures are read and
 * written in main-thread callbacks; the scheduler threads only post back to the main handler.
 */
package com.talvotro.welove.chat.upload.sendqueue;

import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.upload.dao.ChatLoadListener;
import com.talvotro.welove.chat.upload.dao.ChatSendTask;
import com.talvotro.welove.chat.upload.dao.ChatSendTaskListener;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.model.ChatSendItemConverter;
import com.talvotro.welove.chat.upload.model.UploadTask;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.push.binary.BinaryPushConnection;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.ResponsePacket;
import com.talvotro.welove.push.protocol.ConnectionListener;
import com.talvotro.welove.push.protocol.PacketListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PushChatSendQueue implements ChatSendTask, ConnectionListener, PacketListener {
    /**
     * Retry delays in milliseconds, indexed by the retry count after it is incremented. The first
     * failure waits 3000 ms, then 10000, 20000 and 30000; index 0 is not reached from a count of
     * 0.
     */
    private static final long[] INTERVALS = { 0, 3000, 10000, 20000, 30000 };
    /**
     * With five intervals this is 4, so a task is sent once and retried at most four times before
     * it fails with error code 1.
     */
    private static final int MAX_RETRY_INDEX = INTERVALS.length - 1;

    private PushChannel pushConnection;
    private String tag;
    /**
     * Only the head task sends; the tasks behind it wait until finishTaskWithStatus removes it and
     * starts the next head.
     */
    private LinkedList<SendTask> pendingTasks = new LinkedList<>();
    private List<ChatSendTaskListener> sendListeners = new LinkedList<>();
    private List<ChatLoadListener> loadListeners = new LinkedList<>();
    /**
     * Client ids from read receipts that are queued or in flight. setChatItem drops any id already
     * in this set, so one message is not receipted twice at the same time; ids leave the set when
     * their task finishes or fails to be created.
     */
    private Set<String> sendingIds = new HashSet<>();
    /**
     * A single background thread that only runs the ack-timeout and retry timers; each timer posts
     * its real work to mainHandler.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null only while a retry delay is pending; retryNow uses it to tell whether the head task
     * is waiting to retry.
     */
    private ScheduledFuture<?> retryFuture;
    /**
     * Non-null only while the head task waits for its acknowledgement. onPacket clears it on a
     * matching ack, and the timeout runnable checks it before retrying, so an ack and a timeout
     * for the same send cannot both act.
     */
    private ScheduledFuture<?> ackTimeoutFuture;
    private ChatFeedDao pairChatDao;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Acquires the shared push connection and subscribes to command 21010; release must be called
     * to undo both subscriptions and give the connection back.
     */
    public PushChatSendQueue() {
        pushConnection = BinaryPushConnection.acquire();
        pushConnection.sendAttachment(this);
        // 21010: responses to the chat packets sent by this queue
        pushConnection.addHandler((short) 21010, this);
        pairChatDao = new ChatFeedDao();
    }

    /**
     * Undoes the constructor's registrations before releasing the shared connection. Once
     * pushConnection is null, pushSegments only logs and sends nothing.
     */
    public void release() {
        pushConnection.removeHandler((short) 21010, this);
        pushConnection.cancelAttachment(this);

        BinaryPushConnection.release();
        pushConnection = null;
    }

    @Override
    public void setCid(String cid) {
        tag = cid;
    }

    /**
     * Validates the item, removes read-receipt ids already being sent, and builds the upload task.
     * A read receipt gets task type 1, a freshly generated client id and its ids stored as JSON in
     * extra; a feed or audio item reuses its feed's cid as client id. Invalid input is logged and
     * dropped.
     */
    @Override
    public void setChatItem(final ChatSendItem chatItem) {
        // item types: 0 feed, 1 audio segment, 2 read receipt
        if (chatItem == null || chatItem.getItemType() == 2 && chatItem.getReadClientIds() == null
            || chatItem.getItemType() != 2 && chatItem.getItemData() == null) {
            WeloveLog.e(getLogTag(), "invalid chatItem: " + chatItem);
            return;
        }

        // Each id is checked and added in one pass, so duplicate ids inside the same item also
        // collapse: an item with ids [a, a] keeps a single a.
        if (chatItem.getItemType() == 2) {
            Iterator<String> idIter = chatItem.getReadClientIds().iterator();
            while (idIter.hasNext()) {
                String id = idIter.next();
                if (sendingIds.contains(id)) {
                    idIter.remove();
                } else {
                    sendingIds.add(id);
                }
            }

            // If every id was already in flight, the list is now empty and nothing is queued.
            if (chatItem.getReadClientIds().size() <= 0) {
                return;
            }
        }

        UploadTask uploadTask = new UploadTask();
        if (chatItem.getItemType() == 2) {
            uploadTask.setTaskType(1);
            uploadTask.setClientId(UniqueIdGenerator.getInstance().newId());
            uploadTask.setExtra(UploadTask.toJsonArray(chatItem.getReadClientIds()));
        } else {
            uploadTask.setTaskType(0);
            uploadTask.setClientId(chatItem.getItemData().getCid());
        }
        // Mode 0 makes sendItem create a new task row and report it through onChatSendTaskCreated.
        sendItem(chatItem, uploadTask, 0);
    }

    /**
     * Resends the feed whose cid is path. The lookup runs on the serial scheduler and the result
     * is handled on the main thread; the feed is only resent when its state is 2, the state
     * finishTaskWithStatus gives a failed send, and when audio (type 18) still has its bytes.
     */
    @Override
    public void setUploadPath(final String path) {
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<PairOrder>() {
            @Override
            protected PairOrder doAsync() {
                return loadSendOrder();
            }

            @Override
            protected void onCompletedOnMainThread(PairOrder order) {
                onOrderLoaded(order);
            }

            protected PairOrder loadSendOrder() {
                PairOrder order = pairChatDao.getChatFeedByCid(path);
                // feed type 18 is audio, whose data must be present
                if (order != null && order.getPoState() == 2 && (order.getFeedType() != 18
                            || (order.getFeedType() == 18 && order.getImageData() != null))) {
                    return order;
                }
                return null;
            }

            // Every segment of an audio resend shares the same upload task. Only segment 0 becomes
            // a new queue entry; sendItem appends the later segments to it.
            protected void onOrderLoaded(final PairOrder order) {
                if (order != null) {
                    UploadTask uploadTask = new UploadTask();
                    uploadTask.setTaskType(0);
                    uploadTask.setClientId(order.getCid());

                    // Each segment is sent in mode 1, which notifies listeners as a resend.
                    if (order.getFeedType() == 18) {
                        List<ChatSendItem> chatItems = splitAudioSegments(order);
                        for (ChatSendItem item : chatItems) {
                            sendItem(item, uploadTask, 1);
                        }
                    } else {
                        ChatSendItem chatItem = new ChatSendItem();
                        chatItem.setItemType(0);
                        chatItem.setItemData(order);
                        sendItem(chatItem, uploadTask, 1);
                    }
                }
            }
        });
    }

    /**
     * @param sendMode 0 for a new item, 1 for a resend, 2 for a task restored from the database
     */
    public void sendItem(final ChatSendItem chatItem, final UploadTask task, final int sendMode) {
        // True only for audio segments after the first (type 1 with a non-zero sequence); feeds,
        // read receipts and segment 0 take the else branch and create a queue entry.
        if (chatItem.getItemType() != 0
                && (chatItem.getItemType() != 1 || chatItem.getAudioSeq() != 0L)
                && chatItem.getItemType() != 2) {
            // a following audio segment joins the last queued audio task
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
                // The background step does nothing; the work runs on the same named serial
                // scheduler as segment 0's creation step, so the append happens after that step
                // has queued the audio task.
                @Override
                protected Boolean doAsync() {
                    return null;
                }

                @Override
                protected void onCompletedOnMainThread(Boolean ok) {
                    // The segment joins the last task in the queue, which must be the audio task
                    // started by its segment 0; any other shape is logged as unexpected and the
                    // segment is dropped.
                    if (pendingTasks.size() > 0) {
                        SendTask lastTask = pendingTasks.getLast();
                        if (lastTask.getItems().size() > 0) {
                            if (lastTask.getItems().get(0).getItemType() == 1) {
                                lastTask.getItems().add(chatItem);
                                // If the audio task is already sending, only the new segment is
                                // pushed, starting at its own index. Otherwise startTask sends all
                                // collected segments from index 0 once the task reaches the head.
                                if (isHeadTask(lastTask)) {
                                    int index = lastTask.getItems().size() - 1;
                                    pushSegments(lastTask, index);
                                }
                                // For a new recording the full audio is rebuilt on the last
                                // segment by joining the segments in list order. For example,
                                // 7986-, 7986- and 4028-byte segments give a 20000-byte array;
                                // segments with no bytes are skipped.
                                if (chatItem.isEof() && sendMode == 0) {
                                    int total = 0;
                                    for (ChatSendItem item : lastTask.getItems()) {
                                        byte[] segment = item.getAudioSegment();
                                        if (segment != null) {
                                            total += segment.length;
                                        }
                                    }
                                    byte[] audio = new byte[total];
                                    int offset = 0;
                                    for (ChatSendItem item : lastTask.getItems()) {
                                        byte[] segment = item.getAudioSegment();
                                        if (segment != null) {
                                            int length = segment.length;
                                            System.arraycopy(segment, 0, audio, offset, length);
                                            offset += length;
                                        }
                                    }
                                    // The joined bytes are stored on segment 0's feed and then
                                    // saved; resent and restored audio already has its bytes
                                    // stored, so it skips this.
                                    ChatSendItem firstItem = lastTask.getItems().get(0);
                                    firstItem.getItemData().setImageData(audio);
                                    saveAudio(firstItem);
                                }
                            } else {
                                WeloveLog.e(getLogTag(),
                                        "impossible case 5: the current last task is not audio, so ignore non-first segment");
                                RemoteLog.traceCritical("impossible case 5: the current last task is not audio, so ignore non-first segment",
                                        false, false);
                            }
                        } else {
                            WeloveLog.e(getLogTag(), "impossible case 6");
                            RemoteLog.traceCritical("impossible case 6", false, false);
                        }
                    } else {
                        WeloveLog.e(getLogTag(), "impossible case 7: unexpected audio non-first segment");
                        RemoteLog.traceCritical("impossible case 7: unexpected audio non-first segment", false, false);
                    }
                }
            });
        } else {
            // Creates the task row, then enqueues the item on the main thread; a null or false
            // result counts as failure.
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
                @Override
                protected Boolean doAsync() {
                    // A new read receipt creates a read-task row; a new feed creates a send-task
                    // row, except feed types 8 and 28, which are queued without a row.
                    if (sendMode == 0) {
                        if (chatItem.getItemType() == 2) {
                            return pairChatDao.createChatReadTask(task);
                        }
                        PairOrder order = chatItem.getItemData();
                        if (order.getFeedType() != 8 && order.getFeedType() != 28) {
                            return pairChatDao.createChatSendTask(task, order);
                        }
                        return true;
                    }
                    // A resend records a resend task for the existing feed; a restored task
                    // already has its row, so it succeeds with no database write.
                    if (sendMode == 1) {
                        return pairChatDao.createChatReSendTask(task);
                    }
                    if (sendMode == 2) {
                        return true;
                    }
                    return false;
                }

                @Override
                protected void onCompletedOnMainThread(Boolean ok) {
                    if (Boolean.TRUE.equals(ok)) {
                        // Restored tasks were already shown to the user, so no creation event is
                        // sent for them.
                        if (sendMode != 2) {
                            notifySendCreated(chatItem, sendMode == 1);
                        }
                        // A single-segment recording arrives with sequence 0 and EOF together, so
                        // it never reaches the joining code in the append branch; its one segment
                        // is the whole audio and is saved here.
                        if (chatItem.getItemType() == 1 && chatItem.isEof() && sendMode == 0) {
                            chatItem.getItemData().setImageData(chatItem.getAudioSegment());
                            saveAudio(chatItem);
                        }

                        enqueueTask(chatItem, task, sendMode == 1);
                    } else {
                        // If creation fails, the receipt's ids are released so a later setChatItem
                        // can send them again.
                        if (chatItem.getItemType() == 2) {
                            for (String id : chatItem.getReadClientIds()) {
                                sendingIds.remove(id);
                            }
                        }

                        // Only resends report a creation failure; new and restored items fail
                        // silently here.
                        if (sendMode != 0 && sendMode != 2) {
                            notifySendCreateFailed(chatItem, sendMode == 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps the item in a new task at the tail; startTask sends it only when the queue was empty
     * before this call.
     */
    private void enqueueTask(ChatSendItem chatItem, UploadTask uploadTask, boolean reSend) {
        SendTask nextTask = new SendTask();
        nextTask.getItems().add(chatItem);
        nextTask.setInfo(uploadTask);
        nextTask.setReSend(reSend);
        pendingTasks.addLast(nextTask);

        startTask(nextTask);
    }

    /**
     * Largest number of audio bytes put into one segment packet.
     */
    private static final int MAX_AUDIO_SEGMENT_SIZE = 7986;

    /**
     * Splits a feed's audio into segment items in order, numbered from 0, with EOF set on the
     * last. For example, 20000 bytes give segments of 7986, 7986 and 4028 bytes with sequences 0,
     * 1 and 2. Empty audio gives an empty list, so nothing is sent.
     */
    private List<ChatSendItem> splitAudioSegments(PairOrder order) {
        List<ChatSendItem> result = new ArrayList<>();
        int remain = order.getImageData().length;
        int total = remain;
        int i = 0;
        while (remain > 0) {
            // total - remain is the offset already copied, so each segment starts where the
            // previous one ended.
            int len = remain < MAX_AUDIO_SEGMENT_SIZE ? remain : MAX_AUDIO_SEGMENT_SIZE;
            byte[] segment = new byte[len];
            System.arraycopy(order.getImageData(), total - remain, segment, 0, len);
            remain -= len;

            ChatSendItem chatItem = new ChatSendItem();
            chatItem.setItemType(1);
            chatItem.setAudioSegment(segment);
            chatItem.setItemData(order);
            chatItem.setAudioSeq(i++);
            chatItem.setEof(remain <= 0);

            result.add(chatItem);
        }

        return result;
    }

    /**
     * Writes the joined audio into the feed's attachment on the serial scheduler, then reports the
     * item as updated, whether the write succeeded or not.
     */
    private void saveAudio(final ChatSendItem chatItem) {
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
            @Override
            protected Boolean doAsync() {
                return saveAudioData();
            }

            @Override
            protected void onCompletedOnMainThread(Boolean ok) {
                onAudioSaved(ok);
            }

            protected Boolean saveAudioData() {
                String cid = chatItem.getItemData().getCid();
                byte[] audio = chatItem.getItemData().getImageData();
                return pairChatDao.updateChatFeedAttachment(cid, audio);
            }

            protected void onAudioSaved(Boolean ok) {
                notifySendUpdated(chatItem, false);
            }
        });
    }

    /**
     * Reports the number of tasks currently in the queue, the head included.
     */
    @Override
    public int getTaskId() {
        return pendingTasks.size();
    }

    /**
     * Restores the saved tasks returned for taskId and sends them again in mode 2, after telling
     * load listeners how many tasks were accepted (0 when none were found).
     */
    @Override
    public void setTaskId(final int taskId) {
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<List<QueryResult>>() {
            @Override
            protected List<QueryResult> doAsync() {
                return queryTasks();
            }

            @Override
            protected void onCompletedOnMainThread(List<QueryResult> results) {
                onTasksLoaded(results);
            }

            protected List<QueryResult> queryTasks() {
                List<UploadTask> list = pairChatDao.getChatSendTaskList(taskId);
                if (list != null && list.size() > 0) {
                    List<QueryResult> result = new ArrayList<>(list.size());
                    for (UploadTask task : list) {
                        if (task.getTaskType() == 0) {
                            PairOrder order = pairChatDao.getChatFeedByCid(task.getClientId());
                            // A feed task is restored only if its feed exists, its state is 0 or
                            // 4, and, for audio, its bytes are present; other rows are skipped and
                            // stay in the database.
                            if (order != null && (order.getPoState() == 0 || order.getPoState() == 4)
                                    && (order.getFeedType() != 18 || (order.getFeedType() == 18 && order
                                    .getImageData() != null))) {
                                QueryResult queryResult = new QueryResult();
                                queryResult.setInfo(task);
                                queryResult.setMessage(order);
                                result.add(queryResult);
                            }
                        } else if (task.getTaskType() == 1) {
                            // A read task is restored only if its stored id list parses to at
                            // least one id.
                            List<String> ids = UploadTask.parseStringList(task.getExtra());
                            if (ids != null && ids.size() > 0) {
                                QueryResult queryResult = new QueryResult();
                                queryResult.setInfo(task);
                                queryResult.setIds(ids);
                                result.add(queryResult);
                            }
                        }
                    }

                    return result;
                }

                return null;
            }

            protected void onTasksLoaded(List<QueryResult> results) {
                if (results != null && results.size() > 0) {
                    notifyLoaded(results.size());

                    for (QueryResult result : results) {
                        UploadTask uploadTask = result.getInfo();
                        if (uploadTask.getTaskType() == 0) {
                            PairOrder order = result.getMessage();

                            if (order.getFeedType() == 18) {
                                List<ChatSendItem> chatItems = splitAudioSegments(order);
                                for (ChatSendItem item : chatItems) {
                                    sendItem(item, uploadTask, 2);
                                }
                            } else {
                                ChatSendItem chatItem = new ChatSendItem();
                                chatItem.setItemType(0);
                                chatItem.setItemData(order);
                                sendItem(chatItem, uploadTask, 2);
                            }
                        } else if (uploadTask.getTaskType() == 1) {
                            ChatSendItem chatItem = new ChatSendItem();
                            chatItem.setItemType(2);
                            chatItem.setReadClientIds(result.getIds());
                            // Restored receipt ids are marked as in flight before sending, so a
                            // new receipt for the same message is filtered out by setChatItem.
                            for (String id : chatItem.getReadClientIds()) {
                                sendingIds.add(id);
                            }

                            sendItem(chatItem, uploadTask, 2);
                        }
                    }
                } else {
                    notifyLoaded(0);
                }
            }
        });
    }

    /**
     * Skips a pending retry delay and resends the head task at once. It does nothing while an
     * acknowledgement is awaited or when no retry is scheduled.
     */
    public void retryNow() {
        if (pendingTasks.size() > 0) {
            SendTask sendTask = pendingTasks.getFirst();
            if (retryFuture != null) {
                retryFuture.cancel(false);
                retryFuture = null;

                startTask(sendTask);
            }
        }
    }

    @Override
    public void addListener(ChatSendTaskListener listener) {
        sendListeners.add(listener);
    }

    /**
     * Removes the first entry that is the same object as listener; equal but distinct listeners
     * are kept.
     */
    @Override
    public void removeListener(ChatSendTaskListener listener) {
        Iterator<ChatSendTaskListener> iter = sendListeners.iterator();
        while (iter.hasNext()) {
            if (iter.next() == listener) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Despite its name, registers a listener that receives the restored-task count from setTaskId;
     * clearParams removes it by identity.
     */
    @Override
    public void setParams(ChatLoadListener listener) {
        loadListeners.add(listener);
    }

    @Override
    public void clearParams(ChatLoadListener listener) {
        Iterator<ChatLoadListener> iter = loadListeners.iterator();
        while (iter.hasNext()) {
            if (iter.next() == listener) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Handles the acknowledgement for the head task. A response is accepted only if its code
     * matches the head item's type, its message id equals the head's client id, and its sender and
     * receiver are the current user and the peer. Responses that fail the first two checks are
     * ignored without logging.
     */
    @Override
    public void onPacket(BasePacket packet) {
        if (packet.getCommand() == 21010) {
            final ResponsePacket rp = (ResponsePacket) packet;
            if (pendingTasks.size() > 0) {
                final SendTask currentTask = pendingTasks.getFirst();
                ChatSendItem item0 = currentTask.getItems().get(0);

                // the response code has to match the type of the head item
                boolean valid = false;
                if (item0.getItemType() == 1 && rp.getCode() == 20996) {
                    valid = true;
                } else if (item0.getItemType() == 0 && rp.getCode() == 20994) {
                    valid = true;
                } else if (item0.getItemType() == 2 && rp.getCode() == 21013) {
                    valid = true;
                }

                if (valid && currentTask.getInfo().getClientId().equals(rp.getMessageId())) {
                    final long curUserId = UserSpaceData.getInstance().getCurUserId();
                    final long peerUserId = UserSpaceData.getInstance().getPeerUserId();
                    if (rp.getFromUser() == curUserId && rp.getToUser() == peerUserId) {
                        // A null future means the 15-second timeout already fired and a retry is
                        // under way, so a late ack is only logged.
                        if (ackTimeoutFuture != null) {
                            ackTimeoutFuture.cancel(false);
                            ackTimeoutFuture = null;

                            // A result of 0 or 501 counts as delivered; any other result goes
                            // through the normal retry path.
                            if (rp.getRet() != 0 && rp.getRet() != 501) {
                                scheduleRetry(currentTask);
                            } else {
                                // Read receipts have no server feed id. For feeds, a missing or
                                // non-numeric id is stored as 0 rather than failing the task.
                                long feedId = 0L;
                                if (rp.getCode() != 21013) {
                                    try {
                                        feedId = Long.parseLong(rp.getFeedId());
                                    } catch (Exception e) {
                                        // keep 0 when the feed id is not a number
                                    }
                                }
                                final long id = feedId;

                                AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
                                    @Override
                                    protected Boolean doAsync() {
                                        return saveAckResult();
                                    }

                                    @Override
                                    protected void onCompletedOnMainThread(Boolean ok) {
                                        onAckSaved(ok);
                                    }

                                    protected Boolean saveAckResult() {
                                        if (rp.getCode() != 21013) {
                                            return pairChatDao.updateChatFeedServerData(rp.getMessageId(), id, rp.getTime());
                                        } else {
                                            return Boolean.TRUE;
                                        }
                                    }

                                    protected void onAckSaved(Boolean ok) {
                                        // Copies the server's feed id and time onto the in-memory
                                        // feed so listeners see them when the success event fires.
                                        if (rp.getCode() != 21013) {
                                            ChatSendItem item0 = currentTask.getItems().get(0);
                                            item0.getItemData().setFid(id);
                                            item0.getItemData().setUpdateTime(rp.getTime());
                                        } else if (rp.getRet() == 501) {
                                            long now = System.currentTimeMillis();
                                            if (Math.abs(now - UserLocalSettings.getInstance().getChatReadLoverNotSupportLastPromptTime()) > 3600000L) {
                                                ResourceUtil.showMsg(R.string.chat_read_lover_not_support);
                                                UserLocalSettings.getInstance().setChatReadLoverNotSupportLastPromptTime(now);
                                            }
                                        }

                                        // The task finishes here, after the database write, even
                                        // if saving the server data failed.
                                        finishTask(currentTask);
                                    }
                                });
                            }
                        } else {
                            String log = "chat send: timeout has occurred when received packet response. id: " + rp.getMessageId() + ", ackType: " + Integer
                                .toHexString(rp.getCode()) + ",  from: " + rp.getFromUser() + ", to: " + rp.getToUser();
                            WeloveLog.w(getLogTag(), log);
                        }
                    } else {
                        // The id and code matched but the users did not, so the response is logged
                        // and traced, and the task keeps waiting for its own ack or timeout.
                        String log =
                            "received invalid packet response. id: " + rp.getMessageId() + ",  from: " + rp.getFromUser() + ", to: " + rp.getToUser()
                                + ", while local userId: " + curUserId + ", peerId: " + peerUserId;
                        WeloveLog.w(getLogTag(), log);
                        RemoteLog.traceCritical(log, false, false);
                    }
                }
            }
        }
    }

    /**
     * Only new state 2 triggers retryNow; other states leave a pending retry on its normal delay.
     */
    @Override
    public void onConnectionStateChanged(int newState, int oldState) {
        if (newState == 2) {
            retryNow();
        }
    }

    /**
     * A task that is not at the head is not sent now; it is sent from index 0 when earlier tasks
     * finish.
     */
    private void startTask(SendTask uploadTask) {
        if (isHeadTask(uploadTask)) {
            pushSegments(uploadTask, 0);
        }
    }

    /**
     * Sends the task's items from beginIndex onward. Read receipts are converted with the task's
     * client id, and other items with their own data. The ack timer starts after the last packet
     * the task needs: any non-audio item, or the audio segment marked EOF.
     */
    private void pushSegments(final SendTask currentTask, int beginIndex) {
        if (pushConnection != null) {
            List<ChatSendItem> items = currentTask.getItems();
            UploadTask info = currentTask.getInfo();
            for (int i = beginIndex; i < items.size(); ++i) {
                ChatSendItem item = items.get(i);
                BasePacket packet;
                if (item.getItemType() == 2) {
                    packet = ChatSendItemConverter.toSyncPacket(info.getClientId(), item);
                } else {
                    packet = ChatSendItemConverter.toPacket(item);
                }

                if (packet != null) {
                    pushConnection.send(packet);
                } else {
                    WeloveLog.e(getLogTag(), "impossible case 8");
                }

                // Earlier audio segments start no timer, so a recording in progress waits for more
                // segments without timing out; its ack is expected only after the EOF segment.
                if (item.getItemType() != 1 // 非音频
                        || (item.getItemType() == 1 && item.isEof())) // 最后一段音频
                {
                    // After 15 seconds with no matching ack, the head task goes to scheduleRetry;
                    // the runnable moves to the main thread so it does not race the main-thread
                    // fields.
                    ackTimeoutFuture = scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // cancel(false) cannot stop a callback that was already
                                    // posted, so this null check stops a timeout from retrying a
                                    // task whose ack has just arrived.
                                    if (ackTimeoutFuture != null) {
                                        ackTimeoutFuture = null;
                                        scheduleRetry(currentTask);
                                    }
                                }
                            });
                        }
                    }, 15000L, TimeUnit.MILLISECONDS);
                }
            }
        } else {
            RemoteLog.traceCritical("pushConnection is null in startMainTask", false, true);
        }
    }

    /**
     * Error code 0 marks success; the feed state becomes 3.
     */
    private void finishTask(SendTask uploadTask) {
        finishTaskWithStatus(uploadTask, 0);
    }

    /**
     * Counts one more failed attempt for the head task. If the count would pass MAX_RETRY_INDEX,
     * the task fails with code 1; otherwise the new count is saved and the task is resent after
     * INTERVALS[count]. For example, a task at retry 2 fails, becomes 3 and waits 20000 ms.
     */
    private void scheduleRetry(final SendTask nextTask) {
        final UploadTask info = nextTask.getInfo();
        final int nextRetryTime = info.getRetryTime() + 1;
        ChatSendItem chatItem0 = nextTask.getItems().get(0);

        if (nextRetryTime > MAX_RETRY_INDEX) {
            finishTaskWithStatus(nextTask, 1);
        } else {
            // The count is saved before the retry is scheduled, so a restart restored through
            // setTaskId continues from the saved count instead of starting again at zero.
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
                @Override
                protected Boolean doAsync() {
                    return updateRetryTime();
                }

                @Override
                protected void onCompletedOnMainThread(Boolean ok) {
                    onRetryTimeUpdated(ok);
                }

                protected Boolean updateRetryTime() {
                    return pairChatDao.updateChatSendTaskRetryTime(info.getClientId(), nextRetryTime);
                }

                protected void onRetryTimeUpdated(Boolean ok) {
                    if (Boolean.TRUE.equals(ok)) {
                        info.setRetryTime(nextRetryTime);

                        // The retry delay is chosen by the saved count, so every retry of a task
                        // waits longer than the one before.
                        long nextDelay = INTERVALS[nextRetryTime];
                        retryFuture = scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // retryNow clears this future when it resends early, so a
                                        // delayed callback that was already posted does not send
                                        // the task a second time.
                                        if (retryFuture != null) {
                                            retryFuture = null;
                                            startTask(nextTask);
                                        }
                                    }
                                });
                            }
                        }, nextDelay, TimeUnit.MILLISECONDS);
                    } else {
                        WeloveLog.e(getLogTag(), "onMainTaskFailed but update retry_time failed: " + nextTask);
                        // If the new count cannot be saved, the task fails with code 2 instead of
                        // retrying with a count that is only in memory.
                        finishTaskWithStatus(nextTask, 2);
                    }
                }
            });
        }
    }

    /**
     * Ends the head task: removes its database row, pops it from the queue, sets the feed state (3
     * on success, 2 on failure) or releases the receipt's ids, notifies listeners, and then starts
     * the next head.
     */
    private void finishTaskWithStatus(final SendTask nextTask, final int errorCode) {
        final ChatSendItem chatItem0 = nextTask.getItems().get(0);
        final int state = (errorCode == 0) ? 3 : 2;

        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
            @Override
            protected Boolean doAsync() {
                return removeTask();
            }

            @Override
            protected void onCompletedOnMainThread(Boolean ok) {
                onTaskRemoved(ok);
            }

            protected Boolean removeTask() {
                // Read tasks are removed with a success flag instead of a state; other tasks
                // record the final state with their client id.
                if (chatItem0.getItemType() != 2) {
                    return pairChatDao.removeChatSendTask(nextTask.getInfo().getClientId(), state);
                } else {
                    return pairChatDao.removeChatReadTask(nextTask.getInfo(), errorCode == 0);
                }
            }

            protected void onTaskRemoved(Boolean ok) {
                if (!Boolean.TRUE.equals(ok)) {
                    String log = "finishChatSendTask but remove task failed: " + nextTask;
                    WeloveLog.e(getLogTag(), log);
                    RemoteLog.traceCritical(getLogTag() + ": " + log, false, true);
                }

                // The pop happens even if the database removal failed, so one bad row cannot block
                // the queue.
                if (isHeadTask(nextTask)) {
                    pendingTasks.removeFirst();
                } else {
                    WeloveLog.e(getLogTag(), "impossible case 3: finished task is not in queue!!!");
                }

                if (chatItem0.getItemType() != 2) {
                    chatItem0.getItemData().setPoState(state);
                } else {
                    for (String id : chatItem0.getReadClientIds()) {
                        sendingIds.remove(id);
                    }
                }

                // Code 0 reports success; codes 1 (out of retries) and 2 (retry count not saved)
                // are passed to listeners unchanged.
                if (errorCode == 0) {
                    notifySentSuccess(chatItem0, nextTask.isReSend());
                } else {
                    notifySentFailed(chatItem0, nextTask.isReSend(), errorCode);
                }

                // The next task starts only after this callback, so just one task is ever waiting
                // for an acknowledgement.
                if (pendingTasks.size() > 0) {
                    SendTask nextTask = pendingTasks.getFirst();
                    startTask(nextTask);
                }
            }
        });
    }

    /**
     * Compares by client id, not by object, so a task counts as the head when its client id equals
     * the first task's.
     */
    private boolean isHeadTask(SendTask task) {
        if (pendingTasks.size() > 0) {
            return pendingTasks.getFirst().getInfo().getClientId().equals(task.getInfo().getClientId());
        }
        return false;
    }

    /**
     * Each listener is called in its own try block, so an exception from one is logged and the
     * other listeners still run; the other notify methods below work the same way.
     */
    private void notifySendCreated(ChatSendItem item, boolean reSend) {
        for (ChatSendTaskListener listener : sendListeners) {
            try {
                listener.onChatSendTaskCreated(item, reSend);
            } catch (Throwable t) {
                WeloveLog.e(getLogTag(), "send task created success listener exception", t);
            }
        }
    }

    private void notifySendUpdated(ChatSendItem item, boolean reSend) {
        for (ChatSendTaskListener listener : sendListeners) {
            try {
                listener.onChatSendTaskUpdated(item, reSend);
            } catch (Throwable t) {
                WeloveLog.e(getLogTag(), "send task updated listener exception", t);
            }
        }
    }

    private void notifySendCreateFailed(ChatSendItem item, boolean reSend) {
        for (ChatSendTaskListener listener : sendListeners) {
            try {
                listener.onChatSendTaskCreateFailed(item, reSend);
            } catch (Throwable t) {
                WeloveLog.e(getLogTag(), "send task created failure listener exception", t);
            }
        }
    }

    private void notifySentSuccess(ChatSendItem item, boolean reSend) {
        for (ChatSendTaskListener listener : sendListeners) {
            try {
                listener.onChatSentSuccess(item, reSend);
            } catch (Throwable t) {
                WeloveLog.e(getLogTag(), "chat sent success listener exception", t);
            }
        }
    }

    private void notifySentFailed(ChatSendItem item, boolean reSend, int errorCode) {
        for (ChatSendTaskListener listener : sendListeners) {
            try {
                listener.onChatSentFailed(item, reSend, errorCode);
            } catch (Throwable t) {
                WeloveLog.e(getLogTag(), "chat sent failure listener exception", t);
            }
        }
    }

    private void notifyLoaded(int totalCount) {
        for (ChatLoadListener listener : loadListeners) {
            try {
                listener.onLoad(totalCount);
            } catch (Throwable t) {
                WeloveLog.e(getLogTag(), "load listener exception", t);
            }
        }
    }

    /**
     * Uses the cid set through setCid when one is present, otherwise a fixed tag.
     */
    private String getLogTag() {
        if (tag != null) {
            return tag;
        }
        return "WelovePushConnectionChatSendQueue";
    }

    /**
     * One queue entry. For audio it collects every segment in sequence order, with segment 0
     * first; other types hold one item. info is the persisted upload task whose client id
     * identifies the entry.
     */
    private static class SendTask {
        /**
         * The first item decides the expected ack code, the finish handling and which listener
         * item is reported.
         */
        private List<ChatSendItem> items = new ArrayList<>();
        private UploadTask info;
        private boolean reSend;

        public List<ChatSendItem> getItems() {
            return items;
        }

        public UploadTask getInfo() {
            return info;
        }

        public void setInfo(UploadTask info) {
            this.info = info;
        }

        public boolean isReSend() {
            return reSend;
        }

        public void setReSend(boolean reSend) {
            this.reSend = reSend;
        }

        @Override
        public String toString() {
            return "sendTask: " + info + ", chatItems: " + items + ", isReSend: " + reSend;
        }
    }

    /**
     * One restored row from setTaskId: a feed task fills message, while a read task fills ids and
     * leaves message null.
     */
    private static class QueryResult {
        private List<String> ids;
        private PairOrder message;
        private UploadTask info;

        public UploadTask getInfo() {
            return info;
        }

        public void setInfo(UploadTask info) {
            this.info = info;
        }

        public PairOrder getMessage() {
            return message;
        }

        public void setMessage(PairOrder message) {
            this.message = message;
        }

        public List<String> getIds() {
            return ids;
        }

        public void setIds(List<String> ids) {
            this.ids = ids;
        }
    }
}
