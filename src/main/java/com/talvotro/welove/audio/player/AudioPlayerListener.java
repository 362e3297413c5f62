package com.talvotro.welove.audio.player;

import com.talvotro.welove.audio.LoveAudio;

/**
 * {@link ILoveAudioPlayer} 的回调，在创建播放器时传入的 Handler 线程上调用
 */
public interface AudioPlayerListener {

    /**
     * 解码播放线程结束（播放完毕、被停止或出错）
     */
    void speexDecoderThreadExit(LoveAudio audio);

    /**
     * 首次写入音频数据，播放已开始
     */
    void speexDecoderThreadStart(LoveAudio audio);
}
