/*
 * Holds the reply of the surprise exist check, which Gson fills from the snake_case JSON keys
 * named in the annotations, in addition to whatever BaseResponse carries. The fields have no
 * setters and are read only through the getters.
 */
package com.talvotro.welove.mvp.maincover.surprise.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class SurpriseInfo extends BaseResponse implements Serializable {

    @SerializedName("has_one")
    private int hasOne;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("extension")
    private String extension;
    @SerializedName("video_url")
    private String videoUrl;

    public int getHasOne() {
        return hasOne;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtension() {
        return extension;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String toString() {
        // A new default Gson is built on every call. Its JSON also includes the inherited
        // BaseResponse fields, since Gson serializes superclass fields too.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
