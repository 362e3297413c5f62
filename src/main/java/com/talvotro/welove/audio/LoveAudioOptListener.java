/*
 * Every stage callback passes the ILoveAudioControl that reports it and, where one is involved,
 * the LoveAudio, so the listener need not keep its own reference to either.
 */
package com.talvotro.welove.audio;

/**
 * 语音录制与播放过程的回调，均在主线程调用
 */
public interface LoveAudioOptListener {

    void audioOptDidStartRecord(ILoveAudioControl control, LoveAudio audio);

    void audioOptDidEndRecord(ILoveAudioControl control, LoveAudio audio);

    void audioOptDidCancelRecord(ILoveAudioControl control, LoveAudio audio);

    /**
     * 录音中定时回调当前音量和已录制的毫秒数
     */
    void audioOptUpdateRecordVolAndTime(float vol, long time);

    void audioOptWillStartPlay(ILoveAudioControl control, LoveAudio audio);

    void audioOptDidStartPlay(ILoveAudioControl control, LoveAudio audio);

    void audioOptDidStopPlay(ILoveAudioControl control, LoveAudio audio);

    /**
     * Carries only the new device; no LoveAudio is passed here.
     */
    void audioOptChangedDeviceWhenPlay(ILoveAudioControl control, LoveAudioDevice device);

    /**
     * 语音没有下载地址，需要通过推送通道获取
     */
    void audioOptStartFetchAudio(ILoveAudioControl control, LoveAudio audio);

    void audioOptDownloadAudioFailed(ILoveAudioControl control, LoveAudio audio);

    /**
     * 下载到的语音数据写回数据库
     */
    void updateAudioDataToDB(String cid, byte[] data);
}
