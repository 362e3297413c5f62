/*
 * Plays one voice message at a time and switches its output between speaker and earpiece. play()
 * records the requested audio as currentAudio and asks the local audio cache to make its file
 * ready. The cache answers through the AudioCacheListener methods, and only answers whose id
 * matches currentAudio are used. A local or downloaded file starts an AudioPlayer that is given a
 * PCM file path in the cache directory. During playback the proximity sensor moves the route
 * through AudioManager and reports the new device to the PlaybackCallback, while download outcomes
 * go to a separate DownloadCallback.
 */
package com.talvotro.welove.chat.widget.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioLocalCache;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioPlayController implements SensorEventListener,
        LoveAudioLocalCache.AudioCacheListener, AudioPlayer.PlayerListener {

    /**
     * A reading below the sensor's maximum range counts as Near and any other reading as Far; the
     * state is kept so that only a change between them re-routes audio.
     */
    enum ProximityState {
        Near,
        Far
    }

    public interface PlaybackCallback {
        public void onPlayStart(LoveAudio loveAudio);

        public void onDeviceChanged(LoveAudioDevice device);

        public void onPlayEnd(LoveAudio loveAudio);

        public void onPlayError(LoveAudio loveAudio);

    }

    public interface DownloadCallback {

        public void onDownloadFinished(LoveAudio loveAudio, String clientFilePath);

        public void onDownloadFailed(LoveAudio loveAudio);

        public void onNoDownloadUrl(LoveAudio loveAudio);
    }

    /**
     * Created lazily by getInstance, or once by initInstance, which throws if an instance already
     * exists.
     */
    private static AudioPlayController instance;
    /**
     * Joined to the cache directory in startPlayback, so every AudioPlayer is given the same PCM
     * path.
     */
    private static String pcmFileName = "pcmFile";

    /**
     * Last device reported by onSensorChanged; it is only reassigned when the proximity state
     * actually changes.
     */
    private LoveAudioDevice device = null;

    private AudioManager audioManager = null;
    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;

    private LoveAudioLocalCache audioCache = null;
    private AudioPlayer player = null;
    /**
     * The audio last passed to play(); cache callbacks carrying any other id are ignored.
     */
    private LoveAudio currentAudio = null;
    private PlaybackCallback listener = null;
    private DownloadCallback downloadCallback = null;
    /**
     * Compared with each new sensor reading, so it must match the current route for a transition
     * to be detected.
     */
    private ProximityState proximityState = ProximityState.Far;

    private Handler handler = null;


    /**
     * Needs AppContextHolder to hold a context already, and new Handler() binds to the calling
     * thread's Looper, so the first instance must be created on a thread that has one.
     */
    private AudioPlayController() {
        Context context = AppContextHolder.getInstance().getContext();
        handler = new Handler();
        audioCache = new LoveAudioLocalCache(handler);
        // The cache is given only a weak reference to this controller as its listener.
        audioCache.setListenerReference(new WeakReference<LoveAudioLocalCache.AudioCacheListener>(this));
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without a proximity sensor; the register and unregister helpers both
        // check for that.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Creates the instance under the class lock on first use; later calls return the stored
     * instance.
     */
    public static AudioPlayController getInstance() {
        if (instance == null) {
            synchronized (AudioPlayController.class) {
                if (instance == null) {
                    initInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Throws when an instance already exists, so call it at most once and before any getInstance
     * call that would create one.
     */
    public static void initInstance() {
        if (instance != null) {
            throw new RuntimeException(AudioPlayController.class.getSimpleName() + " can not be initialized multiple times!");
        }

        instance = new AudioPlayController();
    }

    /**
     * Acts as a toggle: if a player exists it is stopped and false is returned without starting
     * the new audio. It also refuses while RecordController reports a recording. Otherwise
     * onPlayStart fires first, and the real start happens later when the cache reports the file
     * through audioLocalReady or audioDownloadFinished. True only means the request reached the
     * cache, and a RuntimeException from the cache is reported through onPlayError.
     */
    public boolean play(LoveAudio loveAudio) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("play");
        }

        // Only a live player counts here, so an audio still waiting on the cache is not stopped:
        // it is simply replaced as currentAudio, and its later callback no longer matches.
        boolean stopped = stopPlay();
        if (stopped) {
            return false;
        }

        if (RecordController.getInstance().isRecording()) {
            return false;
        }

        try {
            // Set before the cache request so that callbacks carrying this audio's id are
            // accepted.
            currentAudio = loveAudio;
            if (listener != null) {
                listener.onPlayStart(currentAudio);
            }

            audioCache.makeFileReady(loveAudio);
            return true;
        } catch (RuntimeException ex) {
            if (listener != null) {
                listener.onPlayError(currentAudio);
            }

            return false;
        }
    }

    /**
     * Returns true only when a player existed; that player is stopped and dropped.
     */
    public boolean stopPlay() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("stopPlay");
        }
        if (player != null) {
            player.stop();
            player = null;
            return true;
        }
        return false;
    }

    @Override
    public void audioLocalReady(long audioId, String clientFilePath) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("audioLocalReady");
        }
        // The id check drops results for an audio that a later play() call has replaced.
        if (currentAudio != null && currentAudio.getAudioId() == audioId) {
            startPlayback(clientFilePath);
        }
    }

    @Override
    public void audioDownloadFinished(long audioId, String clientFilePath) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("audioDownloadFinished");
        }
        // As for a failed download, only the current audio's finished download is reported, so a
        // later-finishing download of an earlier audio is never paired with another audio.
        if (downloadCallback != null && currentAudio != null && currentAudio.getAudioId() == audioId) {
            downloadCallback.onDownloadFinished(currentAudio, clientFilePath);
        }
        // Playback starts whether or not a download callback is set.
        if (currentAudio != null && currentAudio.getAudioId() == audioId) {
            startPlayback(clientFilePath);
        }
    }

    @Override
    public void audioDownloadFailed(long audioId, Exception ex) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("audioDownloadFailed");
        }
        // A failed download is only reported to the download callback; no playback callback fires
        // and currentAudio stays set.
        if (currentAudio != null && currentAudio.getAudioId() == audioId) {
            if (downloadCallback != null) {
                downloadCallback.onDownloadFailed(currentAudio);
            }
        }
    }

    @Override
    public void audioNoDownloadUrlAvailable(long audioId) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("audioNoDownloadUrlAvailable");
        }
        if (currentAudio != null && currentAudio.getAudioId() == audioId) {
            if (downloadCallback != null) {
                downloadCallback.onNoDownloadUrl(currentAudio);
            }
        }
    }

    /**
     * With no cache directory, no player is created and isPlaying() stays false.
     */
    private void startPlayback(String clientFilePath) {
        String cacheDir = LoveAudioLocalCache.getAudioCacheDir();
        if (cacheDir == null) {
            return;
        }
        String pcmFile = cacheDir + File.separator + pcmFileName;
        // The controller passes itself as the PlayerListener, so the player's start and finish
        // events come back to onPlayStarted and onPlayFinished.
        player = new AudioPlayer(clientFilePath, handler, AudioPlayController.this, currentAudio, pcmFile);

        // When the earpiece is forced, the sensor is not registered, so the route chosen below
        // holds for the whole playback.
        boolean forceEarPhone = SettingsPrefs.getInstance().isForceEarPhone();

        // The route below starts on the speaker, so the state starts Far as well (not the last
        // playback's Near): the sensor's first reading then turns a phone held at the ear to the
        // earpiece.
        proximityState = ProximityState.Far;
        registerProximitySensor(forceEarPhone);

        // The route is applied before player.start() so the player begins on the chosen output.
        switchAudioRoute(forceEarPhone);
        player.start();
    }

    @Override
    public void onPlayFinished(LoveAudio loveAudio) {
        if (listener != null) {
            listener.onPlayError(loveAudio);
            unregisterProximitySensor();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            player = null;
            currentAudio = null;
        }
    }

    @Override
    public void onPlayStarted(LoveAudio loveAudio) {
        if (listener != null) {
            listener.onPlayEnd(loveAudio);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only the proximity sensor is registered by this class, but the type is checked before
        // the reading is used.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];
            ProximityState lastProximityState = proximityState;
            // Many proximity sensors report only two values, zero or their maximum range; for
            // example, with a maximum of 5.0 a reading of 0.0 gives Near and 5.0 gives Far.
            if (distance < event.sensor.getMaximumRange()) {
                proximityState = ProximityState.Near;
            } else {
                proximityState = ProximityState.Far;
            }
            // Repeated readings in the same state leave the audio mode alone and send no device
            // callback.
            if (proximityState != lastProximityState) {
                device = (proximityState == ProximityState.Near) ? LoveAudioDevice.LOVE_AUDIO_DEVICE_EARPHONE : LoveAudioDevice.LOVE_AUDIO_DEVEICE_SPEAKER;
                if (proximityState == ProximityState.Near) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("ProximityState.Near, use ear phone");
                    }
                    switchAudioRoute(true);
                } else {
                    switchAudioRoute(false);
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("ProximityState.Far, use speaker");
                    }
                }
                if (listener != null) {
                    listener.onDeviceChanged(device);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("welove-audio-sensor", String.valueOf(accuracy));
        }
    }


    /**
     * For the earpiece it sets communication mode and turns the speakerphone off, and it also
     * hands the AudioManager to a running player's applyAudioRoute. Otherwise it sets normal mode
     * and turns the speakerphone on.
     */
    private void switchAudioRoute(boolean ear) {
        if (audioManager == null) {
            return;
        }
        if (ear) {
            if (player != null && player.isPlaying()) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false);
                player.applyAudioRoute(audioManager);
            } else {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("MODE_IN_CALL");
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false);
            }
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Registers only when the earpiece is not forced and a sensor exists; the result of
     * registerListener is only logged.
     */
    private void registerProximitySensor(boolean forceEarPhone) {
        if (!forceEarPhone) {
            if (proximitySensor != null) {
                boolean startOk = sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("welove-audio-sensor", "msg =startOk = "+startOk);
                }
            }
        }

    }

    /**
     * Removes only the proximity sensor registration for this listener.
     */
    private void unregisterProximitySensor() {
        if (proximitySensor != null) {
            sensorManager.unregisterListener(this, proximitySensor);
        }
    }

    /**
     * True while a player object exists; an audio still waiting on the cache does not count.
     */
    public boolean isPlaying() {
        return player != null;
    }

    /**
     * Passing null also stops any running player, so detaching the UI ends playback.
     */
    public void setPlaybackListener(PlaybackCallback listener) {
        this.listener = listener;
        if (this.listener == null) {
            stopPlay();
        }
    }

    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

}
