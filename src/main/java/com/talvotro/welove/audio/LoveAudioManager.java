/*
 * Single shared coordinator for voice recording, playback and output routing, reporting every
 * event to one LoveAudioOptListener. Playback runs play, then LoveAudioLocalCache.makeFileReady,
 * then a cache callback matched by audio id, then playAudioFile, which creates the player, arms
 * the proximity sensor and picks earpiece or speaker, with the decoder thread's start and exit
 * callbacks closing the loop. Recording runs record, then LoveAudioRecorder, then
 * recorderDidStartRecord, which starts a 300 ms tick timer, until stopRecord or cancelRecord leads
 * to recorderDidStopRecord. A non-null player means playing, and play and record both act as
 * toggles that only stop when something is already active.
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
import android.os.Message;
import android.util.Log;

import com.talvotro.welove.audio.player.AudioPlayerListener;
import com.talvotro.welove.audio.player.ILoveAudioPlayer;
import com.talvotro.welove.audio.player.LoveAudioPlayerV2;
import com.talvotro.welove.audio.recorder.LoveAudioRecorder;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.network.FileDataUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 负责管理音频的录制，播放，音频输出设备的选择等操作
 * </p>
 */
public class LoveAudioManager
        implements SensorEventListener,
        ILoveAudioControl,
        LoveAudioLocalCache.AudioCacheListener,
        AudioPlayerListener, LoveAudioRecorder.AudioRecorderListener {

    //距离传感器状态
    enum ProximityState{

        /**
         * Last proximity reading, classified against the sensor's maximum range in
         * onSensorChanged.
         */
        Near, Far
    }

    /**
     * Every message reaches the default branch and is ignored, including UPDATE_RECORD_VOL.
     */
    static class LoveAudioManagerHandler extends Handler{

        public static final int UPDATE_RECORD_VOL = 0x01;

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            switch (what){

                default:
                    break;
            }
        }
    }

    public static int AUDIO_COUNT_DOWN_SECOND = 9;
    /**
     * Record timer tick interval in milliseconds; 300 ms gives about three volume and time updates
     * per second.
     */
    public static long     AUDIO_TIMER_PERIOD = 300;
    /**
     * 60,000 minus 10 gives 59,990 ms, the cap applied to a finished recording's stored duration.
     */
    public static long MAX_AUDIO_TIME_MILLIS = 1000 * 60 - 10;
    public static long MIN_AUDIO_TIME_MILLIS = 1000 + 10;

    /**
     * File name under the audio cache folder, passed to the player as its second path next to the
     * cached .spx file.
     */
    private static String PURE_PCM_FILE_NAME = "pcmFile";

    /**
     * Created by init and cleared by deinit; both getInstance overloads read it under the class
     * lock.
     */
    private static LoveAudioManager instance = null;

    //当前录制音频
    private LoveAudio currentRecordAudio;

    //当前播放音频
    private LoveAudio currentPlayAudio;

    //距离传感器
    private Sensor mProximitySensor;
    /**
     * Starts as Far, so the first Near reading counts as a change and switches to the earpiece.
     */
    private ProximityState proximityState = ProximityState.Far;

    private SensorManager mSensorManager;

    //音频播放器
    private ILoveAudioPlayer player;

    //音频管理
    private AudioManager mAudioManager;

    //主线程
    private Handler mHandler = new Handler();

    /**
     * Last route chosen by setUseEarPhone; null until that method first runs.
     */
    private LoveAudioDevice currentDevice;

    private float refreshHZ;
    /**
     * Wall-clock start of the current recording; 0 before the first recording and -1 after each
     * stop, values getRecordStartedTime passes back unchanged.
     */
    private long recordStartedTime;
    /**
     * Set by record and cleared by stopRecord, not by the recorder callbacks; while true, play
     * refuses to start.
     */
    private boolean isRecording;

    //是否录音停止（取消）
    private boolean isCancelRecording;

    //录音器
    private LoveAudioRecorder recorder;

    //listener
    private LoveAudioOptListener listener;

    /**
     * Per-manager cache that reports back to this instance through its weak listener reference.
     */
    private LoveAudioLocalCache audioCache;

    /**
     * Non-null only between startRecordTimer and stopRecordTimer.
     */
    private Timer recorderTimer;

    /**
     * Cancelling also ends the timer's thread; with no timer the call does nothing.
     */
    private void stopRecordTimer(){

        if(null != recorderTimer){
            recorderTimer.cancel();
            recorderTimer = null;
        }
    }

    /**
     * Any previous timer is cancelled first, so at most one ticks at a time.
     */
    private void startRecordTimer(){

        stopRecordTimer();

        // Runs on the Timer's own thread and only posts work, so the listener is called on the
        // thread that owns mHandler's Looper.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                if(mHandler != null){

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if(listener != null){

                                // No level is measured here; the listener always receives 0.0 as
                                // the volume, alongside elapsed milliseconds.
                                float vol = 0.0f;

                                listener.audioOptUpdateRecordVolAndTime(vol, getRecordStartedTime());
                            }
                        }
                    });
                }
            }
        };

        recorderTimer = new Timer(false);
        // Non-daemon timer whose first tick fires immediately (delay 0), then every
        // AUDIO_TIMER_PERIOD ms at a fixed rate.
        recorderTimer.scheduleAtFixedRate(timerTask, 0, AUDIO_TIMER_PERIOD);
    }

    private LoveAudioManager(Context context){

        // Handing the cache a weak reference lets it call back into this manager without holding
        // it strongly.
        audioCache = new LoveAudioLocalCache(mHandler);
        audioCache.setListenerReference(new WeakReference<LoveAudioLocalCache.AudioCacheListener>(this));

        //初始化距离传感器
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor, which both sensor
        // methods check before use.
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        //音频管理
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 打开距离传感器
     */
    private void turnOnProximitySensor(boolean isEarPhoneForced){

        // When the earpiece is forced the route is fixed, so the sensor is not registered at all.
        if(false == isEarPhoneForced){

            if(null != mProximitySensor){

                // Readings arrive at UI rate through onSensorChanged; the registration result is
                // only logged.
                boolean startOk = mSensorManager.registerListener(
                        this,
                        mProximitySensor,
                        SensorManager.SENSOR_DELAY_UI);

                String msg = "msg =" + "startOk = " +  startOk;
                Log.d("welove-audio-sensor", msg);
            }
        }
    }

    /**
     * 关闭距离传感器
     */
    private void turnOffProximitySensor(){

        if(null != mProximitySensor){

            mSensorManager.unregisterListener(this, mProximitySensor);
        }
    }

    /**
     * 切换到听筒输出
     */
    private void setUseEarPhone(boolean isUseEarPhone){

        // Without an AudioManager neither the route, currentDevice nor the listener is touched.
        if(mAudioManager != null){

            if(isUseEarPhone){

                // Earpiece routing sets communication mode with the speakerphone off; a player
                // already running is handed the AudioManager to replay under the new setting.
                if(player != null && player.isPlaying()){

                    //如果切入听筒的时候已经有音频在播放，则更新硬件配置重新播放
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    mAudioManager.setSpeakerphoneOn(false);
                    //重新给播放器更新配置信息
                    player.replay(mAudioManager);
                }else{

                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    mAudioManager.setSpeakerphoneOn(false);
                }

            }else{

                // Switching back to the speaker only restores normal mode; speakerphone state is
                // left as it is.
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }

            // The listener is told even when the new device equals the previous one.
            LoveAudioDevice newDevice = isUseEarPhone == false ? LoveAudioDevice.LOVE_AUDIO_DEVEICE_SPEAKER : LoveAudioDevice.LOVE_AUDIO_DEVICE_EARPHONE;

            //回调通知
            currentDevice = newDevice;
            if(listener != null){

                listener.audioOptChangedDeviceWhenPlay(this, newDevice);
            }
        }
    }

    /**
     * Lazily creates the singleton under the class lock on the first call; later calls ignore the
     * context.
     */
    public static LoveAudioManager getInstance(Context context){

        synchronized (LoveAudioManager.class){

            if(instance == null) {

                init(context);
            }
        }

        return instance;
    }

    public static LoveAudioManager getInstance(){

        synchronized (LoveAudioManager.class){

            return instance;
        }
    }

    /**
     * A second init throws while an instance exists; after deinit it may be called again.
     */
    public static void init(Context context){

        if(instance != null){

            throw new RuntimeException(LoveAudioManager.class.getSimpleName() + " can not be initialized multiple times!");
        }

        instance = new LoveAudioManager(context);
    }

    /**
     * Needs a live instance, since it dereferences it before clearing it; the context argument is
     * not used.
     */
    public static void deinit(Context context){

        //销毁对象
        instance.listener = null;
        instance = null;
    }

    @Override
    public boolean record(LoveAudioEffType effectType, String cid) {

        boolean isRecordStarted = false;

        // stopRecord returns true only when a recorder was active, so calling record during a
        // recording ends it and returns false instead of starting a new one.
        if(stopRecord() == true){

            //录音正在进行，本次无效
            return false;
        }

        // Recording takes priority over playback, which is stopped first.
        if(isPlaying()){

            //播放中，先停止播放
            stopPlay();
        }

        isRecording = true;

        // Recorded audio is written to the same hashed cache path that playback would use for this
        // cid.
        String audioFilePath = LoveAudioLocalCache.getAudioFilePath(cid);
        if(audioFilePath != null){

            //1.创建音频对象
            //先赋值到currentRecordAudio中再初始化录音器
            currentRecordAudio = new LoveAudio();

            currentRecordAudio.setEffType(effectType);

            currentRecordAudio.setCid(cid);
            currentRecordAudio.setClientFilePath(audioFilePath);

            //2.初始化音频录制对象
            String pcmFile = currentRecordAudio.getClientFilePath();
            // Recorder events come back to recorderDidStartRecord and recorderDidStopRecord
            // through the listener set below.
            recorder = new LoveAudioRecorder(pcmFile, effectType, mHandler);
            recorder.setListener(this);

            //3.开始录制
            recorder.startRecord();

            // True means the recorder was told to start; the actual start is signalled later by
            // recorderDidStartRecord.
            isRecordStarted = true;
        }

        return isRecordStarted;
    }

    @Override
    public boolean stopRecord() {

        // isRecording drops at once, while the end or cancel report waits for
        // recorderDidStopRecord.
        if(recorder != null){

            recorder.stopRecord();
            isRecording = false;
            recorder = null;


            return true;
        }else{

            // With nothing to stop, a pending cancel flag is cleared so it cannot mark a later
            // recording as cancelled.
            isCancelRecording = false;
            return false;
        }
    }

    @Override
    public boolean cancelRecord() {

        // The flag is set before stopping so recorderDidStopRecord reports a cancel instead of an
        // end.
        isCancelRecording = true;
        //与stop的内容一致，可直接调用stop
        return stopRecord();
    }

    @Override
    public boolean play(LoveAudio audio) {

        // Like record, this toggles: a call while something plays only stops it and returns false.
        if(stopPlay() == true){

            //当前有音频在播放，本次只停止播放
            return false;
        }

        // Playback is refused while a recording is in progress.
        if(isRecording == true){

            return false;
        }

        // currentPlayAudio is set before makeFileReady because the cache may call audioLocalReady
        // synchronously inside that call, and every cache callback is matched against it by audio
        // id.
        try {

            //开启播放准备
            currentPlayAudio = audio;
            if(listener != null){

                listener.audioOptWillStartPlay(LoveAudioManager.this, audio);
            }

            // Returning true here means preparation began; the cache's listener callbacks decide
            // whether anything plays.
            boolean isFileReady = audioCache.makeFileReady(audio);

            return true;
        }catch (RuntimeException ex)
        {
            //对象非法，无法播放该音频
            if(listener != null){

                // The RuntimeException comes from makeFileReady's null-audio check, so the audio
                // reported here is the null that was just stored.
                listener.audioOptDidStopPlay(LoveAudioManager.this, currentPlayAudio);
            }

            return false;
        }
    }

    @Override
    public boolean stopPlay() {

        // Only the player reference is stopped and cleared here; currentPlayAudio and the sensor
        // registration are left as they are.
        if(player != null){

            player.stopPlay();
            player = null;
            return true;
        }else{

            return false;
        }
    }

    @Override
    public void setListener(LoveAudioOptListener listener) {

        this.listener = listener;
        //清空listener时，立马停播与取消录音
        if(null == listener){

            stopPlay();

            cancelRecord();
        }
    }

    public LoveAudioOptListener getListener() {
        return listener;
    }

    @Override
    public float getRefreshHZ() {
        return refreshHZ;
    }

    @Override
    public void setRefreshHZ(float refreshHZ) {
        this.refreshHZ = refreshHZ;
    }

    @Override
    public boolean getIsForcedEarphone() {

        //从设置首选项读取该值
        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance();

        // Read fresh on each call, so a changed preference applies at the next playback.
        return settingsPrefs.isForceEarPhone();
    }

    @Override
    public void setIsForcedEarphone(boolean isForced) {

        //设置该值到首选项
        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance();
        settingsPrefs.setForceEarPhone(isForced);
    }

    @Override
    public LoveAudioDevice getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public void audioLocalReady(long audioId, String filePath) {

        // Callbacks for any audio other than the one currently requested are dropped, so a stale
        // result cannot start playback.
        if(currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId ){

            playAudioFile(filePath);
        }else{

            //播放的时候没找到当前播放对象
        }
    }

    @Override
    public void audioDownloadFinished(long audioId, String filePath) {

        if(currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId ){

            playAudioFile(filePath);

            //下载回来了，以byte[]形式更直接缓存到数据库
            File file = new File(filePath);
            // The file is played first and then read back whole so the listener can store its
            // bytes under the audio's cid.
            byte[] data = FileDataUtils.readFileBytes(file);
            // getListener() is null-checked here, like the other listener calls.
            if(getListener() != null){
                getListener().updateAudioDataToDB( currentPlayAudio.getCid(), data);
            }
        }else{

            //播放的时候没找到当前播放对象
        }
    }


    /**
     * Builds a new player for the cached file and the decoded-output path, then routes and starts
     * it; with no cache directory nothing plays and no callback fires. Earpiece is used when
     * forced; otherwise the speaker is chosen and the proximity sensor may switch the route later.
     */
    private void playAudioFile(String filePath){

        String rootFolder = LoveAudioLocalCache.getAudioCacheDir();
        if(null != rootFolder){

            String pureFilePath = rootFolder + File.separator + PURE_PCM_FILE_NAME;

            player = new LoveAudioPlayerV2(filePath, mHandler, this, currentPlayAudio, pureFilePath);

            //打开距离传感器
            boolean isForced = getIsForcedEarphone();
            turnOnProximitySensor(isForced);

            setUseEarPhone(getIsForcedEarphone());

            //开启播放
            player.startPlay();
        }
    }

    @Override
    public void audioNoDownloadUrlAvailable(long audioId) {

        if(currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId ){

            //无下载地址，回调开始获取语音
            if(listener != null){

                // With neither inline data nor a URL, the listener is asked to fetch the audio.
                listener.audioOptStartFetchAudio(this, currentPlayAudio);
            }
        }else{

            //播放的时候没找到当前播放对象
        }
    }

    @Override
    public void audioDownloadFailed(long audioId, Exception e) {

        if(currentPlayAudio != null && currentPlayAudio.getAudioId() == audioId ){

            //下载失败回调
            if(listener != null){

                // Only the audio is reported; the cache passes no exception to forward.
                listener.audioOptDownloadAudioFailed(this, currentPlayAudio);
            }
        }else{

            //播放的时候没找到当前播放对象
        }
    }


    /**
     * Speex解码完毕线程停止，回调播放完毕
     */
    @Override
    public void speexDecoderThreadExit(LoveAudio audio) {

        // The sensor, mode and player are reset whether or not a listener is set.
        if(listener != null){

            listener.audioOptDidStopPlay(LoveAudioManager.this, audio);
        }

            //关闭距离传感器
            turnOffProximitySensor();
            //Audio相关设备复位
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            //播放器置null
            player = null;
            // Clearing player makes isPlaying false, and clearing currentPlayAudio turns any late
            // cache callback for this audio into a no-op.
            currentPlayAudio = null;
    }

    /**
     * Audio写入线程首次写入数据，表明播放已经开始
     * @param audio
     */
    @Override
    public void speexDecoderThreadStart(LoveAudio audio){

        if(listener != null){

            listener.audioOptDidStartPlay(LoveAudioManager.this, audio);
        }
    }

    /**
     * Activity对音频音量调节栏的控制，用于外界使用硬件改变音量时，触发本控件
     * @param context
     */
    @Override
    public  void bandVolControls(Activity context){

        if(context != null){

            // Hardware volume keys in this activity then adjust the music stream.
            context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        //距离传感器
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){

            //获取之前的状态
            ProximityState lastState = proximityState;

            //计算当前的状态
            float ret = event.values[0];
            // Near is anything below the sensor's maximum range, e.g. with a 5.0 maximum a reading
            // of 0.0 is Near and 5.0 is Far.
            if(ret < event.sensor.getMaximumRange()){

                proximityState = ProximityState.Near;
            }
            else
            {
                proximityState = ProximityState.Far;
            }

            // Only a change of state switches the route, so repeated equal readings do not replay
            // the audio.
            if(proximityState != lastState){

                if(proximityState == ProximityState.Near)
                {
                    setUseEarPhone(true);
                }
                else
                {
                    setUseEarPhone(false);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

        Log.d("welove-audio-sensor", String.valueOf(accuracy));
    }

    @Override
    public void recorderDidStartRecord(LoveAudioRecorder recorder) {

        // The start stamp is taken before the timer starts, so its first, immediate tick already
        // measures from it.
        recordStartedTime = System.currentTimeMillis();

        startRecordTimer();

        if(listener != null){

            listener.audioOptDidStartRecord(LoveAudioManager.this, currentRecordAudio);
        }
    }

    @Override
    public void recorderDidStopRecord(LoveAudioRecorder recorder) {

        stopRecordTimer();

        // A cancel is reported and its flag reset; the audio's duration is left unset.
        if(isCancelRecording){

            isCancelRecording = false;
            if(listener != null){

                listener.audioOptDidCancelRecord(LoveAudioManager.this, currentRecordAudio);
            }
        }
        else
        {
            if(currentRecordAudio != null){

                // getRecordStartedTime yields elapsed milliseconds here, then clamped, e.g. 61,200
                // ms becomes 59,990.
                long duration = getRecordStartedTime();
                if(duration > MAX_AUDIO_TIME_MILLIS){

                    duration = MAX_AUDIO_TIME_MILLIS;
                }

                currentRecordAudio.setDurationMillis(duration);
            }

            if(listener != null){

                listener.audioOptDidEndRecord(LoveAudioManager.this, currentRecordAudio);
            }
        }

        // -1 marks that no recording is in progress for getRecordStartedTime.
        recordStartedTime = -1;

    }

    @Override
    public long getRecordStartedTime() {
        // Returns elapsed milliseconds while recordStartedTime is positive, e.g. started at
        // 1,000,000 and now 1,004,500 gives 4,500; otherwise it returns the stored 0 or -1
        // unchanged.
        long result = recordStartedTime;
        if(result > 0){

            result = System.currentTimeMillis() - recordStartedTime;
        }

        return result;
    }

    public boolean isRecording(){

        return isRecording;
    }

    /**
     * Playing is defined purely by a player existing, from playAudioFile until stopPlay or decoder
     * exit.
     */
    public boolean isPlaying(){

        return player != null;
    }

    @Override
    public void clearCache(){

        try{

            // Any exception from the cache is printed and swallowed.
            audioCache.clearCache();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Return the currently recording audio or playing audio
     * If none of them available, return null
     * @return
     */
    @Override
    public LoveAudio getCurrentAudio() {

        // Recording takes precedence over playback when choosing which audio to return.
        if(isRecording()){

            return currentRecordAudio;
        }
        else if( isPlaying() ){

            return currentPlayAudio;
        }
        else {

            return null;
        }

    }

    public LoveAudio getCurrentPlayAudio() {
        return currentPlayAudio;
    }

    @Override
    public void setCurrentAudio(LoveAudio audio) {
        // Ignores the argument and only logs.
        Log.d("welove-audio", "setCurrentAudio ignore??");
    }

}
