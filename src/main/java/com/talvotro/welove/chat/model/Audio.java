/*
 * Holds one voice message for a chat row and tags it with the audio item type through the base
 * constructor, so rows can be told apart by feedType.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 语音消息：服务端 audioId、地址（还没上传时是本地录音路径）、时长（秒）、
 * 本地缓存的语音数据，以及界面上的播放状态。
 */
public class Audio extends BaseModel {

    public long audioId;
    public String audioUrl;
    public double duration;
    /**
     * The constructor stores the caller's array reference, so later changes to that array show
     * here.
     */
    public byte[] audioData;
    public AudioUIState playState;

    public Audio(long audioId, String audioUrl, double duration, byte[] audioData, AudioUIState playState) {
        super(ItemTypeDef.TYPE_AUDIO);
        this.audioId = audioId;
        this.audioUrl = audioUrl;
        this.duration = duration;
        this.audioData = audioData;
        this.playState = playState;
    }

}
