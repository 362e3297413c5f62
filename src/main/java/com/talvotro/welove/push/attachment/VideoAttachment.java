/*
 * Carries a sub type, photo id, width, height, photo URL, duration, size and video URL between
 * JSON and fields, building on FeedPacket's base keys. readFields parses the base keys first and
 * returns the concrete type. toJson appends to the base object, writing the numbers every time and
 * the URL strings only when they are set.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment extends FeedPacket {

    private int subType;
    private long photoId;
    private int width;
    private int height;
    private String photoUrl;
    private double duration;
    private int size;
    private String videoUrl;


    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public VideoAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.subType = jsonObj.optInt("sub_type");
        this.photoId = jsonObj.optLong("photo_id");
        this.width = jsonObj.optInt("width");
        this.height = jsonObj.optInt("height");
        this.photoUrl = jsonObj.optString("photo_url", null);
        // Duration is a double with a fallback of 0, so fractional values survive parsing. A
        // missing or non-numeric value gives 0.
        this.duration = jsonObj.optDouble("duration", 0);
        this.size = jsonObj.optInt("size");
        this.videoUrl = jsonObj.optString("video_url", null);

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // Numeric keys are always emitted, so a packet read without a photo yields photo_id,
            // width and height of 0.
            jsonObj.put("sub_type", subType);
            jsonObj.put("photo_id", photoId);
            jsonObj.put("width", width);
            jsonObj.put("height", height);
            if (photoUrl != null) {
                jsonObj.put("photo_url", photoUrl);
            }
            // A NaN or infinite duration makes put throw. The catch logs it, and the returned
            // object then lacks size and video_url, which come later.
            jsonObj.put("duration", duration);
            jsonObj.put("size", size);

            if (videoUrl != null) {
                jsonObj.put("video_url", videoUrl);
            }

        } catch (JSONException e) {
            // Because the exception is logged instead of rethrown, callers always get a JSONObject
            // back, possibly a partial one.
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
