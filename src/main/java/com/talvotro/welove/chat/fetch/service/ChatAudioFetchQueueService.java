package com.talvotro.welove.chat.fetch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvotro.welove.chat.fetch.FetchListener;
import com.talvotro.welove.chat.fetch.audio.AudioFetchQueue;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service that fetches the data of long audio messages over the push connection
 * (PushService starts it for each pushed audio message). The fetched data is saved by
 * {@link AudioFetchQueue}; the result goes to the bound chat screen, or, with none bound, is kept
 * for {@link #takeFetchResults()}. The service stops when the queue is empty.
 */
public class ChatAudioFetchQueueService extends Service {

    private static final String TAG = "ChatAudioFetchQueueService";

    public static final String ACTION_FETCH_AUDIO = "com.talvotro.welove.chat.fetch.service.fetch.audio";
    public static final String INTENT_EXTRA_KEY_FETCH_AUDIO_ID = "INTENT_EXTRA_KEY_FETCH_AUDIO_ID";
    public static final String INTENT_EXTRA_KEY_FETCH_AUDIO_FROM = "INTENT_EXTRA_KEY_FETCH_AUDIO_FROM";
    public static final String INTENT_EXTRA_KEY_FETCH_AUDIO_TO = "INTENT_EXTRA_KEY_FETCH_AUDIO_TO";

    private static List<ChatAudioFetchResult> fetchResults;

    /**
     * Returns the results gathered while no listener was set and clears them. Null when there are
     * none.
     */
    public static synchronized List<ChatAudioFetchResult> takeFetchResults() {
        List<ChatAudioFetchResult> results = fetchResults;
        fetchResults = null;
        return results;
    }

    private static synchronized void addFetchResult(ChatAudioFetchResult result) {
        if (fetchResults == null) {
            fetchResults = new ArrayList<>();
        }
        fetchResults.add(result);
    }

    private AudioFetchQueue fetchQueue;
    private FetchListener fetchListener;
    private final LocalBinder binder = new LocalBinder();
    private final ArrayList<Integer> startIds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        fetchQueue = new AudioFetchQueue();
        fetchQueue.addListener(queueListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setFetchListener(FetchListener listener) {
        this.fetchListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(4, NotificationHelper.createForegroundNotification(this));

        if (intent == null) {
            WeloveLog.d(TAG, "onStartCommand, intent is null!");
            return super.onStartCommand(intent, flags, startId);
        }
        startIds.add(startId);

        if (ACTION_FETCH_AUDIO.equals(intent.getAction())) {
            long audioId = intent.getLongExtra(INTENT_EXTRA_KEY_FETCH_AUDIO_ID, 0);
            long from = intent.getLongExtra(INTENT_EXTRA_KEY_FETCH_AUDIO_FROM, 0);
            long to = intent.getLongExtra(INTENT_EXTRA_KEY_FETCH_AUDIO_TO, 0);
            if (audioId != 0) {
                fetchQueue.requestFetch(audioId, from, to);
            } else {
                WeloveLog.d(TAG, "onStartCommand, invalid audio id");
            }
        } else {
            WeloveLog.d(TAG, "invalid action: " + intent.getAction());
        }
        stopIfIdle();
        return super.onStartCommand(intent, flags, startId);
    }

    private void stopIfIdle() {
        if (fetchQueue.getQueueSize() <= 0) {
            for (Integer id : startIds) {
                stopSelf(id);
            }
            startIds.clear();
        }
    }

    @Override
    public void onDestroy() {
        fetchQueue.removeListener(queueListener);
        fetchQueue.destroy();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * The queue reports audio id, sender and receiver; the screen is given the love space, the
     * audio message's id and the audio id.
     */
    private final FetchListener queueListener = new FetchListener() {
        @Override
        public void onFetchFailed(long audioId, long fromUser, long toUser, int errorCode) {
            deliver(audioId, null, errorCode);
        }

        @Override
        public void onFetchSucceed(long audioId, long fromUser, long toUser, byte[] audioData) {
            deliver(audioId, audioData, 0);
        }
    };

    private void deliver(long audioId, byte[] audioData, int errorCode) {
        long spaceId = UserSpaceData.getInstance().getLoveSpaceId();
        FetchListener listener = fetchListener;
        if (listener != null) {
            if (errorCode == 0) {
                listener.onFetchSucceed(spaceId, audioId, audioId, audioData);
            } else {
                listener.onFetchFailed(spaceId, audioId, audioId, errorCode);
            }
        } else {
            ChatAudioFetchResult result = new ChatAudioFetchResult();
            result.setSpaceId(spaceId);
            result.setFeedId(audioId);
            result.setAudioId(audioId);
            result.setAudioData(audioData);
            result.setErrorCode(errorCode);
            addFetchResult(result);
        }
        stopIfIdle();
    }

    public class LocalBinder extends Binder {
        public ChatAudioFetchQueueService getService() {
            return ChatAudioFetchQueueService.this;
        }
    }

    /**
     * One fetch result kept for a screen that was not bound; errorCode 0 means success.
     */
    public static class ChatAudioFetchResult {
        private long spaceId;
        private long feedId;
        private long audioId;
        private byte[] audioData;
        private int errorCode;

        public long getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(long spaceId) {
            this.spaceId = spaceId;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getAudioId() {
            return audioId;
        }

        public void setAudioId(long audioId) {
            this.audioId = audioId;
        }

        public byte[] getAudioData() {
            return audioData;
        }

        public void setAudioData(byte[] audioData) {
            this.audioData = audioData;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
