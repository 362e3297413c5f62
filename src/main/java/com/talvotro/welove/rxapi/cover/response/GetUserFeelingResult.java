/*
 * Carries the reply of v5/useremotion/getone, which CoverApiService calls with a user ID. It holds
 * the current and previous emotion codes, a set time and a love space ID, plus the BaseResponse
 * fields.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class GetUserFeelingResult extends BaseResponse {

    private int emotionCur;
    private int emotionLast;
    /**
     * Kept as long, as sent, with no conversion in this class.
     */
    private long setTime;
    private long loveSpaceId;

    public int getEmotionCur() {
        return emotionCur;
    }

    public void setEmotionCur(int emotionCur) {
        this.emotionCur = emotionCur;
    }

    public int getEmotionLast() {
        return emotionLast;
    }

    public void setEmotionLast(int emotionLast) {
        this.emotionLast = emotionLast;
    }

    public long getSetTime() {
        return setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    /**
     * Uses a fresh default Gson on every call. Gson also writes the fields inherited from
     * BaseResponse, and it omits any that are null.
     */
    public String toString() {
        Gson gson = (new GsonBuilder()).create();
        return gson.toJson(this);
    }

}
