/*
 * Holds the url returned for one chat record download, next to whatever BaseResponse carries;
 * toString serializes the whole object to JSON with a default Gson built on every call.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * Response body holding the download address of one exported chat record.
 */
public class ChatDownloadUrlResult extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
