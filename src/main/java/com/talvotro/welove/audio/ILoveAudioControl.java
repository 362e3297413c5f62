/*
 * The single entry point the chat uses for voice: recording into a LoveAudio with an effect,
 * playing a LoveAudio, and choosing speaker or earpiece. Progress comes back through the
 * LoveAudioOptListener given to setListener, and each callback carries the control that raised it.
 */
package com.talvotro.welove.audio;

import android.app.Activity;

/**
 * 聊天语音的录制、播放和输出设备控制接口
 */
public interface ILoveAudioControl {

    /**
     * 开始录音；正在录音时本次只停止录音并返回 false
     */
    boolean record(LoveAudioEffType effectType, String cid);

    boolean stopRecord();

    boolean cancelRecord();

    /**
     * 开始准备播放；正在播放时本次只停止播放并返回 false
     */
    boolean play(LoveAudio audio);

    boolean stopPlay();

    void setListener(LoveAudioOptListener listener);

    float getRefreshHZ();

    void setRefreshHZ(float refreshHZ);

    boolean getIsForcedEarphone();

    void setIsForcedEarphone(boolean isForced);

    LoveAudioDevice getCurrentDevice();

    /**
     * 音量键控制媒体音量
     */
    void bandVolControls(Activity activity);

    /**
     * 录音已进行的毫秒数，未在录音时为 0 或 -1
     */
    long getRecordStartedTime();

    void clearCache();

    LoveAudio getCurrentAudio();

    void setCurrentAudio(LoveAudio audio);
}
