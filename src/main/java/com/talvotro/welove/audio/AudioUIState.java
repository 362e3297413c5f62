/*
 * A plain enum with no fields or methods, so its names and ordinals are its only data.
 */
package com.talvotro.welove.audio;

/**
 * 语音消息在界面上的播放状态：未播放、下载中、播放中。
 */
public enum AudioUIState {
    Normal,
    Loading,
    Playing
}
