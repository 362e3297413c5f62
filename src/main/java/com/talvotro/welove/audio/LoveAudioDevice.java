/*
 * The two output routes that getCurrentDevice and the device-change callback report.
 */
package com.talvotro.welove.audio;

/**
 * 语音播放时的输出设备：扬声器或听筒
 */
public enum LoveAudioDevice {
    LOVE_AUDIO_DEVEICE_SPEAKER,
    LOVE_AUDIO_DEVICE_EARPHONE
}
