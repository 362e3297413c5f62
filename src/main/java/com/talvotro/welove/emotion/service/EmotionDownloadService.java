/*
 * Runs emotion packet downloads in a service that is both started and bound. Each add intent that
 * carries a preview increments a task counter and hands the preview to the single
 * EmotionPacketManager made in onCreate, which reports back here as its listener. Progress,
 * success and failure are forwarded to the one listener a bound screen sets through the binder;
 * with no listener set, the events are dropped. Each success or failure decrements the counter,
 * and at zero the service asks to stop with the newest start id, so a start that arrived later
 * keeps it alive.
 */
package com.talvotro.welove.emotion.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * Background service that downloads and installs emotion packets: for each {@link #ACTION_EMOTION_ADD}
 * intent (the packet in the "EMOTION_SERVICE_PREVIEW" extra) the packet's config is read and its
 * zip downloaded through {@link EmotionPacketManager}. Progress and the result go to the bound
 * screen's listener. The service stops when no download is left.
 */
public class EmotionDownloadService extends Service implements EmotionPacketManager.DownloadEmotionPackageListener {

    public static final String ACTION_EMOTION_ADD = "com.talvotro.welove.emotion.service.EmotionDownloadService.add";
    public static final String EXTRA_EMOTION_PREVIEW = "EMOTION_SERVICE_PREVIEW";

    private static final String TAG = "EmotionDownloadService";

    /**
     * Told about the packet download of the bound screen, on the main thread.
     */
    public interface EmotionServiceListener {
        void downloadEmotionPacketSuccess(EmotionXmlParser.EmotionPreview emotionPreview);

        void downloadEmotionPacketFailed();

        void downloadingEmotionPacket(int fileSize, int downloadSize);
    }

    /**
     * Passed through the config parsing for the download of a single emotion (not a whole
     * packet); EmotionPacketManager then only records the subtype mapping and downloads no zip.
     */
    public static class SingleEmotionCookie {
        private int subType;
        private int emotionId;

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getEmotionId() {
            return emotionId;
        }

        public void setEmotionId(int emotionId) {
            this.emotionId = emotionId;
        }
    }

    /**
     * Returned from onBind; a bound screen reaches the service through it to set its listener.
     */
    public class EmotionServiceBinder extends Binder {
        public EmotionDownloadService getService() {
            return EmotionDownloadService.this;
        }
    }

    private final EmotionServiceBinder binder = new EmotionServiceBinder();
    private EmotionPacketManager packetManager;
    private EmotionServiceListener listener;
    /**
     * Downloads handed to the manager and not yet finished; finishTask never lets it go below
     * zero.
     */
    private int runningTasks;
    /**
     * stopSelf with this id stops the service only if no later start has arrived since.
     */
    private int lastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        packetManager = new EmotionPacketManager(this);
        packetManager.setListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(EmotionServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before anything else, so every stop attempt uses the newest start id.
        lastStartId = startId;
        if (intent != null && ACTION_EMOTION_ADD.equals(intent.getAction())) {
            EmotionPreview preview = (EmotionPreview) intent.getSerializableExtra(EXTRA_EMOTION_PREVIEW);
            if (preview != null) {
                // Counted before addTask, so a result reported during the call still finds its
                // task counted and cannot stop the service early.
                runningTasks++;
                packetManager.addTask(this, preview);
                // START_NOT_STICKY: if the process is killed, the system does not restart the
                // service to redo downloads.
                return START_NOT_STICKY;
            }
        }
        WeloveLog.d(TAG, "nothing to download: " + (intent == null ? null : intent.getAction()));
        // An intent without the action or without a preview still triggers a stop attempt, so an
        // empty start does not leave an idle service running.
        stopIfIdle();
        return START_NOT_STICKY;
    }

    private void finishTask() {
        if (runningTasks > 0) {
            runningTasks--;
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (runningTasks <= 0) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void downloadingEmotionPacket(int progress, int count) {
        if (listener != null) {
            listener.downloadingEmotionPacket(progress, count);
        }
    }

    @Override
    public void downloadingFailed() {
        if (listener != null) {
            listener.downloadEmotionPacketFailed();
        }
        finishTask();
    }

    @Override
    public void downloadingSuccess(EmotionXmlParser.EmotionPreview ep) {
        // The screen hears the result before finishTask may stop the service.
        if (listener != null) {
            listener.downloadEmotionPacketSuccess(ep);
        }
        finishTask();
    }
}
