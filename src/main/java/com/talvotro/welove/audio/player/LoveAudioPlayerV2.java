/*
 * A thin adapter: every method forwards to one AudioPlayer built in the constructor, and that
 * player's start and finish events become AudioPlayerListener calls.
 */
package com.talvotro.welove.audio.player;

import android.media.AudioManager;
import android.os.Handler;

import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.chat.widget.audio.AudioPlayer;

/**
 * LoveAudioManager 使用的播放器接口形式，实际的解码与播放由 {@link AudioPlayer} 完成。
 */
public class LoveAudioPlayerV2 implements ILoveAudioPlayer {

    /**
     * Built once per instance with a fixed file path, so each LoveAudioPlayerV2 plays exactly one
     * file.
     */
    private final AudioPlayer player;

    /**
     * @param filePath     .spx 语音文件
     * @param pureFilePath 解码出的 PCM 临时文件
     */
    public LoveAudioPlayerV2(String filePath, Handler handler, final AudioPlayerListener listener, LoveAudio audio, String pureFilePath) {
        // Start maps to speexDecoderThreadStart and finish maps to speexDecoderThreadExit; a null
        // listener is allowed and both events are then dropped.
        player = new AudioPlayer(filePath, handler, new AudioPlayer.PlayerListener() {
            @Override
            public void onPlayStarted(LoveAudio loveAudio) {
                if (listener != null) {
                    listener.speexDecoderThreadStart(loveAudio);
                }
            }

            @Override
            public void onPlayFinished(LoveAudio loveAudio) {
                if (listener != null) {
                    listener.speexDecoderThreadExit(loveAudio);
                }
            }
        }, audio, pureFilePath);
    }

    @Override
    public void startPlay() {
        player.start();
    }

    @Override
    public void stopPlay() {
        player.stop();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void replay(AudioManager audioManager) {
        // Only hands the AudioManager to applyAudioRoute; whether playback restarts is up to
        // AudioPlayer.
        player.applyAudioRoute(audioManager);
    }
}
