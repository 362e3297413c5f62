/*
 * Holds the chat statistics detail response: createTime, chatCount and chatMin, then two parallel
 * groups, one for time and one for length. Each group has a description string, an int picture
 * type and a picture description. The bean is Serializable, and toString dumps all of its fields
 * as JSON through a fresh Gson.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class ChattimeDetailResult extends BaseResponse implements Serializable {

    /**
     * The value is fixed so that serialized instances stay readable while this class changes;
     * altering it makes earlier streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8425005460043935309L;

    private long createTime;

    private int chatCount;

    private int chatMin;

    private String timeDesc;

    private int timePicType;

    private String timePicDesc;

    private String lengthDesc;

    private int lengthPicType;

    private String lengthPicDesc;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getChatMin() {
        return chatMin;
    }

    public void setChatMin(int chatMin) {
        this.chatMin = chatMin;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public int getTimePicType() {
        return timePicType;
    }

    public void setTimePicType(int timePicType) {
        this.timePicType = timePicType;
    }

    public String getTimePicDesc() {
        return timePicDesc;
    }

    public void setTimePicDesc(String timePicDesc) {
        this.timePicDesc = timePicDesc;
    }

    public String getLengthDesc() {
        return lengthDesc;
    }

    public void setLengthDesc(String lengthDesc) {
        this.lengthDesc = lengthDesc;
    }

    public int getLengthPicType() {
        return lengthPicType;
    }

    public void setLengthPicType(int lengthPicType) {
        this.lengthPicType = lengthPicType;
    }

    public String getLengthPicDesc() {
        return lengthPicDesc;
    }

    public void setLengthPicDesc(String lengthPicDesc) {
        this.lengthPicDesc = lengthPicDesc;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
