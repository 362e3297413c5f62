/*
 * Fetches audio attachments over the shared push connection one request at a time and reports each
 * result to the registered FetchListeners. requestFetch appends a seek packet to pendingTasks, and
 * only the head of that queue is ever in flight; finishTask removes the head, notifies the
 * listeners and sends the next request. Each send arms a 20 second timeout, and either a timeout
 * or a non-zero ret in a response leads to scheduleRetry, which resends after growing delays until
 * the delay table is used up. Replies arrive through onPacket: an audio data packet is written to
 * the chat feed store on a serial background task before the head is finished. Timers fire on a
 * single scheduler thread, but the state changes they cause are posted to the main looper.
 */
package com.talvotro.welove.chat.fetch.audio;

import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.chat.fetch.AudioFetchService;
import com.talvotro.welove.chat.fetch.FetchListener;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.PacketToFeedConverter;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.push.message.AudioSeekPacket;
import com.talvotro.welove.push.message.AudioSyncPacket;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.ResponsePacket;
import com.talvotro.welove.push.protocol.ConnectionListener;
import com.talvotro.welove.push.protocol.PacketListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.push.binary.BinaryPushConnection;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AudioFetchQueue implements AudioFetchService, ConnectionListener, PacketListener {

    /**
     * Delays in milliseconds before each resend. scheduleRetry increments retryCount before it
     * reads this table, so index 0 is never used. After a first timeout retryCount becomes 1 and
     * the resend waits 5000 ms, then 15000 ms, then 40000 ms. A fourth failure makes retryCount 4,
     * which is above MAX_RETRY_INDEX (3), and the task ends with code 1, so one request is sent at
     * most four times.
     */
    private static final long[] RETRY_DELAYS = new long[] { 0, 5000, 15000, 40000 };
    private static int MAX_RETRY_INDEX = RETRY_DELAYS.length - 1;

    /**
     * Counts retries of the current head only; it is reset to 0 whenever requestFetch or
     * finishTask sends a new head.
     */
    private int retryCount;

    private PushChannel pushConnection;
    /**
     * First-in first-out list of requested fetches; the first element is the one in flight, and
     * the rest wait until it finishes.
     */
    private LinkedList<AudioSeekPacket> pendingTasks = new LinkedList<AudioSeekPacket>();
    private List<FetchListener> listeners = new LinkedList<FetchListener>();

    /**
     * Non-null only while a delayed resend is pending; the posted runnable and retryNow both clear
     * it, so the resend happens only once.
     */
    private ScheduledFuture<?> retryFuture;
    /**
     * Non-null only while a sent request is waiting for a reply. onPacket ignores replies when it
     * is null, which covers both an expired timeout and a data packet that is already being saved.
     */
    private ScheduledFuture<?> timeoutFuture;

    /**
     * Used only for timing; each runnable it fires hands its work to mainHandler before touching
     * queue state.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ChatFeedDao audioStore;

    /**
     * Takes a reference on the shared connection and registers for the two commands that onPacket
     * handles; destroy undoes these steps in reverse order.
     */
    public AudioFetchQueue() {
        pushConnection = BinaryPushConnection.acquire();
        pushConnection.sendAttachment(this);

        // packet commands handled by this queue
        pushConnection.addHandler((short) 20998, this);
        pushConnection.addHandler((short) 21010, this);

        audioStore = new ChatFeedDao();
    }

    public void destroy() {
        pushConnection.removeHandler((short) 20998, this);
        pushConnection.removeHandler((short) 21010, this);
        pushConnection.cancelAttachment(this);

        BinaryPushConnection.release();
        // Once the field is null, any later sendFetch logs instead of sending, and no timeout is
        // armed.
        pushConnection = null;
    }

    @Override
    public void requestFetch(long msgId, long from, long to) {

        // A duplicate is judged by audio id and both users only, so a second request for audio
        // that is already queued is dropped, and listeners are told once, when the queued request
        // finishes.
        if (isDuplicate(msgId, from, to)) {
            return;
        }

        final AudioSeekPacket packet = new AudioSeekPacket();

        // This generated message id stays fixed for the life of the packet, because every retry
        // resends this same object; that is what lets the response path match on it.
        String id = UniqueIdGenerator.getInstance().newId();
        packet.setMessageId(id);

        packet.setAudioId(msgId);
        packet.setFromUser(from);
        packet.setToUser(to);
        packet.setStart(0);

        pendingTasks.add(packet);

        // A size of 1 means the queue was empty and nothing is in flight, so this request starts
        // now; otherwise finishTask sends it once the tasks ahead of it are done.
        if (pendingTasks.size() == 1) {
            retryCount = 0;
            sendFetch(packet);
        }
    }

    private void sendFetch(final AudioSeekPacket task) {

        if (pushConnection != null) {
            pushConnection.send(task);

            // The timeout fires on the executor thread and is posted to the main looper. If a
            // reply has already cancelled and cleared timeoutFuture, the posted check sees null
            // and does nothing, so a late timer cannot start a retry for a request that was
            // answered.
            timeoutFuture = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (timeoutFuture != null) {
                                timeoutFuture = null;
                                scheduleRetry(task);
                            }
                        }
                    });
                }
            }, 20000L, TimeUnit.MILLISECONDS);
        } else {
            // No timeout is armed in this branch, so the head stays queued with no timer running.
            RemoteLog.traceCritical("pushConnection is null in startFetchAudioTask", false, true);
        }
    }

    private void finishWithData( AudioSeekPacket task, byte[] audioData) {
        finishTask(task, 0, audioData);
    }

    /**
     * Called after a timeout or a failed response for the head. For example, retryCount 2 becomes
     * 3, which is not above 3, so the resend is scheduled after RETRY_DELAYS[3] = 40000 ms.
     */
    private void scheduleRetry(final AudioSeekPacket task) {
        retryCount++;

        if (retryCount > MAX_RETRY_INDEX) {
            finishTask(task, 1, null);
            return;
        }

        long delay = RETRY_DELAYS[retryCount];
        retryFuture = executor.schedule(new Runnable() {

            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // retryNow may already have cancelled this resend and sent the request
                        // directly; this null check stops a runnable that was already posted from
                        // sending a second time.
                        if (retryFuture != null) {
                            retryFuture = null;
                            sendFetch(task);
                        }
                    }
                });
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    // failedCode 0 means success; any other value is passed to the failure listeners
    private void finishTask(AudioSeekPacket finishedTask, int failedCode, byte[] audioData) {

        // The head is matched by audio id and both users, not by message id.
        if (isHeadTask(finishedTask)) {
            pendingTasks.removeFirst();
        } else {
            WeloveLog.e("WelovePushConnectionChatAudioFetchQueue", "impossible case 1: finished fetch audio task is not in queue!!!");
        }

        if (failedCode == 0) {
            dispatchSuccess(finishedTask, audioData);
        } else {
            dispatchFailure(finishedTask, failedCode);
        }

        // Starts the next queued request with a fresh retry count and its own timeout.
        if (pendingTasks.size() > 0) {
            AudioSeekPacket head = pendingTasks.getFirst();
            retryCount = 0;
            sendFetch(head);
        }
    }

    /**
     * A linear scan of the whole queue, including the head that is in flight.
     */
    private boolean isDuplicate(long msgId, long from, long to) {
        for (AudioSeekPacket myItem : pendingTasks) {
            if (msgId == myItem.getAudioId() &&
                    from == myItem.getFromUser() &&
                    to == myItem.getToUser()) {
                return true;
            }
        }

        return false;
    }

    private boolean isHeadTask(AudioSeekPacket task) {
        boolean yes = false;

        if (pendingTasks.size() > 0) {
            AudioSeekPacket head = pendingTasks.getFirst();
            yes = head.getAudioId() == task.getAudioId()
                    && head.getFromUser() == task.getFromUser()
                    && head.getToUser() == task.getToUser();
        }

        return yes;
    }

    private void dispatchSuccess(AudioSeekPacket finishedTask, byte[] audioData) {
        // Each listener is called inside its own try, so an exception from one is logged and the
        // others are still notified; dispatchFailure works the same way.
        for (FetchListener listener : listeners) {
            try {
                listener.onFetchSucceed(finishedTask.getAudioId(),
                        finishedTask.getFromUser(),
                        finishedTask.getToUser(), audioData);
            } catch (Throwable t) {
                WeloveLog.e("WelovePushConnectionChatAudioFetchQueue", "fetch audio success listener exception", t);
            }
        }
    }

    private void dispatchFailure(AudioSeekPacket finishedTask, int failedCode) {
        for (FetchListener listener : listeners) {
            try {
                listener.onFetchFailed(finishedTask.getAudioId(),
                        finishedTask.getFromUser(),
                        finishedTask.getToUser(), failedCode);
            } catch (Throwable t) {
                WeloveLog.e("WelovePushConnectionChatAudioFetchQueue", "fetch audio failure listener exception", t);
            }
        }
    }

    @Override
    public int getQueueSize() {
        return pendingTasks.size();
    }

    @Override
    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(FetchListener listener) {
        // Matches by identity rather than equals and removes only the first occurrence, so a
        // listener added twice must be removed twice.
        for (Iterator<FetchListener> it = listeners.iterator(); it.hasNext(); ) {
            FetchListener each = it.next();
            if (each == listener) {
                it.remove();
                break;
            }
        }
    }

    @Override
    public void onPacket(BasePacket packet) {

        // The casts below rely on each of the two registered commands arriving as the matching
        // packet class.
        if (packet.getCommand() == 20998) {

            final AudioSyncPacket syncPacket = (AudioSyncPacket) packet;

            if (pendingTasks.size() > 0) {

                final AudioSeekPacket head = pendingTasks.getFirst();

                // The sync packet's message id is parsed to a long and compared with the head's
                // audio id, whereas the response path compares the request's generated message id.
                final long id = PacketToFeedConverter.parsePacketId(syncPacket.getMessageId());

                if (head.getAudioId() == id
                        && head.getFromUser() == syncPacket.getFromUser()
                        && head.getToUser() == syncPacket.getToUser()) {

                    // timeoutFuture is cleared here, before the save starts, so any further data
                    // packet for the same head takes the ignore branch while the save is running.
                    if (timeoutFuture != null) {
                        timeoutFuture.cancel(false);
                        timeoutFuture = null;

                        // The database write runs on the serial scheduler under this name, so it
                        // is ordered with other work queued there; its result comes back on the
                        // main thread.
                        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

                            @Override
                            protected Object doAsync() {
                                return saveAudio();
                            }

                            @Override
                            protected void onCompletedOnMainThread(Object result) {
                                handleSaveResult((Boolean) result);
                            }

                            protected Boolean saveAudio() {
                                return audioStore.updateChatFeedAttachmentById(id, syncPacket.getData(), syncPacket.getToUser(), syncPacket.getFromUser());
                            }

                            protected void handleSaveResult(Boolean success) {
                                // Only a true result passes the received bytes to the listeners; a
                                // null or false result from the store ends the task with code 2
                                // and no data.
                                if (Boolean.TRUE.equals(success)) {
                                    finishWithData(head, syncPacket.getData());
                                } else {
                                    finishTask(head, 2, null);
                                }
                            }
                        });
                    } else {
                        //Already timeout, ignore the push messages!
                        String msg = "audio fetch: timeout has occurred when received long audio message. " +
                                "id: " + syncPacket.getMessageId() +
                                ",  from: " + syncPacket.getFromUser() +
                                ", to: " + syncPacket.getToUser() + ", audio data len: " + syncPacket.getData().length;
                        WeloveLog.w("WelovePushConnectionChatAudioFetchQueue", msg);
                        RemoteLog.traceCritical(msg, false, false);
                    }
                } else {
                    String msg = "received audio fetch long audio message not match. " +
                            "expected id|from|to: " + head.getMessageId() + "|" + head.getFromUser() + "|" + head.getToUser() +
                            ", received id|from|to: " + syncPacket.getMessageId() + "|" + syncPacket.getFromUser() + "|" + syncPacket.getToUser();
                    WeloveLog.w("WelovePushConnectionChatAudioFetchQueue", msg);
                    RemoteLog.traceCritical(msg, false, false);
                }
            } else {
                String msg = "audio fetch queue is empty when received long audio message. " +
                        "id: " + syncPacket.getMessageId() +
                        ",  from: " + syncPacket.getFromUser() +
                        ", to: " + syncPacket.getToUser();
                WeloveLog.w("WelovePushConnectionChatAudioFetchQueue", msg);
                RemoteLog.traceCritical(msg, false, false);
            }
        } else if (packet.getCommand() == 21010) {
            final ResponsePacket responsePacket = (ResponsePacket) packet;

            // Responses that arrive under this command with any other code are dropped without
            // logging.
            if (responsePacket.getCode() == 21009) {
                if (pendingTasks.size() > 0) {
                    final AudioSeekPacket head = pendingTasks.getFirst();

                    // Matched on the generated message id, which stays the same across retries,
                    // plus both users.
                    if (head.getMessageId().equals(responsePacket.getMessageId())
                            && head.getFromUser() == responsePacket.getFromUser()
                            && head.getToUser() == responsePacket.getToUser()) {

                        // A null timeoutFuture means no reply is expected for the head: either the
                        // timeout already fired and a resend is scheduled, or an earlier response
                        // or data packet already handled it.
                        if (timeoutFuture != null) {
                            if (responsePacket.getRet() != 0) {
                                timeoutFuture.cancel(false);
                                timeoutFuture = null;
                            }

                            // ret 301 ends the task at once with code 3. Any other non-zero ret
                            // uses the retry schedule. ret 0 only logs, and the timeout stays
                            // armed until the audio data arrives.
                            if (responsePacket.getRet() == 301) {
                                finishTask(head, 3, null);
                            } else if (responsePacket.getRet() != 0) {
                                scheduleRetry(head);
                            } else {
                                String msg = "audio fetch: received ACK packet response, unexpected! " +
                                        "id: " + responsePacket.getMessageId() + ", ackType: 0x" + Integer.toHexString(responsePacket.getCode()) +
                                        ",  from: " + responsePacket.getFromUser() + ", to: " + responsePacket.getToUser();
                                WeloveLog.e("WelovePushConnectionChatAudioFetchQueue", msg);
                                RemoteLog.traceCritical(msg, false, false);
                            }
                        } else {
                            //Already timeout, ignore the push messages!
                            String msg = "audio fetch: timeout has occurred when received packet response. " +
                                    "id: " + responsePacket.getMessageId() + ", ackType: 0x" + Integer.toHexString(responsePacket.getCode()) +
                                    ",  from: " + responsePacket.getFromUser() + ", to: " + responsePacket.getToUser();
                            WeloveLog.w("WelovePushConnectionChatAudioFetchQueue", msg);
                            RemoteLog.traceCritical(msg, false, false);
                        }
                    } else {
                        String msg = "received audio fetch packet response not match. " +
                                "expected id|from|to: " + head.getMessageId() + "|" + head.getFromUser() + "|" + head.getToUser() +
                                ", received id|from|to: " + responsePacket.getMessageId() + "|" + responsePacket.getFromUser() + "|" + responsePacket.getToUser();
                        WeloveLog.w("WelovePushConnectionChatAudioFetchQueue", msg);
                        RemoteLog.traceCritical(msg, false, false);
                    }
                } else {
                    String msg = "audio fetch queue is empty when received packet response. " +
                            "id: " + responsePacket.getMessageId() + ", ackType: 0x" + Integer.toHexString(responsePacket.getCode()) +
                            ",  from: " + responsePacket.getFromUser() + ", to: " + responsePacket.getToUser();
                    WeloveLog.w("WelovePushConnectionChatAudioFetchQueue", msg);
                    RemoteLog.traceCritical(msg, false, false);
                }
            }

        }
    }

    @Override
    public void onConnectionStateChanged(int status, int op) {
        // Only status 2 triggers an immediate resend; other states are ignored.
        if(status == 2){
            retryNow();
        }
    }

    /**
     * Acts only while a delayed resend is pending: it cancels the delay and sends at once while
     * keeping retryCount, so the next failure still uses the following delay. When the head is
     * waiting on its timeout, or the queue is empty, nothing happens.
     */
    public void retryNow() {
        if (pendingTasks.size() > 0) {
            AudioSeekPacket head = pendingTasks.getFirst();
            if (retryFuture != null) {
                retryFuture.cancel(false);
                retryFuture = null;

                sendFetch(head);
            }
        }
    }
}
