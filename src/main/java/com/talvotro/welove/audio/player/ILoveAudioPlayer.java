/*
 * Implemented by LoveAudioPlayerV2, which forwards every method to AudioPlayer.
 */
package com.talvotro.welove.audio.player;

import android.media.AudioManager;

/**
 * 播放一个 .spx 语音文件的播放器
 */
public interface ILoveAudioPlayer {

    void startPlay();

    void stopPlay();

    boolean isPlaying();

    /**
     * 输出设备切换后按新的音频模式重新播放
     */
    void replay(AudioManager audioManager);
}
