/*
 * Response holding two audio URL strings, audioMp3Url and audioWebUrl, each set and returned as is
 * with no validation; both are null until their setters run.
 */
package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.request.BaseReceive;

public class UGCAudioURLsReceive extends BaseReceive {

    // mp3 url
    private String audioMp3Url;
    // audio web url
    private String audioWebUrl;

    public void setAudioMp3Url(String audioMp3Url) {
        this.audioMp3Url = audioMp3Url;
    }

    public String getAudioMp3Url() {
        return audioMp3Url;
    }

    public void setAudioWebUrl(String audioWebUrl) {
        this.audioWebUrl = audioWebUrl;
    }

    public String getAudioWebUrl() {
        return audioWebUrl;
    }
}
