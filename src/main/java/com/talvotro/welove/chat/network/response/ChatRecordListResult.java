/*
 * Carries the list of chat record upload entries from the record list response; the getter and
 * setter pass the list reference through without copying it.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.chat.network.model.ChatUploadRecords;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class ChatRecordListResult extends BaseResponse {

    private List<ChatUploadRecords> chatUploadRecords;

    public List<ChatUploadRecords> getChatUploadRecords() {
        return chatUploadRecords;
    }

    public void setChatUploadRecords(List<ChatUploadRecords> chatUploadRecords) {
        this.chatUploadRecords = chatUploadRecords;
    }

    @Override
    public String toString() {
        // Default Gson leaves a null list out of the output entirely.
        return new GsonBuilder().create().toJson(this);
    }
}
