/*
 * Carries the upload token of one response beside what BaseResponse holds; toString turns the
 * object into JSON with a default Gson created per call, so a non-null token appears in that text.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * Response body holding the upload token for the chat record file.
 */
public class ChatUptokenResult extends BaseResponse {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
