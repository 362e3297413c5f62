/*
 * A mutable holder passed to players and listener callbacks. No setter checks its input, so any
 * field may be null or zero until it is set.
 */
package com.talvotro.welove.audio;

/**
 * 一条语音：服务端 audioId、消息包 id、发送者、客户端 id（cid）、本地 .spx 文件路径、下载地址、
 * 本地缓存的语音数据、时长（毫秒）和变声效果。
 */
public class LoveAudio {

    private long audioId;
    private long packetId;
    private long userId;
    /**
     * This is the same kind of cid that LoveAudioOptListener.updateAudioDataToDB takes as the key
     * for storing downloaded data.
     */
    private String cid;
    private String clientFilePath;
    private String audioUrl;
    /**
     * The array is stored and returned as is, not copied, so a caller that changes it changes this
     * audio's data.
     */
    private byte[] audioData;
    private long durationMillis;
    /**
     * Starts as NORMAL so an audio built without an effect plays unchanged; setEffType does not
     * reject null.
     */
    private LoveAudioEffType effType = LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL;

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getClientFilePath() {
        return clientFilePath;
    }

    public void setClientFilePath(String clientFilePath) {
        this.clientFilePath = clientFilePath;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public LoveAudioEffType getEffType() {
        return effType;
    }

    public void setEffType(LoveAudioEffType effType) {
        this.effType = effType;
    }

}
