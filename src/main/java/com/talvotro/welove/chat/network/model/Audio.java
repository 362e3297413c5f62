/*
 * Carries the audio part of a server feed as plain private fields with getters and setters; with
 * only the default constructor, every value starts at 0 or null until set.
 */
package com.talvotro.welove.chat.network.model;

/**
 * 聊天列表接口返回的语音信息（Feed.audio），由 Gson 按下划线字段名填充。
 */
public class Audio {

    private long audioId;
    private String audioUrl;
    private double duration;

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

}
