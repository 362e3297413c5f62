/*
 * Carries the list of ChatBackground covers from the background list response, and toString
 * renders the list as JSON through a fresh Gson.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.chat.network.model.ChatBackground;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class ChatBackgroundResult extends BaseResponse {

    private List<ChatBackground> covers;

    public List<ChatBackground> getCovers() {
        return covers;
    }

    public void setCovers(List<ChatBackground> covers) {
        this.covers = covers;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
