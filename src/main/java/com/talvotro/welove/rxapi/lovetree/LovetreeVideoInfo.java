/*
 * Describes the tree video offer returned by the server: tree ages for the user and the partner,
 * the video type and its validity. Each field is mapped from a snake_case JSON key through
 * @SerializedName.
 */
package com.talvotro.welove.rxapi.lovetree;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class LovetreeVideoInfo extends BaseResponse implements Serializable{

    /**
     * A fixed id keeps Java serialization of this Serializable object stable across builds.
     * Because it is static, Gson leaves it out of toString.
     */
    private static final long serialVersionUID = 2725637482115259773L;

    @SerializedName("lasting_days")
    private int lastingDays;//树年龄

    @SerializedName("video_type")
    private int videoType;//视频类型

    @SerializedName("video_valid")
    private int videoValid;//视频有效期

    @SerializedName("lover_lasting_days")
    private int loverLastingDays;//伴侣树年龄

    public int getLastingDays() {
        return lastingDays;
    }

    public void setLastingDays(int lastingDays) {
        this.lastingDays = lastingDays;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoValid() {
        return videoValid;
    }

    public void setVideoValid(int videoValid) {
        this.videoValid = videoValid;
    }

    public void setLoverLastingDays(int loverLastingDays) {
        this.loverLastingDays = loverLastingDays;
    }

    public int getLoverLastingDays() {
        return loverLastingDays;
    }

    @Override
    public String toString() {
        // The output uses the annotated names, so a lastingDays of 3 prints as "lasting_days":3.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
