/*
 * Holds the two audio URLs, an mp3 one and a web one, that come back for an audio id request,
 * alongside the fields inherited from BaseResponse.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class AudioUrlResult extends BaseResponse {

    private String audioMp3Url;

    private String audioWebUrl;

    public String getAudioMp3Url() {
        return audioMp3Url;
    }

    public void setAudioMp3Url(String audioMp3Url) {
        this.audioMp3Url = audioMp3Url;
    }

    public String getAudioWebUrl() {
        return audioWebUrl;
    }

    public void setAudioWebUrl(String audioWebUrl) {
        this.audioWebUrl = audioWebUrl;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on each call, and it writes every non-null field as JSON,
        // inherited fields included.
        return new GsonBuilder().create().toJson(this);
    }
}
