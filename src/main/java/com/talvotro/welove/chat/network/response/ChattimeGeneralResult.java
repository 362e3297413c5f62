/*
 * Holds the general chat statistics (chat count, creation time and chatMin), which are read from
 * snake_case JSON keys.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class ChattimeGeneralResult extends BaseResponse {

    @SerializedName("chat_count")
    private int chatCount;

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("chat_min")
    private int chatMin;

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getChatMin() {
        return chatMin;
    }

    public void setChatMin(int chatMin) {
        this.chatMin = chatMin;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
