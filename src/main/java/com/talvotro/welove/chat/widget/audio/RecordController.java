/*
 * Drives one microphone recording at a time for a conversation id. startRecord stops any playback,
 * builds a LoveAudio for the cid's cache file and starts a RecordThread that writes to that file,
 * with a RecorderCallback attached. The thread posts its start and stop through the handler. On
 * start, the callback stores startTime and runs a Timer whose ticks are posted back to update the
 * countdown or ask the UI to stop. On stop, the callback caps the duration and reports either a
 * finished recording or, if cancelRecord set the cancelled flag first, a cancellation.
 */
package com.talvotro.welove.chat.widget.audio;

import android.os.Handler;

import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.audio.LoveAudioLocalCache;
import com.talvotro.welove.audio.LoveAudioManager;
import com.talvotro.welove.tools.log.WeloveLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RecordController {

    /**
     * Timer period; at 300 ms the progress check runs about three times a second.
     */
    public static long sampleIntervalMillis = 300;
    public static long countDownWindowMillis = 1010L;

    private static RecordController instance;
    private RecordThread recorderThread;
    private RecordStateListener listener;

    private LoveAudio currentAudio;

    /**
     * Bound to the Looper of the thread that creates the instance; thread callbacks and timer
     * ticks both run on it.
     */
    private Handler handler = new Handler();

    /**
     * Set by startRecord and cleared by stopRecord; AudioPlayController.play reads it to refuse
     * playback while recording.
     */
    private boolean recording;

    /**
     * Wall-clock milliseconds taken in onRecordStart; getElapsedMillis measures from it only while
     * it is positive.
     */
    private long startTime;
    /**
     * Set by cancelRecord, then read and reset in onRecordStop to choose between the cancel and
     * stop notifications.
     */
    private boolean cancelled;

    private Timer timer;

    private RecordController() {

    }

    public static RecordController getInstance() {
        if (instance == null) {
            synchronized (RecordController.class) {
                if (instance == null) {
                    initInstance();
                }
            }
        }
        return instance;
    }

    public static void initInstance() {
        if (instance != null) {
            throw new RuntimeException(RecordController.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new RecordController();
    }


    /**
     * Acts as a toggle: a running recorder is stopped and false is returned. It returns false as
     * well when the cache has no file path for the cid. A true result only means the thread was
     * started; the real start is reported later through onRecordStart.
     */
    public boolean startRecord(LoveAudioEffType effType, String cid) {
        boolean stopped = stopRecord();
        if (stopped) {
            return false;
        }

        if (AudioPlayController.getInstance().isPlaying()) {
            AudioPlayController.getInstance().stopPlay();
        }
        recording = true;
        // The cid selects the cache file that the encoder writes to.
        String clientFilePath = LoveAudioLocalCache.getAudioFilePath(cid);
        if (clientFilePath == null) {
            return false;
        }
        currentAudio = new LoveAudio();
        currentAudio.setEffType(effType);
        currentAudio.setCid(cid);
        currentAudio.setClientFilePath(clientFilePath);
        // The thread posts its callbacks on this controller's handler, so they run on the same
        // thread as the timer updates.
        recorderThread = new RecordThread(clientFilePath, effType, handler);
        recorderThread.setCallback(new RecorderCallback(this));
        recorderThread.start();
        return true;
    }

    /**
     * Only asks the thread to stop; onRecordStop arrives later, after the thread has flushed and
     * released the recorder. Returns true only when a thread existed.
     */
    public boolean stopRecord() {
        if (recorderThread != null) {
            recorderThread.stop();
            recording = false;
            recorderThread = null;
            return true;
        } else {
            // With nothing to stop, a pending cancel flag is cleared so a later normal stop is not
            // reported as a cancellation.
            cancelled = false;
            return false;
        }

    }

    /**
     * The flag is set before stopping so that the onRecordStop posted later reports a
     * cancellation.
     */
    public boolean cancelRecord() {
        cancelled = true;
        return stopRecord();
    }

    /**
     * stopTimer runs first so only one timer exists. The timer thread never calls the listener
     * itself; it posts each tick to the handler so updateProgress runs on the handler thread.
     */
    private void startTimer() {
        this.stopTimer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            updateProgress((float) getElapsedMillis());
                        }
                    });
                }
            }
        };
        timer = new Timer(false);
        // First tick at once, then every sampleIntervalMillis.
        timer.scheduleAtFixedRate(timerTask, 0, sampleIntervalMillis);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Milliseconds since startTime while startTime is positive; otherwise the raw startTime value.
     */
    public long getElapsedMillis() {
        if (startTime > 0) {
            return System.currentTimeMillis() - startTime;
        } else {
            return startTime;
        }
    }

    /**
     * At or past MAX_AUDIO_TIME_MILLIS the listener is asked to stop the recording UI. Before
     * that, the seconds left are truncated; with a 60000 ms limit, for example, 50500 ms gives
     * 9.5, shown as 9.
     */
    public void updateProgress(float time) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("welove-audio-costs", "time = " + time);
        }
        if (time >= LoveAudioManager.MAX_AUDIO_TIME_MILLIS) {
            if (listener != null) {
                // Only the listener is told here; this method does not stop the recording thread.
                listener.changeUI2StopRecord(currentAudio);
            }

        } else {
            int countDownLeft = (int) ((LoveAudioManager.MAX_AUDIO_TIME_MILLIS - time) / 1000.0f);
            // Zero is excluded, so the last partial second shows no countdown value.
            if (countDownLeft > 0 && countDownLeft <= LoveAudioManager.AUDIO_COUNT_DOWN_SECOND) {
                if (listener != null) {
                    listener.changeUI2CountDownState(String.valueOf(countDownLeft) );
                }
            }
        }
    }

    public RecordStateListener getListener() {
        return listener;
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public LoveAudio getCurrentAudio() {
        return currentAudio;
    }

    public boolean isRecording() {
        return recording;
    }

    public interface RecordStateListener {
        public void changeUI2StartRecord();

        public void changeUI2StopRecord(LoveAudio loveAudio);

        public void changeUI2CancelRecord();

        public void changeUI2CountDownState(String countDownLeft);
    }

    /**
     * Holds the controller weakly; each callback does nothing once the controller is gone.
     */
    static class RecorderCallback implements RecordThread.RecordCallback {

        private WeakReference<RecordController> controllerRef;

        public RecorderCallback(RecordController owner) {
            this.controllerRef = new WeakReference<>(owner);

        }

        /**
         * Runs on the handler thread after the microphone has started, so elapsed time is measured
         * from here, not from startRecord.
         */
        public void onRecordStart(RecordThread recordThread) {
            RecordController controller = controllerRef.get();
            if (controller != null) {
                controller.setStartTime(System.currentTimeMillis());
                controller.startTimer();
                if (controller.getListener() != null) {
                    controller.getListener().changeUI2StartRecord();
                }
            }

        }

        /**
         * The timer is stopped first so no progress tick follows the stop or cancel notification.
         */
        public void onRecordStop(RecordThread recordThread) {
            RecordController controller = controllerRef.get();
            if (controller != null) {
                controller.stopTimer();
                if (controller.isCancelled()) {
                    controller.setCancelled(false);
                    if (controller.getListener() != null) {
                        controller.getListener().changeUI2CancelRecord();
                    }
                } else {
                    if (controller.getCurrentAudio() != null) {
                        long durationMillis = controller.getElapsedMillis();
                        // Elapsed time can pass the limit before the stop arrives; for example,
                        // with a 60000 ms limit, 60250 ms is stored as 60000.
                        if (durationMillis > LoveAudioManager.MAX_AUDIO_TIME_MILLIS) {
                            durationMillis = LoveAudioManager.MAX_AUDIO_TIME_MILLIS;
                        }
                        controller.getCurrentAudio().setDurationMillis(durationMillis);
                    }
                    if (controller.getListener() != null) {
                        controller.getListener().changeUI2StopRecord(controller.getCurrentAudio());
                    }
                }
                controller.setStartTime(controller.getStartTime() - 1);
            }
        }
    }
}
