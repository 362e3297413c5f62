/*
 * Coordinates chat voice recording and playback behind a lazily created singleton, one active
 * operation at a time. Record and play requests go out to a recorder, a local cache and a player,
 * and their callbacks come back here and are relayed to a single LoveAudioOptListener. Playback
 * has two phases: play only asks the cache to make the file ready, and the cache later calls
 * audioLocalReady, audioDownloadFinished or a failure method, each of which acts only when its
 * audio id matches currentPlayAudio. While playing, a proximity sensor can switch output between
 * earpiece and speaker. While recording, a timer pushes the elapsed time to the listener.
 */
package com.talvotro.welove.audio;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.talvotro.welove.audio.player.AudioPlayerListener;
import com.talvotro.welove.audio.player.ILoveAudioPlayer;
import com.talvotro.welove.audio.player.LoveAudioPlayerV2;
import com.talvotro.welove.audio.recorder.LoveAudioRecorder;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.network.FileDataUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天音频大管家类
 */

public class LoveAudioManager2 implements  SensorEventListener,
                                   ILoveAudioControl,
                                   LoveAudioLocalCache.AudioCacheListener,
                                   AudioPlayerListener,
                                   LoveAudioRecorder.AudioRecorderListener{

    public static int AUDIO_COUNT_DOWN_SECOND = 9;
    /**
     * Upper bound on a finished recording's stored duration: 60000 - 10 = 59990 ms, so a take
     * measured at 61000 ms is saved as 59990.
     */
    public static long MAX_AUDIO_TIME_MILLIS = (60 * 1000 - 10);
    public static long MIN_AUDIO_TIME_MILLIS = 1000 + 10;

    /**
     * Period in milliseconds of the recording timer; the first run has delay 0, so the listener
     * gets updates at about 0, 300, 600 ms and so on.
     */
    public static long AUDIO_TIMER_PERIOD = 300;

    private static String PURE_PCM_FILE_NAME = "pcmFile";

    private static LoveAudioManager2 instance;//静态单例对象

    private SensorManager mSensorManager = null;
    private Sensor mProximitySensor = null;//传感器
    private AudioManager mAudioManager = null;//音频管理器

    private Handler mHandler = null;
    private LoveAudioOptListener listener;
    private ILoveAudioPlayer player;
    private LoveAudioRecorder recorder;
    private LoveAudioLocalCache audioCache;
    private LoveAudioDevice currentDevice;
    private long recordStartedTime;

    private LoveAudio currentPlayAudio;//当前播放的音频文件
    private LoveAudio currentRecordAudio;//当前录制的音频文件

    private float refreshHZ;

    private boolean isRecording;
    /**
     * Last proximity state; it starts Far, so the first Near reading counts as a change and
     * switches to the earpiece.
     */
    private ProximityState proximityState = ProximityState.Far;
    private Timer recorderTimer;

    /**
     * The Handler created here is bound to the calling thread's Looper, so the first getInstance
     * or init call must run on a thread that has one, and every posted callback then runs on that
     * thread.
     */
    private LoveAudioManager2(){

        Context ctx = AppContextHolder.getInstance().getContext();

        mHandler = new Handler();
        audioCache = new LoveAudioLocalCache(mHandler);
        // The cache holds this manager only weakly and reports readiness, download results and
        // failures through the AudioCacheListener methods below.
        audioCache.setListenerReference(new WeakReference<LoveAudioLocalCache.AudioCacheListener>(this));

        mSensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mAudioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);

    }

    public static LoveAudioManager2 getInstance(){

        // Double-checked creation: the outer check skips the lock once an instance exists, and the
        // inner check stops a thread that waited on the lock from calling init, which would throw.
        if(instance == null) {

            synchronized (LoveAudioManager2.class) {

                if (instance == null) {
                    init();
                }

            }
        }

        return instance;
    }

    /**
     * Throws if an instance already exists, so a direct call after getInstance has run only
     * succeeds once deinit has cleared the instance.
     */
    public static void init() {

        if (instance != null) {
            throw new RuntimeException(LoveAudioManager2.class.getSimpleName()
                    + " can not be initialized multiple times!");
        }

        instance = new LoveAudioManager2();//创建单例对象
    }

    /**
     * Drops the listener and the singleton so that the next getInstance builds a fresh manager;
     * the ctx argument is not used.
     */
    public static void deinit(Context ctx) {
        instance.listener = null;
        instance = null;//销毁单例对象
    }


    /**
     * 开始录制音频
     *
     * @param recordType 爱情效果类型
     * @param cid 关联对象
     * @return
     */
    @Override
    public boolean record(LoveAudioEffType recordType, String cid) {

        // If a recording is still active, this call only stops it and returns false, so starting a
        // new recording takes a second call.
        if(stopRecord())//尝试停止上一个录制音频文件
        {
            return false;
        }

        if (isPlaying()) {
            stopPlay();//停止任何播放
        }

        // Set before the path check, and cleared again when record returns false for a null
        // path.
        isRecording = true;

        String filePath = LoveAudioLocalCache.getAudioFilePath(cid);

        // With a null path nothing is recorded, and the flag set above is cleared before returning
        // false.
        if (filePath != null) {

            currentRecordAudio = new LoveAudio();
            currentRecordAudio.setEffType(recordType);
            currentRecordAudio.setCid(cid);
            currentRecordAudio.setClientFilePath(filePath);

            // The recorder reports back through recorderDidStartRecord and recorderDidStopRecord,
            // which start and stop the elapsed-time timer.
            recorder = new LoveAudioRecorder(currentRecordAudio.getClientFilePath(),recordType, mHandler);
            recorder.setListener(this);
            recorder.startRecord();

            return true;
        }

        isRecording = false;
        return false;
    }

    /**
     * 停止录制音频
     * @return
     */
    @Override
    public boolean stopRecord(){

        // isRecording is cleared at once, but the listener hears about the stop later from
        // recorderDidStopRecord, which reads isCancelRecording to choose between the cancel and
        // end events.
        if(recorder != null)
        {
            recorder.stopRecord();//停止
            isRecording = false;
            recorder = null;
            return true;
        }
        else
        {
            // With no recorder, no stop callback will consume the cancel flag, so it is reset
            // here; cancelRecord with nothing recording just returns false.
            isCancelRecording = false;
            return false;
        }

    }

    private boolean isCancelRecording;

    /**
     * 取消录制音频
     * @return
     */
    @Override
    public boolean cancelRecord(){

        // The flag must be set before stopRecord so that the recorder's stop callback reports a
        // cancel instead of a finished recording.
        isCancelRecording = true;
        return stopRecord();//启动停止录制
    }

    /**
     * 播放音频
     * @param audio
     * @return
     */
    @Override
    public boolean play(LoveAudio audio) {

        // An active playback is only stopped and false is returned, so a play request while audio
        // is playing acts as a stop.
        if( stopPlay() )//尝试停止上一个播放
        {
            return false;
        }

        if(isRecording) {
            return false;//正在录制时，不能播放
        }

        boolean succ = false;
        try {

            currentPlayAudio = audio;

            LoveAudioOptListener l = getListener();

            if (l!= null) {
                l.audioOptWillStartPlay(this, audio);
            }

            // Playback does not start here: the cache answers asynchronously, and playAudioFile
            // runs only if the answer's audio id still matches currentPlayAudio. A true result
            // therefore means the request was accepted, not that sound is playing.
            audioCache.makeFileReady(audio);//在缓存里面确认该文件存在
            succ = true;

        } catch (RuntimeException ex) {

            // On a RuntimeException the listener gets a stop event to pair with the earlier
            // will-start event.
            if (getListener() != null) {
                getListener().audioOptDidStopPlay(this, currentPlayAudio);
            }

            succ = false;
        }

        return succ;
    }

    /**
     * 停止播放音频
     * @return
     */
    @Override
    public boolean stopPlay() {

        // Nulling player makes isPlaying false at once; the decoder's exit callback later resets
        // the sensor and audio mode.
        if(player != null)
        {
            player.stopPlay();
            player = null;
            return true;
        }else{
            return false;
        }


    }

    /**
     * 音频播放录制期间，事件回调监听器
     * @param l
     */
    @Override
    public void setListener(LoveAudioOptListener l) {

        listener = l;


        // Clearing the listener also stops playback and cancels any recording.
        if (l == null) {
            stopPlay();
            cancelRecord();
        }


    }

    /**
     * 获取音频播放录制期间，事件回调监听器
     */
    public LoveAudioOptListener getListener() {

        return listener;
    }


    /**
     * 获取语音刷新的频率
     * @return
     */
    @Override
    public float getRefreshHZ() {

        return refreshHZ;
    }

    /**
     * 设置语音刷新的频率
     * @param hz
     */
    @Override
    public void setRefreshHZ(float hz) {

        refreshHZ = hz;
    }

    /**
     * 是否强制耳机模式
     * @return true为耳机模式
     */
    @Override
    public boolean getIsForcedEarphone() {

        return SettingsPrefs.getInstance().isForceEarPhone();
    }

    /**
     * 设置是否强制耳机模式
     * @param isForcedEarphone true为耳机播放模式
     */
    @Override
    public void setIsForcedEarphone(boolean isForcedEarphone) {

        SettingsPrefs.getInstance().setForceEarPhone(isForcedEarphone);
    }

    /**
     * 当前播放设备
     * @return
     */
    @Override
    public LoveAudioDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * 文件加载完成
     * @param audioId
     * @param filePath
     */
    @Override
    public void audioLocalReady(long audioId, String filePath) {

        // Answers for an audio that is no longer current are ignored, so a late answer for an
        // earlier request cannot start playback.
        if (currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId) {
            playAudioFile(filePath);
        }


    }

    /**
     * 文件下载完成
     * @param audioId
     * @param filePath
     */
    @Override
    public void audioDownloadFinished(long audioId, String filePath) {

        if (currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId) {
            playAudioFile(filePath);

            if (getListener() != null) {
                // Passes the whole downloaded file as bytes to the listener, keyed by cid.
                getListener().updateAudioDataToDB(currentPlayAudio.getCid(), FileDataUtils.readFileBytes(new File(filePath)));//更新DB关联数据
            }
        }
    }

    /**
     * 播放音频文件
     *
     * @param filePath 音频文件绝对地址路径
     */
    private void playAudioFile(String filePath) {

        String cacheDir = LoveAudioLocalCache.getAudioCacheDir();
        // If the cache directory is unavailable, nothing plays and player stays null, so isPlaying
        // remains false.
        if (cacheDir != null) {

            String pureAudioFile = cacheDir + File.separator + PURE_PCM_FILE_NAME ;
            player = new LoveAudioPlayerV2(filePath, mHandler, this, currentPlayAudio, pureAudioFile);//初始解码线程
            // The sensor is registered only when the earpiece is not forced; with a forced
            // earpiece the output stays fixed.
            turnOnProximitySensor(getIsForcedEarphone());//处理多种条件
            setUseEarPhone(getIsForcedEarphone());//处理耳机播放模式
            player.startPlay();//开始播放

        }

    }

    /**
     * 启动异步拉取音频文件的api
     * @param audioId
     */
    @Override
    public void audioNoDownloadUrlAvailable(long audioId) {

        // Asks the listener to fetch the audio, but only for the current audio.
        if (currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId) {

            if (getListener() != null) {
                getListener().audioOptStartFetchAudio(this, currentPlayAudio);
            }

        }
    }

    /**
     * 音频下载失败回调
     * @param audioId
     * @param ex
     */
    @Override
    public void audioDownloadFailed(long audioId, Exception ex) {

        if (currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId) {

            if (getListener() != null) {
                getListener().audioOptDownloadAudioFailed(this, currentPlayAudio);
            }

        }
    }

    /**
     * 停止回调
     * @param audio
     */
    @Override
    public void speexDecoderThreadExit(LoveAudio audio) {

        // The listener is told while one is set. The sensor shutdown, the audio mode reset and the
        // state clearing run only when the exiting decoder belongs to the current audio.
        if (getListener() != null) {
            getListener().audioOptDidStopPlay(this, audio);
        }

        // Compared by reference, so only the exit of the current audio's decoder resets the
        // sensor, the audio mode and the playback state; an older decoder exiting after a new play
        // began leaves them alone.
        if (audio == currentPlayAudio) {
            turnOffProximitySensor();

            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            player = null;
            currentPlayAudio = null;
        }
    }

    /**
     * 打开传感器
     *
     * @param isForcedEarphone false则为普通扬声器模式
     */
    private void turnOnProximitySensor(boolean isForcedEarphone) {

        if (!isForcedEarphone) {

            if (mProximitySensor != null) {

                boolean startOk = mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_UI);
                Log.d("welove-audio-sensor","msg =startOk = " + startOk);
            }
        }

    }

    /**
     * 关闭传感器
     */
    private void turnOffProximitySensor() {

        if (mProximitySensor != null) {
            mSensorManager.unregisterListener(this, mProximitySensor);
        }
    }

    /**
     * 设置是否使用耳机
     *
     * @param use false则为普通扬声器模式
     */
    private void setUseEarPhone(boolean use) {

        if (mAudioManager != null) {

            // For the earpiece, a playing player restarts its output through the AudioManager;
            // otherwise the call mode is set and the speakerphone turned off.
            if (use) {

                if (player != null && player.isPlaying()) {
                    player.replay(mAudioManager);
                } else {
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                    mAudioManager.setSpeakerphoneOn(false);
                }
            } else {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }

            // The device is stored and reported whenever mAudioManager exists, even if nothing is
            // playing.
            currentDevice = (use) ? LoveAudioDevice.LOVE_AUDIO_DEVICE_EARPHONE : LoveAudioDevice.LOVE_AUDIO_DEVEICE_SPEAKER;

            if (getListener() != null) {
                getListener().audioOptChangedDeviceWhenPlay(this, currentDevice);
            }
        }

    }

    /**
     * 开始回调
     * @param audio
     */
    @Override
    public void speexDecoderThreadStart(LoveAudio audio) {

        if (getListener() != null) {
            getListener().audioOptDidStartPlay(LoveAudioManager2.this, audio);
        }

    }

    /**
     * 让硬件音量键控制媒体音量
     * @param activity
     */
    @Override
    public void bandVolControls(Activity activity) {

        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

    }


    /**
     * sensor
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            final float distance = event.values[0];
            ProximityState lastProximityState = proximityState;
            // A reading below the sensor's maximum range counts as Near; with a maximum range of
            // 5, a value of 0 is Near and 5 is Far.
            if (distance < event.sensor.getMaximumRange()) {
                proximityState = ProximityState.Near;
            } else {
                proximityState = ProximityState.Far;
            }
            // if change
            if (proximityState != lastProximityState) {
                // Only a change of state switches output, so repeated readings of the same state
                // do not re-route audio.
                if (proximityState == ProximityState.Near) {
                    setUseEarPhone(true);
                } else {
                    setUseEarPhone(false);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("welove-audio-sensor", String.valueOf(accuracy));
    }

    /**
     * 录制开始回调
     * @param recorder
     */
    @Override
    public void recorderDidStartRecord(LoveAudioRecorder recorder) {

        // Stored as a wall-clock start stamp; getRecordStartedTime turns it into an elapsed
        // duration.
        recordStartedTime = System.currentTimeMillis();

        startRecordTimer();

        if (listener != null) {
            listener.audioOptDidStartRecord(this, currentRecordAudio);
        }

    }

    /**
     * 录制结束回调
     * @param recorder
     */
    @Override
    public void recorderDidStopRecord(LoveAudioRecorder recorder) {

        stopRecordTimer();

        // The flag was set by cancelRecord before the stop; it is consumed here so that the next
        // recording ends normally.
        if (isCancelRecording)//是否取消
        {
            isCancelRecording = false;
            if(listener != null)
            {
                listener.audioOptDidCancelRecord(this,currentRecordAudio);//录制取消
            }
        }
        else//结束录制事件
            {

            if(currentRecordAudio != null)
            {
                // This is the elapsed time, not a start time: a start at 10000 and a stop at 73000
                // gives 63000, which the next line clamps to 59990.
                long durationMillis = getRecordStartedTime();
                durationMillis = (durationMillis > MAX_AUDIO_TIME_MILLIS) ? MAX_AUDIO_TIME_MILLIS : durationMillis ;//超出的最大值以其件最大值赋值
                currentRecordAudio.setDurationMillis(durationMillis);//保存录制时长
            }

            if (listener != null) {
                listener.audioOptDidEndRecord(this, currentRecordAudio);
            }
        }

        // Makes getRecordStartedTime return -1 until the next recording starts.
        recordStartedTime = -1;//重置
    }

    /**
     * 获取开始录制时长
     * @return
     */
    @Override
    public long getRecordStartedTime() {
        // A positive stamp yields elapsed milliseconds; otherwise the stamp itself is returned: -1
        // after a stop, or 0 before any recording.
        long t = recordStartedTime;
        return (t > 0 ? System.currentTimeMillis() - recordStartedTime : t);
    }

    /**
     * 关闭录制音频定时器
     */
    private void stopRecordTimer() {

        if(recorderTimer != null)
        {
            recorderTimer.cancel();
            recorderTimer = null;
        }
    }

    /**
     * 开启录制音频定时器
     */
    private void startRecordTimer() {

        // Cancels any earlier timer so that only one update stream runs.
        stopRecordTimer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                if (mHandler != null) {
                    // The Timer thread posts to mHandler, so the listener runs on the handler's
                    // thread; volume is always passed as 0.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if(listener!= null)
                            {
                                listener.audioOptUpdateRecordVolAndTime(0, getRecordStartedTime());
                            }

                        }
                    });
                }
            }
        };

        // Timer(false) uses a non-daemon thread that keeps firing until stopRecordTimer cancels
        // it.
        recorderTimer = new Timer(false);//开启定时器
        recorderTimer.scheduleAtFixedRate(timerTask, 0, AUDIO_TIMER_PERIOD);
    }


    public boolean isRecording(){
        return isRecording;//是否正在录制音频文件
    }

    public boolean isPlaying(){
        return player != null;//是否正在播放音频文件
    }


    /**
     * 清除缓存文件
     */
    @Override
    public void clearCache() {

        try {

            audioCache.clearCache();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取当前音频文件
     * @return
     */
    @Override
    public LoveAudio getCurrentAudio() {

        // A recording takes precedence; the playing audio is returned only when no recording is in
        // progress.
        if(isRecording())
        {
            return currentRecordAudio;
        }

        if(isPlaying())
        {
            return  currentPlayAudio;
        }

        return null;
    }

    /**
     * 暂不需要
     * @param audio
     */
    @Override
    public void setCurrentAudio(LoveAudio audio) {

        // The argument is ignored; the current audio changes only through record and play.
        Log.d("welove-audio","setCurrentAudio ignore??");
    }

    /**
     * Result of comparing a proximity reading with the sensor's maximum range.
     */
    enum ProximityState {
        Near , Far ;


    }
}
